/*
 * Feeds a ListView with FfListBean rows, each showing a zz title, a rate, a power value and two
 * pictures. The first picture sits beside the type and the second beside the power. Row views are
 * recycled through a holder kept in each view's tag, and the adapter never changes its list.
 */
package com.fendarel.xzjs.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.SiteUsePosBean;

import java.util.List;

public class SiteUseAdapter extends BaseAdapter {

    private Context mContext;
    private List<SiteUsePosBean.FfListBean> ffList;

    public SiteUseAdapter(Context context, List<SiteUsePosBean.FfListBean> ffList) {
        this.mContext = context;
        this.ffList = ffList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return ffList == null ? 0 : ffList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Each new row is inflated and tagged once, and recycled rows reuse their holder. Every
        // field below must therefore be set on each call, or content left over from another row
        // would remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_use_item, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SiteUsePosBean.FfListBean item = ffList.get(i);
        holder.mTvType.setText(item.getZzTitle());
        holder.mTvRate.setText(item.getPinlv());
        holder.mTvPower.setText(item.getQiangdu());
        // Both images are loaded on every call, replacing whatever the recycled row showed last.
        Glide.with(MyApplication.getmContext())
                .load(item.getFirstPic())
                .into(holder.mIvType);
        Glide.with(MyApplication.getmContext())
                .load(item.getSecondPic())
                .into(holder.mIvPower);
        return convertView;
    }

    class ViewHolder {
        TextView mTvType;
        ImageView mIvType;
        TextView mTvRate;
        TextView mTvPower;
        ImageView mIvPower;

        public ViewHolder(View view) {
            mTvType = (TextView) view.findViewById(R.id.tv_type);
            mIvType = (ImageView) view.findViewById(R.id.iv_type);
            mTvRate = (TextView) view.findViewById(R.id.tv_rate);
            mTvPower = (TextView) view.findViewById(R.id.tv_power);
            mIvPower = (ImageView) view.findViewById(R.id.iv_power);
        }
    }
}
