/*
 * Loads the program ranking for ProgramActivity's second tab and hands it to the view. The
 * constructor stores the view and registers itself with it. start and onTabChange both reach
 * initData, which calls getRanking with the language code. isLoaded becomes true only after a
 * successful parse, so a failed load is tried again the next time the tab is chosen.
 */
package com.fendarel.xzjs.massager.program;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

import java.util.List;

/**
 * Presenter of ProgramActivity: loads the ranking (getRanking) that the second tab shows.
 */
public class ProgramPresenter implements ProgramContract.Presenter {

    private ProgramContract.View mView;
    private boolean isLoaded = false;

    public ProgramPresenter(ProgramContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public void initData() {
        HttpService.getInstance().getRanking(MyApplication.language + "", new NetworkCallback() {
            @Override
            public void onResponse(Object bean, ResponseCommonParamsBean commonBean) {
                // The Java literal matches two backslashes, r, two backslashes, n in the reply
                // text. Each such run becomes a real carriage return and line feed before Gson
                // parses the text.
                String response = bean.toString().replace("\\\\r\\\\n", "\r\n");
                List<ProgramBean.DataBean.FangAnBean> list = new Gson().fromJson(response,
                        new TypeToken<List<ProgramBean.DataBean.FangAnBean>>() {
                        }.getType());
                isLoaded = true;
                mView.showRanking(list);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonBean) {
                // Errors are only logged; isLoaded stays false, so onTabChange tries again.
                MyLogUtil.e(commonBean.getCode() + "   " + commonBean.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String errorStr) {
                MyLogUtil.e(errorStr);
            }
        });
    }

    /**
     * The ranking tab was chosen: loads the ranking again if it has not come yet.
     */
    @Override
    public void onTabChange() {
        if (!isLoaded) {
            initData();
        }
    }
}
