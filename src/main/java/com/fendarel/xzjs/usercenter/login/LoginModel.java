/*
 * Implements ILoginModel by passing each call, with its arguments unchanged, to the shared
 * HttpService, which reports the result to the given NetworkCallback; it keeps no other state and
 * does no checks.
 */
package com.fendarel.xzjs.usercenter.login;

import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

/**
 * mvp的m
 */

public class LoginModel implements ILoginModel {

    /**
     * Taken once in the constructor from HttpService.getInstance(), so every method here uses that
     * one service object.
     */
    private HttpService mService;

    public LoginModel() {
        this.mService = HttpService.getInstance();
    }

    @Override
    public void getMessageCode(String phoneNum, NetworkCallback networkCallback) {
         mService.loginMessageCode(phoneNum,networkCallback);
    }
    /**
     * 获取语音验证码
     * @param phoneNum
     * @param networkCallback
     */
    @Override
    public void getVoiceCode(String phoneNum, NetworkCallback networkCallback) {
        mService.loginVoiceCode(phoneNum,networkCallback);
    }

    @Override
    public void login(String phoneNum, String verifyInfo, NetworkCallback callBack) {
        mService.loginWithMessage(phoneNum,verifyInfo,callBack);
    }
}
