/*
 * Base activity that does the shared screen setup in onCreate and wraps a single ProgressDialog.
 * onCreate inflates the subclass layout, registers with ActivityManager (undone in onDestroy) and
 * colours the status bar. It then wires the optional title-bar views, and only after that calls
 * initView and initData. The show and dismiss methods check that the activity is neither finishing
 * nor destroyed, and do nothing otherwise.
 */
package com.fendarel.xzjs.massager.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.StatusBarUtil;

public abstract class MsgBaseActivity extends AppCompatActivity {
    protected ProgressDialog mProgressDialog;
    protected Context mContext;

    protected TextView tvTitle;
    protected TextView mTvRight;
    protected ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout and return null
        // for views it lacks.
        setContentView(getLayoutId());
        this.mContext = this;
        ActivityManager.getInstance().addActivity(this);
        setStatusBar();

        mProgressDialog = new ProgressDialog(mContext);


        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_title_back);

        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   finish();
                }
            });
        }

        // setTitle and setRightTitle run here, before initView, so subclasses must answer them
        // without relying on state built in initView or initData.
        if (tvTitle != null) {
            tvTitle.setText(setTitle());
        }

        mTvRight = findViewById(R.id.tv_help);
        if (mTvRight != null) {
            // A null right title hides the help view; any non-null text, even empty, shows it and
            // routes clicks to onRightClick. Note that setRightTitle is called twice here.
            if (setRightTitle() != null) {
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(setRightTitle());
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgBaseActivity.this.onRightClick();
                    }
                });
            } else {
                mTvRight.setVisibility(View.GONE);
            }
        }

        initView();

        initData();
    }

    /**
     * Subclasses may override this to change or skip the status-bar colouring; it runs before any
     * view lookup.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_massage_title));
    }


    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract String setTitle();

    protected abstract String setRightTitle();

    protected abstract void onRightClick();


    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.getInstance().removeActivity(this);
    }

    public void showProgressDialog() {
        String loading = "";
        // If the string resource cannot be read, loading stays empty and the overload below shows
        // nothing.
        try {
            loading = getResources().getString(R.string.loding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(loading);
    }

    public void showProgressDialog(String msgLoading) {
        if (TextUtils.isEmpty(msgLoading)) {
            return;
        }
        // Shows only when not already showing and the activity is neither finishing nor destroyed;
        // the back key can cancel it but touches outside cannot.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && mContext != null && !isFinishing() && !isDestroyed()) {
            mProgressDialog.setMessage(msgLoading);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void dismissProgressDialog() {
        // Dismisses only while showing and while the activity is still alive; otherwise the call
        // does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mContext != null && !isFinishing() && !isDestroyed()) {
            mProgressDialog.dismiss();
        }
    }
}
