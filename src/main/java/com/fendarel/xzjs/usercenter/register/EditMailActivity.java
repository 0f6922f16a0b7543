/*
 * Collects an email address for the second step of sign-up or password reset, then requests a
 * verification code for it. init() reads the TYPE extra, prefills the field from DeviceInfo.email
 * in reset mode and wires the button. A valid address opens RegisterActivity with the same TYPE,
 * is stored in DeviceInfo and is passed to getEmailCode(). The activity adds itself to
 * ActivityManager on init and removes itself in onDestroy, so RegisterActivity's finishAll() can
 * reach it.
 */
package com.fendarel.xzjs.usercenter.register;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.login.OtherLoginActivity;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.RegexValidateUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class EditMailActivity extends BaseActivity {

    private EditText etLoginPhone;
    private Button btnNext;
    /**
     * Mode read from the TYPE extra; it is forwarded unchanged to RegisterActivity so both screens
     * agree on reset versus registration.
     */
    private int type;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_mail;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.mail_number;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        etLoginPhone = findViewById(R.id.et_login_phone);

        // A missing extra falls back to TYPE_FORGET, so this screen starts in reset mode unless
        // told otherwise.
        type = getIntent().getIntExtra("TYPE", OtherLoginActivity.TYPE_FORGET);
        Log.e("type", "" + type);
        if (type == OtherLoginActivity.TYPE_FORGET) {
            Log.e("type", "" + DeviceInfo.email);
            // The null check comes before trim() to avoid a NullPointerException; an address made
            // only of spaces is not prefilled.
            if (DeviceInfo.email != null && !TextUtils.isEmpty(DeviceInfo.email.trim())) {
                etLoginPhone.setText(DeviceInfo.email);
            }
        }

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(v -> {
            String mailNumber = etLoginPhone.getText().toString();
            // Input that fails the library's email pattern shows a toast and stops here, so no
            // screen is opened and no code is requested.
            if (!RegexValidateUtils.regexEmail(mailNumber)) {
                ToastUtils.show(getResources().getString(R.string.mail_number_correct));
                return;
            }
            showProgressDialog(getResources().getString(R.string.text_sending_code));
            // RegisterActivity is opened before the request returns; the progress dialog shown
            // above is closed by whichever callback below fires.
            Intent intent = new Intent(mContext, RegisterActivity.class);
            intent.putExtra("TYPE", type);
            startActivity(intent);
            // RegisterActivity reads DeviceInfo.email for its resend, reset and register requests,
            // so the typed address must be stored here.
            DeviceInfo.getInstance().setEmail(mailNumber);
            getEmailCode(mailNumber);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 获取注册邮箱验证码
     *
     * @param mailNumber
     */
    private void getEmailCode(String mailNumber) {
        HttpService.getInstance().getEmailCode(mailNumber, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                // A response whose code is not APP_OK only closes the dialog, with no toast.
                if (baseParams.getCode() == AppErrorEnums.APP_OK.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_send_code_success));
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                // Shows the server's error text as given.
                ToastUtils.show(baseParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }
}
