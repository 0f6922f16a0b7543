/*
 * Lists the user's saved items in three vertical lists (news, hospitals and stores), read from the
 * shared Cache. The adapters are bound in onResume rather than init, so each return to this screen
 * rebuilds them from the current cache contents. One adapter class serves all three lists and
 * picks the row layout per item: HealthInfoListBean items get the news layout and open
 * HealthDetailActivity on tap, and every other item is shown as a MyPoiInfo with its name and
 * address.
 */
package com.fendarel.xzjs.usercenter.my.collect;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.discovery.healthinfo.HealthDetailActivity;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.MyPoiInfo;

import java.util.List;

/**
 * 我的收藏：资讯、医院、药店
 */
public class MyCollectActivity extends BaseActivity {

    private RecyclerView newsRecyclerView;
    private RecyclerView hospitalRecyclerView;
    private RecyclerView storeRecyclerView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.text_my_collect;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        newsRecyclerView = setUpRecyclerView(R.id.recyclerview_collect_news);
        hospitalRecyclerView = setUpRecyclerView(R.id.recyclerview_collect_hospital);
        storeRecyclerView = setUpRecyclerView(R.id.recyclerview_collect_store);
    }

    /**
     * Gives each list a vertical LinearLayoutManager; adapters are attached later, in onResume.
     */
    private RecyclerView setUpRecyclerView(int id) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return recyclerView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从详情页返回时收藏可能已取消
        newsRecyclerView.setAdapter(new CollectAdapter(Cache.INSTANCE.getNewsCollectList()));
        // Every resume builds fresh adapters over the current cache lists, so no change
        // notification is needed.
        hospitalRecyclerView.setAdapter(new CollectAdapter(Cache.INSTANCE.getHospitalCollectList()));
        storeRecyclerView.setAdapter(new CollectAdapter(Cache.INSTANCE.getStoreCollectList()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Wildcard element type because the same adapter holds either HealthInfoListBean or
         * MyPoiInfo items.
         */
        private List<?> list;

        CollectAdapter(List<?> list) {
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id doubles as the view type, so onCreateViewHolder can inflate
            // it directly.
            return list.get(position) instanceof HealthInfoListBean ? R.layout.item_find_healthinfo : R.layout.item_collect_poi;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // An empty anonymous holder is enough because binding looks up child views from
            // itemView each time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            if (list.get(position) instanceof HealthInfoListBean) {
                final HealthInfoListBean bean = (HealthInfoListBean) list.get(position);
                ((TextView) view.findViewById(R.id.tv_healthinfo_item_title)).setText(bean.getTitle());
                ((TextView) view.findViewById(R.id.tv_healthinfo_item_time)).setText(bean.getKeywords());
                // Hides this part of the reused health-info row layout in the collect list.
                view.findViewById(R.id.fl_find_health_info_collect_news_root).setVisibility(View.GONE);
                Glide.with(MyApplication.getmContext()).load(bean.getImg()).placeholder(R.drawable.def_img_s)
                        .into((ImageView) view.findViewById(R.id.iv_healthinfo_item));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HealthDetailActivity.class);
                        // Passes the bean itself as an extra, which requires HealthInfoListBean to
                        // be Serializable or Parcelable.
                        intent.putExtra("HealthInfoListBean", bean);
                        startActivity(intent);
                    }
                });
            } else {
                // Every item that is not a HealthInfoListBean must be a MyPoiInfo for this cast;
                // POI rows get no click listener.
                MyPoiInfo poi = (MyPoiInfo) list.get(position);
                ((TextView) view.findViewById(R.id.tv_collect_poi_name)).setText(poi.getName());
                ((TextView) view.findViewById(R.id.tv_collect_poi_address)).setText(poi.getAddress());
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
