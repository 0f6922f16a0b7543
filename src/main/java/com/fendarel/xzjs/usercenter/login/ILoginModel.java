/*
 * Contract for the phone login data source: request an SMS or voice code, and log in with a phone
 * number and code, each reporting through a NetworkCallback.
 */
package com.fendarel.xzjs.usercenter.login;

import fenrolix.com.taxilibrary.network.biz.NetworkCallback;

/**
 * MVP 的 M 获取数据源
 */

public interface ILoginModel {


    void login(String phoneNum, String verifyInfo, NetworkCallback callBack);
    void getMessageCode(String phoneNum,NetworkCallback networkCallback);
    void getVoiceCode(String phoneNum,NetworkCallback networkCallback);
}
