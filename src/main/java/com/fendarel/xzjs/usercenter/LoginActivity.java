/*
 * Login screen for the phone-number and verification-code flow, acting as the view half of an MVP
 * pair with LoginPresenter. init binds the views, creates the QQ SDK instance and the presenter,
 * and registers the screen with the app-wide ActivityManager. Clicks are forwarded to the
 * presenter, and the IloginView methods give it the entered phone and code and let it change the
 * screen. QQ login runs through the SDK: its result comes back via onActivityResult into
 * qqListener, which hands the returned profile fields to the presenter. onDestroy tears the
 * presenter down and removes the screen from the shared list.
 */
package com.fendarel.xzjs.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.login.IloginView;
import com.fendarel.xzjs.usercenter.login.LoginPresenter;
import com.fendarel.xzjs.util.ActivityManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 手机号验证码登录（MVP 的 V），也可用 QQ 登录
 */
public class LoginActivity extends BaseActivity implements IloginView, View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private TextView tvNoReceiver;
    /**
     * Created in init; onClick, qqListener and onDestroy all use it, so init must have run first.
     */
    private LoginPresenter mPresenter;
    private Tencent mTencent;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.login;
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    @Override
    protected void init() {
        // Registered so ActivityManager.finishAll can close this screen together with others;
        // undone in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        etPhone = findViewById(R.id.et_login_phone);
        etCode = findViewById(R.id.et_login_testnumber);
        btnGetCode = findViewById(R.id.btn_get_code);
        tvNoReceiver = findViewById(R.id.tv_no_receiver);
        btnGetCode.setOnClickListener(this);
        tvNoReceiver.setOnClickListener(this);
        findViewById(R.id.btn_login_start).setOnClickListener(this);
        findViewById(R.id.tv_login_qq).setOnClickListener(this);
        //11位手机号才能获取验证码
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code button exactly when the raw, untrimmed text has 11 characters:
                // 10 digits keeps it disabled, and typing the 11th enables it.
                setTestBtnEnable(s.length() == 11);
            }
        });
        // Start disabled because the watcher fires only on edits, and keep the voice-code link
        // hidden until showNoReceiverBtn is called.
        setTestBtnEnable(false);
        hideNoReceiverBtn();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        mPresenter = new LoginPresenter(this, this);
        // Presenter setup runs last, so the views and mTencent it works through are already bound.
        mPresenter.onCreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                mPresenter.getMessageCode();
                break;
            case R.id.tv_no_receiver:
                mPresenter.getVoiceCode();
                break;
            case R.id.btn_login_start:
                mPresenter.login();
                break;
            case R.id.tv_login_qq:
                // Starts QQ authorization with scope "all"; the outcome reaches qqListener through
                // onActivityResult.
                mTencent.login(this, "all", qqListener);
                break;
        }
    }

    //QQ 授权结果
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // The cast assumes the SDK delivers a Bundle; missing keys give null strings that are
            // passed on as they are, and "qq" tags the login source.
            Bundle user = (Bundle) o;
            showLoading();
            mPresenter.loginWithQQorWX(user.getString("openid"), user.getString("nickname"), user.getString("gender"),
                    user.getString("figureurl"), "qq", user.getString("unionid"));
        }

        @Override
        public void onError(UiError uiError) {
            showFailedError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the SDK's activity result to qqListener; without this call the QQ authorization
        // never reports back.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown first, then the screen leaves the shared activity list.
        mPresenter.onDestory();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void setTestBtnEnable(boolean enable) {
        btnGetCode.setEnabled(enable);
    }

    @Override
    public void setPhone(String phone) {
        etPhone.setText(phone);
    }

    @Override
    public String getPhone() {
        // Trimmed, so surrounding spaces never reach the presenter; getNumber does the same for
        // the code field.
        return etPhone.getText().toString().trim();
    }

    @Override
    public void showNoReceiverBtn() {
        tvNoReceiver.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoReceiverBtn() {
        tvNoReceiver.setVisibility(View.GONE);
    }

    @Override
    public void showFailedError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showLoginSuccess() {
        ToastUtils.show(getResources().getString(R.string.text_login_success));
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showSuccess() {
        ToastUtils.show(getResources().getString(R.string.text_send_code_success));
    }

    @Override
    public String getNumber() {
        return etCode.getText().toString().trim();
    }
}
