/*
 * Static helpers that detect the invalid-token error code in server responses, mark the device as
 * logged out, and open screens for signing in again.
 */
package com.fendarel.xzjs.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.HandleResponseJson;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 服务器响应错误，Token异常处理工具类
 */
public final class ErrorResponseUtil {
    /**
     * 监听Token是否异常
     */
    public static final boolean checkLogin(ResponseCommonParamsBean responseBody){
        // A null body gives false, and any code other than APP_TOKEN_INVALID leaves the login
        // state untouched.
        if(responseBody!=null&&AppErrorEnums.APP_TOKEN_INVALID.getCode() == responseBody.getCode()) {
            DeviceInfo.getInstance().setIsLogin(false);
            return true;
        }
        return false;

    }
    /**
     * 监听Token是否异常
     */
    public static final boolean checkLogin(HandleResponseJson responseBody){
        // Same check for the wrapped response, where a null body or null common params gives
        // false.
        if(responseBody!=null&&responseBody.getCommonParams()!=null&&AppErrorEnums.APP_TOKEN_INVALID.getCode() == responseBody.getCommonParams().getCode()) {
            DeviceInfo.getInstance().setIsLogin(false);
            return true;
        }
        return false;

    }

    /**
     * 监听Token是否异常，异常时跳转登录
     */
    public static final boolean checkLoginAndStartLogin(Activity mContext, ResponseCommonParamsBean responseBody){
        // checkLogin has already cleared the login flag; on a token error this shows the message
        // and opens SelectCountryActivity rather than LoginActivity.
        if(checkLogin(responseBody)) {
            ToastUtils.showLong(mContext.getResources().getString(R.string.text_err_login));
            DeviceInfo.getInstance().setIsLogin(false);

            mContext.startActivity(new Intent(mContext,SelectCountryActivity.class));

            return true;
        }
        return false;

    }
    public static final void startLogin(Activity mContext){
        // The intent names LoginActivity explicitly, so that class is started even though an
        // action and a category are also set.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("care.com.loginselect");
        mContext.startActivity(intent);
    }
}
