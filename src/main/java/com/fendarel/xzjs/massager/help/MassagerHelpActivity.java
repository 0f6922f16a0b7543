/*
 * Shows the massage help entries as a list and opens a tapped entry's page in WebViewActivity.
 * initData shows a progress dialog and calls getMassageHelpList. Each of the three callbacks
 * dismisses the dialog, and a success replaces helpList and refreshes the adapter. Entries stay
 * untyped fastjson JSONObjects, read by the keys "title" and "url".
 */
package com.fendarel.xzjs.massager.help;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Massage help: the list from getMassageHelpList; an entry opens its page.
 */
public class MassagerHelpActivity extends MsgBaseActivity {
    private CommonAdapter<JSONObject> adapter;
    /**
     * Filled only in initData's success callback; it starts empty, so the list shows no rows until
     * then.
     */
    private List<JSONObject> helpList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_massager_help;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.massager_help_title);
    }

    @Override
    protected String setRightTitle() {
        // Returns null for the right-hand title, and onRightClick does nothing.
        return null;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonAdapter<JSONObject>(mContext, R.layout.rv_massager_help, helpList) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject help, int position) {
                // getString gives null if the entry has no "title" key.
                holder.setText(R.id.tv_title, help.getString("title"));
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // The page gets the entry's "url", with its title as "name". Both are read
                        // at tap time from the JSONObject bound to this row.
                        intent.putExtra("url", help.getString("url"));
                        intent.putExtra("name", help.getString("title"));
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showProgressDialog();
        HttpService.getInstance().getMassageHelpList(1, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // Each callback dismisses the dialog first, so it closes on success, on a server
                // error and on a network error.
                dismissProgressDialog();
                helpList.clear();
                // Parses the reply text as a JSON array whose items become JSONObjects. The old
                // entries are cleared first, so a second load does not duplicate them.
                helpList.addAll(JSON.parseArray(object.toString(), JSONObject.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }
}
