/*
 * Shows BuweiBean entries as image rows in a RecyclerView and turns a tap into a selection that
 * MassagerActivity receives. A tap first passes a first-use gate kept in preferences. Then onclick
 * copies the entry into a PositionBean and posts it as a sticky event. It may finish the tracked
 * activities, then starts MassagerActivity and marks the application as having a selection. The
 * adapter only reads its list.
 */
package com.fendarel.xzjs.massager.program.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import java.util.List;

public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {

    private List<ProgramBean.DataBean.BuweiBean> datas;
    private Context context;


    public PositionAdapter(List<ProgramBean.DataBean.BuweiBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public PositionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_position, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PositionAdapter.ViewHolder holder, final int position) {
        String firstPic = datas.get(position).getFirstPic();
        // An empty or null firstPic falls back to the entry's image resource. It is passed as an
        // Integer, so Glide treats it as a resource id rather than a URL.
        if (TextUtils.isEmpty(firstPic)) {
            Glide.with(context)
                    .load(Integer.valueOf(datas.get(position).getImgRes())).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.iv);
        } else {
            Glide.with(context).load(firstPic).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.iv);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramBean.DataBean.BuweiBean buweiBean = datas.get(position);
                // Before the first use, only the first position can be opened
                if (!PreferencesUtils.getBoolean("MASSAGE_USE_1", false)) {
                    if (position == 0) {
                        PreferencesUtils.putBoolean("MASSAGE_USE_1", true);
                        onclick(buweiBean);
                    }
                } else {
                    onclick(buweiBean);
                }
            }
        });
    }

    private void onclick(ProgramBean.DataBean.BuweiBean buweiBean) {
        String buweiName = buweiBean.getName();
        // The name flag must be an integer string. Anything else makes parseInt throw
        // NumberFormatException before any event is sent.
        int buweiId = Integer.parseInt(buweiBean.getNameFlag());
        int buweiRefID = buweiBean.getId();
        PositionBean bean = new PositionBean();
        bean.setId(buweiId);
        bean.setName(buweiName);
        bean.setRefId(buweiRefID);
        bean.setPasteimg(buweiBean.getPasteimg());
        bean.setPasteimgRes(buweiBean.getPasteimgRes());
        bean.setSymptoms(buweiBean.getSymptoms());
        EventBusEvent<PositionBean> event = new EventBusEvent<PositionBean>();
        event.setData(bean);
        // The event is posted before the activity is started, so the new screen can pick up the
        // selected position when it subscribes.
        EventBusUtil.sendStickyEvent(event);
        // While no selection has been made yet, every activity tracked by ActivityManager is
        // finished before MassagerActivity starts. Later selections leave those activities open.
        if (!MyApplication.isSelected()) {
            List<Activity> activityList = ActivityManager.getInstance().getActivitys();
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
        }
        context.startActivity(new Intent(DeviceInfo.mContext, MassagerActivity.class));
        // The flag is set after the activity is started, so this call's check used the old value,
        // and the next tap skips the finishing loop.
        MyApplication.setIsSelected(true);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_pos);
        }

        ImageView iv;
    }
}
