/*
 * Help screen that fetches a list of help entries from the server and shows each title in a list;
 * tapping a row opens its page in WebViewActivity. helpList is the adapter's only data source:
 * init binds the adapter to it and then calls initData, whose success callback replaces the list
 * contents and refreshes the adapter. Each entry is a fastjson JSONObject read for "title" and
 * "url".
 */
package com.fendarel.xzjs.usercenter.my.usehelp;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助：帮助列表，点击打开对应网页
 */
public class UseHelpActivity extends BaseActivity {

    /**
     * Starts empty, so the adapter reports zero rows until the response arrives.
     */
    private List<JSONObject> helpList = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_use_help;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.text_use_help;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_use_help);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_use_help, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // getString returns null for a missing key, which leaves the row's text empty.
                final JSONObject help = helpList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_use_help_title)).setText(help.getString("title"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // WebViewActivity reads these two extras as the page address and its
                        // title.
                        intent.putExtra("url", help.getString("url"));
                        intent.putExtra("name", help.getString("title"));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return helpList.size();
            }
        };
        // The adapter is attached before the request starts, so the callback's refresh has a list
        // to update.
        recyclerView.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        showProgressDialog();
        HttpService.getInstance().getUseHelpList(1, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // Clears before adding, so a repeated load replaces rather than appends; a null
                // payload leaves the list empty.
                helpList.clear();
                if (object != null) {
                    // Parses the payload as a JSON array of objects: [{"title":"A","url":"u"}]
                    // gives one row titled A.
                    helpList.addAll(JSON.parseArray(object.toString(), JSONObject.class));
                }
                // Full refresh because the whole list may have been replaced.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // Unlike the other screens, error responses here are always shown as a toast, with
                // no login check.
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
