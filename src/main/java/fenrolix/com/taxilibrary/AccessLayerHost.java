/*
 * Keeps the server host that network code reads, as one lazily created shared instance. The
 * constructor first sets the host from the built-in constant, then replaces it with the url from
 * JSON saved in preferences by an earlier successful fetch. As the callback of a host request,
 * onResponse copies the returned url into both hosts, notifies observers and saves the response
 * with a timestamp. Call getInstance(boolean) before any plain getInstance(), because the debug
 * flag picks the preferences key only when the instance is first built.
 */
package fenrolix.com.taxilibrary;

import com.alibaba.fastjson.JSON;

import fenrolix.com.taxilibrary.bean.AccessTaxiHostBean;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessLayerHost extends NetworkCallback<AccessTaxiHostBean> {
    private static final String TAG ="AccessLayerHost";

    private static AccessLayerHost host;
    private String httpHost;
    private String httpsHost;
    private String defaultHttpsHost;

    private boolean isGetHost;
    private static boolean isDebug=true;

    public static final String HTTP = "203.0.113.1:8082/bpt";



    /**
     * Updates the debug flag on every call, but builds the instance only once, so a later call
     * changes the key used for saving, not the host already loaded.
     */
    public static AccessLayerHost getInstance(boolean debug) {
        isDebug = debug;
        if (null == host)
            host = new AccessLayerHost();
        return host;
    }
    public static AccessLayerHost getInstance() {
        if (null == host)
            host = new AccessLayerHost();
        return host;
    }

    public boolean isGetHost() {
        return isGetHost;
    }

    public void setGetHost(boolean getHost) {
        isGetHost = getHost;
    }

    private AccessLayerHost(){
        setDefault();
    }

    private  void  setDefault(){
        LogUtil.e(TAG,"isdebug="+isDebug);
        if(isDebug){
            setHttpHost(HTTP);
        }else {
           setHttpHost(HTTP);
        }
        //服务器上次给出并保存的主机优先
        String saved = PreferencesUtils.getString("ACCESS_HOST"+isDebug);
        // The saved text is the serialized AccessTaxiHostBean written by onHostGetSuccess, so
        // accessServer.url has the same shape that onResponse reads.
        if(saved!=null){
            setHttpHost(JSON.parseObject(saved).getJSONObject("accessServer").getString("url"));
        }
    }
    /**
     * The final URLs below are concatenated once when the class is initialized, so reassigning
     * these non-final hosts later does not change them.
     */
    public static String WEB_HOST_PASSENGER="203.0.113.2:8080";
    public static String WEB_HOST_DRIVER ="203.0.113.3:20001";
    public final static String WEB_PASSENGER_AGREEMENT="http://"+WEB_HOST_PASSENGER+"/dcarePage/agreement.html";
    public final static String WEB_PASSENGER_HELP="https://"+WEB_HOST_PASSENGER+"/page/Operateflow.html";
    public final static String WEB_PASSENGER_PAYFLOW="https://"+WEB_HOST_PASSENGER+"/page/Payflow.html";
    public final static String WEB_PASSENGER_COMMENT_PROBLEM="https://"+WEB_HOST_PASSENGER+"/page/Problem.html";
    public final static String WEB_DRIVER_HELP="https://"+WEB_HOST_DRIVER+"/page/driver.html";
    public final static String WEB_Driver_AGREEMENT="https://"+WEB_HOST_DRIVER+"/page/agreement.html";
    public final static String WEB_AGREEMENT_PAY="https://"+WEB_HOST_PASSENGER+"/page/recharge.html";
    public final static String WEB_ABOUT="https://"+WEB_HOST_PASSENGER+"/page/about.html";

    public final static String WEB_VOUCHER_EXPLAN="https://"+WEB_HOST_PASSENGER+"/page/coupon.html";

    @Override
    public void onResponse(AccessTaxiHostBean object, ResponseCommonParamsBean commonParams) {
        setHttpHost(object.getAccessServer().getUrl());
        setHttpsHost(object.getAccessServer().getUrl());
        String jsonStr= JSON.toJSONString(object);
        onHostGetSuccess(jsonStr);
        // Set only after the host has been stored and observers notified; the two error callbacks
        // leave the flag unchanged.
        isGetHost=true;
    }

    /**
     * 获取数据方式成功
     */
    private void onHostGetSuccess(String jsonStr) {
        // By now setHttpHost has already run, so a listener that calls getHttpHost sees the new
        // url.
        Notify.getInstance().notifyChange("SYSTEM_UPDATE_HOST");
        try {
            JSONObject object=new JSONObject(jsonStr);
            object.put( "lastSaveTime",System.currentTimeMillis());
            // Including the flag in the key keeps the debug and release hosts apart, for example
            // ACCESS_HOSTtrue and ACCESS_HOSTfalse.
            PreferencesUtils.putString("ACCESS_HOST"+isDebug,object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(ResponseCommonParamsBean commonParams) {

    }

    @Override
    public void onErrorNetwork(String error) {

    }

    public String getHttpHost() {
        return httpHost;
    }

    public void setHttpHost(String httpHost) {
        this.httpHost = httpHost;
    }

    public String getHttpsHost() {
        return httpsHost;
    }

    public void setHttpsHost(String httpsHost) {
        this.httpsHost = httpsHost;
    }

    /**
     * Only the setter assigns this field, so it is null until a caller sets it; httpsHost likewise
     * stays null until onResponse runs.
     */
    public String getDefaultHttpsHost() {
        return defaultHttpsHost;
    }

    public void setDefaultHttpsHost(String defaultHttpsHost) {
        this.defaultHttpsHost = defaultHttpsHost;
    }
}
