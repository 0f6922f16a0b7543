/*
 * Lists ranked programs in a single column, fetched from the server for the current language
 * setting. This class supplies the overrides that MsgBaseActivity declares: the layout id, the
 * title, no right-hand title, an empty right-click handler, and its own view and data setup.
 * initView wires the adapter to the activity's list. initData's success callback parses the
 * response into that same list and notifies, while its error callbacks only show a toast and, for
 * an invalid token, open the country selection screen.
 */
package com.fendarel.xzjs.massager.program;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.adapter.DIYProgramAdapter;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends MsgBaseActivity {

    private RecyclerView recyclerView;
    private List<ProgramBean.DataBean.FangAnBean> fangAnBeanList = new ArrayList<>();
    private DIYProgramAdapter rankingAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected String setRightTitle() {
        // No right-hand title is supplied, and onRightClick is left empty to match.
        return null;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_top);
    }

    @Override
    protected void initData() {
        HttpService.getInstance().getRanking(MyApplication.language + "", new NetworkCallback() {


            @Override
            public void onResponse(Object bean, ResponseCommonParamsBean commonBean) {
                dismissProgressDialog();
                String response = bean.toString();
                MyLogUtil.e(response);
                // Turns each literal backslash-backslash-r backslash-backslash-n sequence into a
                // real line break before the JSON is parsed.
                response = response.replace("\\\\r\\\\n", "\r\n");
                Gson gson = new Gson();
                List<ProgramBean.DataBean.FangAnBean> programBeans = gson.fromJson(response,new TypeToken<List<ProgramBean.DataBean.FangAnBean>>(){}.getType());
                // Appends rather than replaces, so each further run of this callback would add the
                // same rows again.
                fangAnBeanList.addAll(programBeans);
                rankingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonBean) {
                MyLogUtil.e(commonBean.getCode() + "   " + commonBean.getErrorStr());
                dismissProgressDialog();
                // There is no local fallback here. An invalid token shows a toast and opens
                // country selection; every other server error leaves the list empty.
                if (commonBean.getCode() == AppErrorEnums.APP_TOKEN_INVALID.getCode()) {
                    ToastUtils.show("登录失效，请重新登录");
                    startActivity(new Intent(mContext, SelectCountryActivity.class));
                }
            }

            @Override
            public void onErrorNetwork(String errorStr) {
                //网络错误
                dismissProgressDialog();
                // A network error shows a toast and leaves the list empty.
                ToastUtils.show("网络错误，请重试");
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // Must run before initData's callback, which notifies rankingAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds fangAnBeanList itself, which is why the response callback can add rows
        // to that list and only needs to notify.
        rankingAdapter = new DIYProgramAdapter(mContext,fangAnBeanList);
        recyclerView.setAdapter(rankingAdapter);
    }
}
