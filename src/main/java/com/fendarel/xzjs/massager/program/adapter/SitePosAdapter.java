/*
 * Feeds a ListView with DwListBean rows, each showing a zz title, a picture, a title and a
 * description. Recycled row views are reused through a holder stored in each view's tag. getItem
 * always returns null and getItemId always returns 0, so rows are identified only by their
 * position.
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

public class SitePosAdapter extends BaseAdapter {
    private List<SiteUsePosBean.DwListBean> dwList;
    private Context mContext;

    public SitePosAdapter(Context context, List<SiteUsePosBean.DwListBean> dwList) {
        this.dwList = dwList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return dwList == null ? 0 : dwList.size();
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
        // A new row is inflated and its holder attached to the tag once. Recycled rows get their
        // holder back from the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_pos_item, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SiteUsePosBean.DwListBean item = dwList.get(i);
        holder.mTvType.setText(item.getZzTitle());
        holder.mTvAcupoint.setText(item.getTitle());
        // Turns the literal backslash sequences \r\n in the text into a real line break, so "Step
        // 1\r\nStep 2" shows on two lines. A null description throws here.
        holder.mTvFindAcupoint.setText(item.getDescribe().replace("\\r\\n", "\r\n"));
        Glide.with(MyApplication.getmContext())
                .load(item.getFirstPic())
                .into(holder.mIvAcupoint);
        return convertView;
    }

    class ViewHolder {
        TextView mTvType;
        ImageView mIvAcupoint;
        TextView mTvAcupoint;
        TextView mTvFindAcupoint;

        public ViewHolder(View view) {
            mTvType = (TextView) view.findViewById(R.id.tv_type);
            mIvAcupoint = (ImageView) view.findViewById(R.id.iv_acupoint);
            mTvAcupoint = (TextView) view.findViewById(R.id.tv_acupoint);
            mTvFindAcupoint = (TextView) view.findViewById(R.id.tv_find_acupoint);
        }
    }
}
