/*
 * Shows the paged "top" program ranking for a position taken from the launching intent, loading
 * one page per request into a `HotAdapter`. The first page is loaded at start-up. A
 * pull-to-refresh resets to page 1 and empties the list, and scrolling to rest on the footer row
 * requests the next page. A page shorter than 20 items marks the end, after which scrolling loads
 * nothing more until a refresh.
 */
package com.fendarel.xzjs.massager.hotprogram;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HotProgramActivity extends MsgBaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HotAdapter adapter;
    /**
     * This only supplies the adapter's empty starting list; the adapter copies it, so loaded rows
     * never appear in this field.
     */
    private ArrayList<DIYProgramBean> diyBeans = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * This is refreshed on every scroll step, so the idle check below sees the last row that was
     * actually on screen.
     */
    private int lastVisibleItem;
    /**
     * This stays 0 when the intent has no "POSITION" extra or the extra is empty.
     */
    private int pos;
    private int pageNo = 1;

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_top);
    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String position = intent.getStringExtra("POSITION");
            if (!TextUtils.isEmpty(position)) {
                // The extra arrives as a string and is parsed here; text that is not a whole
                // number makes `parseInt` throw.
                pos = Integer.parseInt(position);
            }
        }
        loadData();
    }

    private void loadData() {
        // pageNo advances when the request is sent; a failed request gives its page back, so the
        // next scroll asks for it again.
        HttpService.getInstance().getProgramByPos(pos, pageNo++, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(object.toString());
                refreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                List<DIYProgramBean> beanList = gson.fromJson(object.toString(), new TypeToken<List<DIYProgramBean>>() {
                }.getType());
                // The flag is set before `updateData`, whose full redraw then rebinds the footer.
                // For example, a page of 12 items shows the end message straight away, while a
                // page of 20 keeps the spinner.
                if (beanList.size() < 20) {
                    adapter.setNoMoreData(true);
                }
                adapter.updateData(beanList);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                pageNo--;
                refreshLayout.setRefreshing(false);
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String errorMessage) {
                pageNo--;
                refreshLayout.setRefreshing(false);
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    @Override
    protected void initView() {
        refreshLayout =  findViewById(R.id.refresh_layout);
        //设置刷新样式
        refreshLayout.setProgressViewEndTarget(true, 400);
        // The spinner is started here for the first page; every load outcome turns it off again.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Clearing the list drops the item count to 0, which also hides the footer until
                // the refreshed page arrives.
                adapter.clearData();
                adapter.setNoMoreData(false);
                loadData();
            }
        });
        recyclerView =  findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new HotAdapter(mContext, diyBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MyLogUtil.e("最后一个可见      " + lastVisibleItem + "           " + adapter.getItemCount());
                    // The check passes only when the footer is the last visible row. For example,
                    // 20 programs give a count of 21, so a last visible position of 20 triggers
                    // loading the next page.
                    if (lastVisibleItem + 1 == adapter.getItemCount() && !adapter.isNoMoreData()) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_program;
    }


}
