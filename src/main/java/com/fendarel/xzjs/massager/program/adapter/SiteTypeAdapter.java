/*
 * ListView adapter over a symptom list, with one row per ZzlistBean showing its title and
 * description. getCount treats a null list as empty. getView reuses the row view it is handed and
 * inflates lv_site_type_item only when there is none.
 */
package com.fendarel.xzjs.massager.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.model.ProgramBean;

import java.util.List;

/**
 * ListView adapter that shows one row for each symptom of a position: its title and description.
 */
public class SiteTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProgramBean.DataBean.BuweiBean.ZzlistBean> zzlist;

    public SiteTypeAdapter(Context context, List<ProgramBean.DataBean.BuweiBean.ZzlistBean> zzlist) {
        this.mContext = context;
        this.zzlist = zzlist;
    }

    @Override
    public int getCount() {
        return zzlist == null ? 0 : zzlist.size();
    }

    @Override
    public Object getItem(int i) {
        // Expects a valid index; with a null list the count is 0, so the ListView never asks for
        // an item.
        return zzlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows its row position rather than its item
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_site_type_item, viewGroup, false);
        }
        ProgramBean.DataBean.BuweiBean.ZzlistBean item = zzlist.get(i);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_describe)).setText(item.getDescribe());
        return convertView;
    }
}
