/*
 * Lists the health articles of one category and opens HealthDetailActivity for a tapped row. init
 * reads the "HealthClassifyBean" extra and builds the RecyclerView around healthList. onResume
 * then fetches page 1 of the category through HttpService and refills healthList in place. The
 * adapter holds that same list object, so it sees the new rows after notifyDataSetChanged. Because
 * the fetch runs on every resume, coming back from the detail page reloads the list and rebinds
 * each collect checkbox from Cache.INSTANCE. A row's collect control toggles the article in that
 * cache for logged-in users and sends other users to SelectCountryActivity.
 */
package com.fendarel.xzjs.discovery.healthinfo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.bean.HealthClassifyBean;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import java.util.ArrayList;
import java.util.List;

public class HealthInfoActivity extends BaseActivity {

    private HealthClassifyBean classifyBean;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Shared with the adapter by reference; it must be changed in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<HealthInfoListBean> healthList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_health_info;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mine_share_check;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // With no intent the activity finishes without building any views.
        if (getIntent() != null) {
            classifyBean = getIntent().getParcelableExtra("HealthClassifyBean");
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(classifyBean.getTitle());
        mRecyclerView = findViewById(R.id.recyclerview_healthinfo);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // mContext comes from BaseActivity; the adapter uses it to start the detail and country
        // activities.
        mAdapter = new RecyclerViewAdapter(mContext, healthList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // The three callbacks below each dismiss this progress dialog, so it closes on success and
        // on both error paths.
        showProgressDialog();
        // The page argument is fixed at 1, so only the first page of the category is ever loaded.
        HttpService.getInstance().tempInformationList(1, classifyBean.getId(), new NetworkListCallback<HealthInfoListBean>() {
            @Override
            public void onResponse(List list, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // A null list keeps the rows already shown; the old rows are cleared only when a
                // new list arrives.
                if (list != null && healthList != null) {
                    healthList.clear();
                    healthList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                ToastUtils.showLong(getResources().getString(R.string.text_err_unkown));
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                // Network failures show a fixed message, while server-side errors above use a
                // string resource.
                ToastUtils.showLong(CommonString.ERROR_NETWORK);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, and clear() makes repeated loads replace the rows rather than
        // append to them.
        initData();
    }

    /**
     * Static, so it reaches the activity only through the context passed to its constructor.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context mContext;
        private List<HealthInfoListBean> list;

        public RecyclerViewAdapter(Context mContext, List<HealthInfoListBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find_healthinfo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled holder always acts on the bean
            // for its current position.
            HealthInfoListBean bean = getValueAt(position);
            holder.titleTv.setText(bean.getTitle());
            holder.checkBox.setChecked(Cache.INSTANCE.newsCollected(bean));
            holder.collectRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceInfo.isLogin) {
                        // Unlike the detail page, this is the new state: true means collect,
                        // false means remove.
                        boolean collect = !holder.checkBox.isChecked();
                        if (collect) {
                            // Only the add path stamps the time; removal needs no timestamp.
                            bean.setCreateTime(System.currentTimeMillis());
                            Cache.INSTANCE.addNewsCollect(bean);
                        } else {
                            Cache.INSTANCE.deleteNewsCollect(bean);
                        }
                        // The checkbox is set after the cache write, matching the order used on
                        // the detail page.
                        holder.checkBox.setChecked(collect);
                    } else {
                        mContext.startActivity(new Intent(mContext, SelectCountryActivity.class));
                    }
                }
            });
            holder.keywordsTv.setText(bean.getKeywords());
            // Loads through the application context from MyApplication, with a smaller placeholder
            // than the detail page uses.
            Glide.with(MyApplication.getmContext()).load(bean.getImg()).placeholder(R.drawable.def_img_s).into(holder.iv);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HealthDetailActivity.class);
                    // Put under the same key that HealthDetailActivity reads in onCreate.
                    intent.putExtra("HealthInfoListBean", bean);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows each refill made in initData.
            return list.size();
        }

        public HealthInfoListBean getValueAt(int position) {
            return list.get(position);
        }

        /**
         * Looks up each row's views once, so binding a row does not repeat the findViewById calls.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView titleTv;
            public final FrameLayout collectRoot;
            public final CheckBox checkBox;
            public final ImageView iv;
            public final TextView keywordsTv;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                titleTv = view.findViewById(R.id.tv_healthinfo_item_title);
                collectRoot = view.findViewById(R.id.fl_find_health_info_collect_news_root);
                checkBox = view.findViewById(R.id.cbx_find_health_info_collect_news);
                iv = view.findViewById(R.id.iv_healthinfo_item);
                keywordsTv = view.findViewById(R.id.tv_healthinfo_item_time);
            }
        }

    }
}
