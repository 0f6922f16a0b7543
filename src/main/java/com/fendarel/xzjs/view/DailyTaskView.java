/*
 * Shows one daily task row inflated from view_daily_task. setData fills in the texts and chooses
 * the button label from the bean's show state. A button tap passes that same show value and the
 * bean to the callback registered with setClickCallBack, so the caller decides what the tap means.
 */
package com.fendarel.xzjs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.TaskBean;

/**
 * 每日任务一行：标题、说明、奖励和按钮（去完成 / 领取 / 已完成）
 */
public class DailyTaskView extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvMoney;
    private TextView mTvButton;
    private TaskBean.ReturnListBean mBean;
    private OnClickCallBack mCallBack;

    public DailyTaskView(Context context) {
        // Chains to the two-argument constructor so the layout is inflated and the views are found
        // whichever constructor is used.
        this(context, null);
    }

    public DailyTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views under this LinearLayout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_daily_task, this, true);
        mTvTitle = findViewById(R.id.tv_task_title);
        mTvContent = findViewById(R.id.tv_task_content);
        mTvMoney = findViewById(R.id.tv_task_money);
        mTvButton = findViewById(R.id.tv_task_button);
        mTvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setData, or with no callback set, does nothing.
                if (mCallBack != null && mBean != null) {
                    // getShow is read at tap time, so the callback gets the state from the latest
                    // setData.
                    mCallBack.onClick(mBean.getShow(), mBean);
                }
            }
        });
    }

    public void setData(TaskBean.ReturnListBean bean) {
        mBean = bean;
        mTvTitle.setText(bean.getTitle());
        mTvContent.setText(bean.getContent());
        mTvMoney.setText(bean.getMoney());
        //0还没做，去做  1可以领取 2已经完成
        switch (bean.getShow()) {
            case 0:
                mTvButton.setText(R.string.task_todo);
                break;
            case 1:
                mTvButton.setText(R.string.task_receive);
                break;
            // Any value other than 0 or 1, including 2, shows the done label.
            default:
                mTvButton.setText(R.string.task_done);
                break;
        }
    }

    public void setClickCallBack(OnClickCallBack callBack) {
        mCallBack = callBack;
    }

    public interface OnClickCallBack {
        void onClick(int tag, TaskBean.ReturnListBean bean);
    }
}
