/*
 * Email-and-password login screen built on BaseActivity's template methods. onLoginClick checks
 * the inputs, hashes the password with MD5 and hands it to toLogin. On success, toLogin stores the
 * token, profile and family members in shared singletons, broadcasts the login notification,
 * uploads the push registration id and finishes every registered activity. The screen registers
 * itself with ActivityManager in init and removes itself in onDestroy, so finishAll can close it.
 * onRegisterClick opens EditMailActivity in forget-password or register mode.
 */
package com.fendarel.xzjs.usercenter.login;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.register.EditMailActivity;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.RegexValidateUtils;
import fenrolix.com.taxilibrary.utils.basic.MD5;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginActivity extends BaseActivity {


    private EditText etLoginPhone;
    private EditText etLoginTestnumber;
    private Button btnLoginStart;
    private TextView tvForgetPassword;
    private TextView tvRegister;
    /**
     * Extra key under which onRegisterClick passes TYPE_FORGET or TYPE_REGISTER to
     * EditMailActivity.
     */
    public static final String TYPE = "TYPE";// TYPE，1忘记密码，2注册
    public static final int TYPE_FORGET = 1;
    public static final int TYPE_REGISTER = 2;


    @Override
    protected int getTitleStringId() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void init() {
        // Registering here is what lets finishAll close this screen after a successful login.
        ActivityManager.getInstance().addActivity(this);
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginTestnumber = (EditText) findViewById(R.id.et_login_testnumber);
        btnLoginStart = (Button) findViewById(R.id.btn_login_start);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        // Html.fromHtml with two font tags shows the first string in white and the second in a red
        // tone inside one TextView.
        tvRegister.setText(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.text_no_account_1) + "</font><font color='#fd425d'>" + getResources().getString(R.string.text_no_account_2) + "</font>"));
        // The null check must come before trim(), and a value made only of spaces is not
        // prefilled.
        if (DeviceInfo.email != null) {
            if (!TextUtils.isEmpty(DeviceInfo.email.trim())) {
                etLoginPhone.setText(DeviceInfo.email);
            }
        }
    }

    @Override
    protected boolean lightTheme() {
        return false;
    }

    /**
     * Checks run in this order: email format, then empty fields, then password length. A
     * 5-character password is rejected, and a 6-character one passes. The progress dialog is shown
     * before the request, and every callback in toLogin dismisses it.
     */
    public void onLoginClick(View view) {
        final String mailNumber = etLoginPhone.getText().toString();
        String password = etLoginTestnumber.getText().toString();
        if (!RegexValidateUtils.regexEmail(mailNumber)) {
            ToastUtils.show(getResources().getString(R.string.mail_number_correct));
            return;
        }
        if (TextUtils.isEmpty(mailNumber) || TextUtils.isEmpty(password)) {
            //邮箱或密码为空
            ToastUtils.show(getResources().getString(R.string.text_empty));
            return;
        }
        if (password.length() < 6) {
            ToastUtils.show(getResources().getString(R.string.text_pwd_length_6));
            return;
        }
        showProgressDialog(getResources().getString(R.string.text_logining));
        // getBytes() uses the platform default charset; only the MD5 digest is sent, never the
        // typed password.
        String md5Pwd = MD5.getMessageDigest(password.getBytes());
        toLogin(mailNumber, md5Pwd);
    }


    /**
     * mailNumber is final so that the success callback can store it as the account email.
     */
    private void toLogin(final String mailNumber, String password) {
        HttpService.getInstance().loginWithEmail(mailNumber, password, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // The token is saved before the body is parsed, so it is kept even if parsing
                // throws.
                DeviceInfo.getInstance().setToken(commonParams.getToken());

                try {
                    JSONObject rootJson = new JSONObject(object.toString());
                    String userId = rootJson.optString("userId");
                    DeviceInfo.getInstance().setEmail(mailNumber);
                    DeviceInfo.getInstance().setIsLogin(true);
                    // As in the phone login, the login flag and the broadcast come before the
                    // "user" object is read, so a missing "user" leaves the profile unset after
                    // the user is already marked logged in.
                    Notify.getInstance().notifyChange("SYSTEM_LOGING_SUCCESS");

                    JSONObject userjson = rootJson.getJSONObject("user");
                    String sex = userjson.optString("sex");
                    String nickname = userjson.optString("nickname");
                    String imgLink = userjson.optString("headimgurl");
                    long birthday = userjson.optLong("birthday");
                    Date date = new Date(birthday);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String birth = simpleDateFormat.format(date);
                    DeviceInfo.getInstance().setUid(userId);
                    DeviceInfo.getInstance().setSex(sex);
                    DeviceInfo.getInstance().setImgLink(imgLink);
                    DeviceInfo.getInstance().setNickName(nickname);
                    DeviceInfo.getInstance().setBirth(birth);


                    //同时去保存成员信息
                    JSONArray jsonFamilyArray = rootJson.optJSONArray("family");
                    // "family" is optional; when it is absent, optJSONArray gives null and the
                    // cache is left untouched. Otherwise fastjson maps each element to a
                    // FamilyUserBean and the whole list is saved.
                    if (jsonFamilyArray != null) {
                        List<FamilyUserBean> dataList = JSON.parseArray(jsonFamilyArray.toString(), FamilyUserBean.class);
                        FamilyUserCache.getInstance().saveFamilyUserBeanList(dataList);
                    }

                    // Both this upload and finishAll are inside the try, so a JSONException skips
                    // them and the screen stays open with its dialog dismissed.
                    sendRegistrationToServer();
                    //关闭页面
                    ActivityManager.getInstance().finishAll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // Only these two error codes show a message, and both clear the password field;
                // any other code just closes the dialog.
                if(commonParams.getCode() == AppErrorEnums.APP_PASSWD_ERROR.getCode()){
                    ToastUtils.show(getResources().getString(R.string.text_mail_code_err));
                    etLoginTestnumber.setText("");
                }
                if(commonParams.getCode() == AppErrorEnums.APP_NOT_EXIST_USER.getCode()){
                    ToastUtils.show(getResources().getString(R.string.text_user_err));
                    etLoginTestnumber.setText("");
                }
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
        ActivityManager.getInstance().removeActivity(this);

    }

    /**
     * Only the "DEVICE_TOKEN" preference is read. When it is empty, nothing is sent; otherwise the
     * system type 2 is passed as is, and the outcome is only logged.
     */
    private void sendRegistrationToServer() {
        String registrationId = PreferencesUtils.getString("DEVICE_TOKEN");
        if (TextUtils.isEmpty(registrationId)) return;
        int system_type = 2;
        HttpService.getInstance().sendDeviceToken(registrationId, system_type, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                Log.e(TAG, "上传成功" + commonParams.getCode());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                Log.e(TAG, "上传失败" + commonParams.getCode());
            }

            @Override
            public void onErrorNetwork(String error) {
                Log.e(TAG, "上传失败" + error);
            }
        });
    }


    /**
     * The clicked view's id picks the mode. A view with any other id starts EditMailActivity with
     * no TYPE extra.
     */
    public void onRegisterClick(View view) {
        Intent intent = new Intent(mContext, EditMailActivity.class);
        if (view.getId() == R.id.tv_forget_password) {
            intent.putExtra(TYPE, TYPE_FORGET);
        }
        if (view.getId() == R.id.tv_register) {
            intent.putExtra(TYPE, TYPE_REGISTER);
        }
        startActivity(intent);
    }
}
