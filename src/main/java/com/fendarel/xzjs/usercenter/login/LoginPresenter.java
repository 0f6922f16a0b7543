/*
 * Drives the phone login screen: it reads the phone number and code from an IloginView, sends code
 * requests through an ILoginModel and the login request through HttpService, and reports each
 * result back to the view. Code requests and the phone login first check connectivity and stop
 * with an error when offline. A successful phone or QQ/WeChat login goes through loginSuccess,
 * which fills the shared DeviceInfo singleton, broadcasts a login notification, uploads the push
 * registration id and finishes every activity held by ActivityManager. A Handler shows the no-code
 * button 30 seconds after an SMS request, and onDestory must be called to cancel it.
 */
package com.fendarel.xzjs.usercenter.login;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.MyLogUtil;
import com.tencent.tauth.Tencent;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private final static String TAG="LoginPresenter";
    private IloginView mLoginView;
    private ILoginModel mLoginModel;
    /**
     * Used for string resources and as the context for the Tencent logout.
     */
    private BaseActivity mContext;

    public LoginPresenter(IloginView loginView,BaseActivity context){
        this.mLoginView=loginView;
        this.mContext=context;
        mLoginModel=new LoginModel();
        // new Handler() binds to the Looper of the thread that builds the presenter, so the
        // delayed runnable runs on that thread; the presenter must be created on a thread that has
        // a Looper.
        this.mhandler = new Handler();
    }
    Handler mhandler;
    /**
     * A single shared instance, so removeCallbacks in notifiState and onDestory can cancel every
     * pending post of it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLoginView.showNoReceiverBtn();
        }
    };
    /**
     * No loading indicator is shown for the SMS request. The 30-second post is made as soon as the
     * request is sent, whatever its outcome. Each call posts the runnable again, so two taps 10
     * seconds apart schedule two runs, and a single removeCallbacks clears both.
     */
    public void getMessageCode() {
        if(!MyUtil.isNetworkConnected()){
            mLoginView.showFailedError("无网络！");
            return;
        }
        final String phoneNum=mLoginView.getPhone();
        mLoginModel.getMessageCode(phoneNum,new NetworkCallback(){
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                mLoginView.showSuccess();
            }
            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.showFailedError(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                // A network failure is shown as a toast, not through the view's error method.
                ToastUtils.show(mContext.getResources().getString(R.string.text_err_net));
            }
        });
        //30秒后显示未收到验证码按钮
        mhandler.postDelayed(runnable,30*1000);
    }

    /**
     * Re-enables the code button and cancels any pending reveal of the no-code button.
     */
    private void notifiState(){
        mLoginView.setTestBtnEnable(true);
        mhandler.removeCallbacks(runnable);
    }

    /**
     * Unlike the SMS request, this shows a loading indicator, and each of the three callbacks
     * hides it before reporting.
     */
    public void getVoiceCode() {
        if(!MyUtil.isNetworkConnected()){
            mLoginView.showFailedError("无网络！");
            return;
        }
        mLoginView.showLoading();
        final String phoneNum=mLoginView.getPhone();
        mLoginModel.getVoiceCode(phoneNum,new NetworkCallback(){
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showSuccess();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showFailedError(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                mLoginView.hideLoading();
                ToastUtils.show(mContext.getResources().getString(R.string.text_err_net));
            }
        });

    }


    /**
     * Both fields must be non-empty before any request is made. The request goes straight to
     * HttpService.loginWithMessage, the same call that LoginModel.login makes.
     */
    public void login() {
        if(!MyUtil.isNetworkConnected()){
            mLoginView.showFailedError("无网络！");
            return;
        }
        String code=mLoginView.getNumber();
        String phoneNum=mLoginView.getPhone();
        if(TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(code)){
            mLoginView.showFailedError("请输入手机号及验证码");
            return;
        }
        mLoginView.showLoading();
        HttpService.getInstance().loginWithMessage(phoneNum, code, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                loginSuccess(object, commonParams);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                // A wrong code and an expired code both show the same code_error string; any other
                // code shows the server's error text.
                if (commonParams.getCode() == AppErrorEnums.APP_CODE_WRONG.getCode()) {
                    mLoginView.showFailedError(mContext.getResources().getString(R.string.code_error));
                } else if (commonParams.getCode() == AppErrorEnums.APP_CODE_TIMEOUT.getCode()) {
                    mLoginView.showFailedError(mContext.getResources().getString(R.string.code_error));
                } else {
                    mLoginView.showFailedError(commonParams.getErrorStr());
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                mLoginView.hideLoading();
                LogUtil.e(TAG,"login onError: " + error);
                mLoginView.showFailedError("登录失败！");
                // A network failure also logs out of the Tencent QQ session, created here from the
                // app id string and the activity.
                Tencent.createInstance("YOUR_QQ_APP_ID", mContext).logout(mContext);
            }
        });
    }

    //qq 或微信 登录
    public void loginWithQQorWX(String openid, String name, String gender, String imgUrl,String methodType,String unionid) {
        // The profile fields are sent as given. There is no connectivity check and no showLoading
        // call here, yet every callback calls hideLoading, and both failure paths also log out of
        // the QQ session.
        HttpService.getInstance().loginWithQQorWX(openid, name, gender, imgUrl,methodType,unionid,new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e(object.toString());
                mLoginView.hideLoading();
                loginSuccess(object, commonParams);
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                mLoginView.hideLoading();
                mLoginView.showFailedError(commonParams.getErrorStr());
                Tencent.createInstance("YOUR_QQ_APP_ID", mContext).logout(mContext);
            }

            @Override
            public void onErrorNetwork(String error) {
                mLoginView.hideLoading();
                mLoginView.showFailedError("登录失败！");
                Tencent.createInstance("YOUR_QQ_APP_ID", mContext).logout(mContext);
            }
        });
    }

    /**
     * The token is stored first, from the common params, so it is kept even if the body fails to
     * parse. The login flag and the broadcast come before the "user" object is read, so when
     * "user" is missing getJSONObject throws: the profile fields stay unset, but the user is
     * already marked logged in. The registration upload and finishAll run after the catch, whether
     * or not parsing succeeded.
     */
    private void loginSuccess(Object object, ResponseCommonParamsBean commonParams) {
        DeviceInfo.getInstance().setToken(commonParams.getToken());
        try {
            JSONObject rootJson = new JSONObject(object.toString());
            String userId = rootJson.optString("userId");
            // The phone number is taken from the view's input, not from the response; on the
            // QQ/WeChat path it is whatever the phone field holds.
            DeviceInfo.getInstance().setPhoneNumber(mLoginView.getPhone());
            DeviceInfo.getInstance().setIsLogin(true);
            Notify.getInstance().notifyChange("SYSTEM_LOGING_SUCCESS");

            JSONObject userjson = rootJson.getJSONObject("user");
            String sex = userjson.optString("sex");
            String nickname = userjson.optString("nickname");
            String imgLink = userjson.optString("headimgurl");
            // optLong returns 0 when the field is absent or not a number; the value is treated as
            // milliseconds since the epoch and formatted in the device's default time zone.
            long birthday = userjson.optLong("birthday");
            Date date = new Date(birthday);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // A profile without a birthday keeps the birth date empty.
            String birth = birthday == 0 ? "" : simpleDateFormat.format(date);
            DeviceInfo.getInstance().setUid(userId);
            DeviceInfo.getInstance().setSex(sex);
            DeviceInfo.getInstance().setImgLink(imgLink);
            DeviceInfo.getInstance().setNickName(nickname);
            DeviceInfo.getInstance().setBirth(birth);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRegistrationToServer();
        //关闭页面
        ActivityManager.getInstance().finishAll();
    }
    /**
     * An empty DeviceInfo.phone selects the "DEVICE_TOKEN" preference, and a non-empty one selects
     * "DEVICE_TOKEN_JPUSH". When the chosen id is empty, nothing is sent. The system type 3 is
     * passed as is, and the outcome is only logged.
     */
    private void sendRegistrationToServer() {
        String registrationId;

        if(TextUtils.isEmpty(DeviceInfo.phone)){
            registrationId =  PreferencesUtils.getString("DEVICE_TOKEN");
        }else {
            registrationId =  PreferencesUtils.getString("DEVICE_TOKEN_JPUSH");
        }
        if(TextUtils.isEmpty(registrationId)) return;
        int system_type = 3;
        HttpService.getInstance().sendDeviceToken(registrationId, system_type, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                Log.e(TAG, "上传成功"+commonParams.getCode());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                Log.e(TAG, "上传失败"+commonParams.getCode());
            }

            @Override
            public void onErrorNetwork(String error) {
                Log.e(TAG, "上传失败"+error);
            }
        });
    }
    /**
     * The saved phone is prefilled, and the code button enabled, only when it starts with '1' and
     * has exactly 11 characters. An 11-character value starting with 1 is shown; a 10-character
     * value leaves the field empty.
     */
    public void onCreate() {
        if(!TextUtils.isEmpty(DeviceInfo.phone)) {
            String phone = DeviceInfo.phone;
            if(phone.startsWith("1") && phone.length() == 11){
                mLoginView.setPhone(phone);
                mLoginView.setTestBtnEnable(true);
            }
        }
    }

    /**
     * Cancels the pending no-code reveal so the runnable does not call into the view after the
     * screen is gone.
     */
    public void onDestory() {
        mhandler.removeCallbacks(runnable);
    }
}
