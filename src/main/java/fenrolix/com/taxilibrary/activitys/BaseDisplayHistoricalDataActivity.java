/*
 * Shows the last saved server reply at once, then, when a network is connected, shows a progress
 * dialog and lets the subclass start a request in initData(). Replies arrive through the
 * HttpCallBack methods. Replies that pass CheckStatusUtil are saved under a per-class preference
 * key, and every reply, cached or live, goes to onDataResponse.
 */
package fenrolix.com.taxilibrary.activitys;

import android.os.Bundle;
import android.text.TextUtils;

import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.CheckStatusUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.utils.common.CommonString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 先显示缓存的历史数据，再请求网络数据的Activity基类
 */
public abstract class BaseDisplayHistoricalDataActivity extends BaseObserverActivity implements HttpService.HttpCallBack<JSONObject> {

    /**
     * Appended to the runtime class name to form the preference key, e.g. com.a.FooActivity is
     * stored under "com.a.FooActivity.xxx".
     */
    public static final String SUFFIX = ".xxx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // By the time this returns, BaseActivity has already called init() and
        // BaseObserverActivity has registered the observer, so those run before initView and
        // initEvent.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        // Cached data is delivered before any request, so the screen has content while waiting.
        useOldData();
        if (MyUtil.isNetworkConnected()) {
            showProgressDialog();
            initData();
        } else {
            // Without a network only a toast appears; any cached data stays on screen.
            ToastUtils.show(CommonString.ERROR_NETWORK);
        }
    }

    private void useOldData() {
        try {
            JSONObject data = getData();
            if (data != null) {
                onDataResponse(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        dismissProgressDialog();
        // Only replies passing the status check overwrite the cache, but onDataResponse receives
        // every reply, failed ones included.
        if (CheckStatusUtil.checkState(data)) {
            saveData(data);
        }
        onDataResponse(data);
    }

    @Override
    public void onErrorResponse(String error) {
        dismissProgressDialog();
        onDataErrorResponse(error);
    }

    private void saveData(JSONObject data) {
        PreferencesUtils.putString(getClass().getName()+SUFFIX,data.toString());
    }

    private JSONObject getData() throws JSONException {
        String string = PreferencesUtils.getString(getClass().getName() + SUFFIX);
        // A missing or empty entry yields null and nothing is shown; unparsable text throws
        // JSONException, which useOldData prints and ignores.
        if (TextUtils.isEmpty(string)){
            return null;
        }
        return new JSONObject(string);
    }


    protected abstract void onDataErrorResponse(String error);

    protected abstract void onDataResponse(JSONObject data);

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initEvent();

}
