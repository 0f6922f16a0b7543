/*
 * View contract that the login presenter drives: it reads the phone number and code from the
 * screen and shows loading, errors, success and the no-code button.
 */
package com.fendarel.xzjs.usercenter.login;

/**
 * MVP 的 V
 */

public interface IloginView {

    void  setTestBtnEnable(boolean enable);
    void  setPhone(String phone);
    String getPhone();
    void showNoReceiverBtn();
    void hideNoReceiverBtn();

    void showFailedError(String error);

    void showLoginSuccess();

    void showLoading();
    void hideLoading();
    void showSuccess();


    String getNumber();
}
