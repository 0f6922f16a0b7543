/*
 * Second step of sign-up or password reset: the user types the emailed code and a password twice,
 * and the MD5 digest of the password goes to either the password-change or the registration
 * request, chosen by the TYPE extra. A Handler on the creating thread drives a countdown that
 * starts at 90 and updates the resend label once a second. When the count drops below zero, the
 * label turns into a resend button that asks for a new code for DeviceInfo.email and, on success,
 * restarts the countdown. On success of either request, every activity registered with
 * ActivityManager is finished and the login screen opens.
 */
package com.fendarel.xzjs.usercenter.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.login.OtherLoginActivity;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.MD5;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

public class RegisterActivity extends BaseActivity {

    private int type;

    private EditText etCode;
    private EditText etPwd;
    private EditText etPwd2;
    private Button btnRegister;
    private TextView tvResend;
    /**
     * Localized seconds suffix appended to the count; it is loaded in init() before the countdown
     * starts.
     */
    private String second;
    /**
     * Counts down once per tick; it is reset to 90 after a successful resend.
     */
    private int count = 90;

    private Runnable countdownTask;
    /**
     * With the no-argument constructor, messages are handled on the thread that created the
     * activity, so count and tvResend are only touched there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Worked example: the first tick shows 90 and leaves 89, the tick at about 90 s
                // shows 0 and leaves -1, and the next tick switches to resend, about 91 s after
                // start.
                if (count < 0) {
                    tvResend.setClickable(true);
                    tvResend.setText(getResources().getString(R.string.text_resend));
                    // Removing every pending callback also drops the self-rescheduled
                    // countdownTask, which stops the ticks until getEmailCode() posts it again.
                    handler.removeCallbacksAndMessages(null);
                    // A fresh listener replaces any earlier one each time the countdown ends.
                    tvResend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog(getResources().getString(R.string.text_sending_code));
                            getEmailCode(DeviceInfo.email);
                        }
                    });
                } else {
                    // Concatenates the number with the suffix, e.g. 42 followed by the seconds
                    // text.
                    tvResend.setText(count + second);
                    count--;
                }
            }
        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.text_setting_pwd;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        type = getIntent().getIntExtra("TYPE", OtherLoginActivity.TYPE_FORGET);
        // The suffix must exist before the first tick, which runs as soon as the task is posted
        // below.
        second = getResources().getString(R.string.text_second);
        initView();
        // Each run sends message 0 and reposts itself one second later, so it repeats until the
        // handler's queue is cleared.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 1000);//每隔1s执行
            }
        };
        handler.post(countdownTask);//开始计时
        onclick();
    }

    private void onclick() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                String pwd = etPwd.getText().toString();
                String pwd2 = etPwd2.getText().toString();
                // Both passwords must have at least 6 characters before the other checks run.
                if (pwd.length() < 6) {
                    ToastUtils.show(getResources().getString(R.string.text_pwd_length_6));
                    return;
                }
                if (pwd2.length() < 6) {
                    ToastUtils.show(getResources().getString(R.string.text_pwd_length_6));
                    return;
                }
                // The length checks above already reject empty passwords, so in practice this only
                // fires for an empty code.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                    ToastUtils.show(getResources().getString(R.string.text_empty_pwd));
                    return;
                }
                if (!pwd.equals(pwd2)) {
                    ToastUtils.show(getResources().getString(R.string.text_pwd_disagree));
                    return;
                }

                // getBytes() uses the platform default charset; only the hex digest, never the
                // plain text, is passed to either request.
                String md5Pwd = MD5.getMessageDigest(pwd.getBytes());

                showProgressDialog(getResources().getString(R.string.text_registering));
                // TYPE_FORGET goes to the password change; any other value goes to registration.
                if (type == OtherLoginActivity.TYPE_FORGET) {
                    forgetPassword(code, md5Pwd);
                } else {
                    toRegister(code, md5Pwd);
                }
            }
        });
    }

    /**
     * Removes this activity from ActivityManager once its window detaches; onDestroy below only
     * clears the handler.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword(String code, String md5Pwd) {
        // Sends the address stored by EditMailActivity together with the code and the hashed
        // password.
        HttpService.getInstance().changePwdWithEmail(DeviceInfo.email, code, md5Pwd, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                if (baseParams.getCode() == AppErrorEnums.APP_OK.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_success_2));
                    // Finishes the activities registered with ActivityManager, which include this
                    // one and EditMailActivity, and then opens the login screen.
                    ActivityManager.getInstance().finishAll();
                    startActivity(new Intent(mContext, OtherLoginActivity.class));
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                // Maps error codes to messages: authentication failure means the mail is wrong, a
                // wrong code or bad arguments mean the code is wrong, and a general error or
                // missing user gives the user error. Any other code only closes the dialog.
                if (baseParams.getCode() == AppErrorEnums.APP_AUTHENTICATION_FAILURE.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_err_mail));
                } else if (baseParams.getCode() == AppErrorEnums.APP_CODE_WRONG.getCode() || baseParams.getCode() == AppErrorEnums.APP_ARGS_ERRORS.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_err_code));
                } else if (baseParams.getCode() == AppErrorEnums.APP_ERROR.getCode() || baseParams.getCode() == AppErrorEnums.APP_NOT_EXIST_USER.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_user_err));
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    /**
     * 注册
     */
    private void toRegister(String code, String pwd) {
        // Same flow as forgetPassword, but it calls the email registration request.
        HttpService.getInstance().registerWithEmail(DeviceInfo.email, code, pwd, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                if (baseParams.getCode() == AppErrorEnums.APP_OK.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_success_2));
                    ActivityManager.getInstance().finishAll();
                    startActivity(new Intent(mContext, OtherLoginActivity.class));
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                // Only two error codes get a message here; every other code just closes the
                // dialog.
                if (baseParams.getCode() == AppErrorEnums.APP_AUTHENTICATION_FAILURE.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_err_mail));
                } else if (baseParams.getCode() == AppErrorEnums.APP_CODE_WRONG.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_register_err_code));
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    private void initView() {
        etCode = findViewById(R.id.et_register_number);
        etPwd = findViewById(R.id.et_register_pwd);
        etPwd2 = findViewById(R.id.et_register_pwd_again);
        btnRegister = findViewById(R.id.btn_next);
        tvResend = findViewById(R.id.tv_resend);
        // The resend label stays inert until the countdown reaches its end.
        tvResend.setClickable(false);
        if (type == OtherLoginActivity.TYPE_FORGET) {
            btnRegister.setText(getResources().getString(R.string.text_change_pwd));
        } else {
            btnRegister.setText(getResources().getString(R.string.text_register_success));
        }
    }

    /**
     * True only for zero-length text; a field holding spaces counts as filled.
     */
    private boolean checkEmpty(EditText et) {
        return TextUtils.isEmpty(getETContent(et));
    }

    private String getETContent(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * 再次获取验证码
     *
     * @param mailNumber
     */
    private void getEmailCode(String mailNumber) {
        HttpService.getInstance().getEmailCode(mailNumber, new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                if (baseParams.getCode() == AppErrorEnums.APP_OK.getCode()) {
                    ToastUtils.show(getResources().getString(R.string.text_send_code_success));
                    // Restarting works because the handler queue was cleared when the count went
                    // below zero, so only one countdownTask runs again from 90.
                    count = 90;
                    tvResend.setClickable(false);
                    handler.post(countdownTask);
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean baseParams) {
                dismissProgressDialog();
                // On failure the label stays as a clickable resend button, so the user can retry.
                ToastUtils.show(baseParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating countdownTask so no tick updates the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);//防止内存的泄漏
    }
}
