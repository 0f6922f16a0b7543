/*
 * Runs the app's start screen. It lays out four entry tiles and an image banner, checks the server
 * for a newer app version, and routes tile taps to the matching screens. On create, a build with
 * BuildConfig.isGoogle first asks the server for an approval flag and runs the version check with
 * area "1" only when that flag is 1; other builds check with area "0" at once. The version reply
 * fills the shared dialog builder and may set isForce, which onResume and the dialog's key
 * listener read to keep a forced update on screen or to close the screen. The banner request sets
 * isNetErr, which later changes where the massage tile leads.
 */
package com.fendarel.xzjs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fendarel.xzjs.home.HomeActivity;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.GlideImageLoader;
import com.fendarel.xzjs.util.MyLogUtil;
import com.youth.banner.Banner;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.AppUpdate;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private LinearLayout mLlMassage;
    private LinearLayout mLlShop;
    private LinearLayout mLlFind;
    private LinearLayout mLlMine;
    private ImageView mIvBanner;

    /**
     * Shared builder for the update dialog; checkVersion sets its message and buttons, and
     * showAlertDialog builds a fresh dialog from it each time.
     */
    protected AlertDialog.Builder mAlertDialog;
    private ProgressDialog progressDialog;
    /**
     * The dialog last built from mAlertDialog; onResume shows it again while isForce is set.
     */
    private Dialog dialog;
    private Activity mContext;
    /**
     * True only when the latest reply demands an update that the installed version is too old to
     * skip; it makes the back key close the screen and makes onResume bring the dialog back.
     */
    private boolean isForce = false;
    /**
     * Set to true after the banner request fails at the network level, and back to false by any
     * server reply, good or bad; read by onClick.
     */
    private boolean isNetErr = false;
    private Banner banner;
    /**
     * Time of the last back press that did not exit; starting at 0 makes the first press always
     * fall outside the 1000 ms window.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.isGoogle) {
            setContentView(R.layout.activity_main_google);
        } else {
            setContentView(R.layout.activity_main);
        }
        mContext = this;
        progressDialog = new ProgressDialog(this);
        mAlertDialog = new AlertDialog.Builder(this);
        // Creating a dialog here means the field holds a dialog before any update reply arrives.
        dialog = mAlertDialog.create();
        if (!BuildConfig.isGoogle) {
            checkVersion("0");
        } else {
            checkStore();
        }
        initView();
    }

    /**
     * 检查后台是否审核
     */
    private void checkStore() {
        HttpService.getInstance().check(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                //{"dataList":null,"appflag":1}
                MyLogUtil.e("检查审核" + object.toString());
                try {
                    // A reply that is not JSON or lacks an int appflag throws JSONException and is
                    // only logged, so no version check runs; any value other than 1 also skips the
                    // check.
                    boolean isCompliant = new JSONObject(object.toString()).getInt("appflag") == 1;
                    //合规
                    if (isCompliant) {
                        checkVersion("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                MyLogUtil.e("检查审核 onErrorResponse  " + commonParams.toString());
            }

            // A network failure is ignored: no version check runs and no message is shown.
            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }

    /**
     * 检查读取手机状态权限
     */
    private void checkPermission() {
        // With the permission missing, the consent prompt shows only while the "isShowState"
        // preference is true, which it is by default; refusing stores false so the prompt never
        // returns. With the permission granted, the device id is built at once.
        int status = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        Log.e("BaseApplication ", "权限READ_PHONE_STATE    " + status);
        if (status != PackageManager.PERMISSION_GRANTED) {
            boolean isShowState = PreferencesUtils.getBoolean("isShowState", true);
            if (isShowState) {

                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("需要读取设备信息来生成用户唯一标识，是否同意？")
                        .setPositiveButton("同意",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses request code 10001, the case that
                                        // onRequestPermissionsResult switches on.
                                        ActivityCompat.requestPermissions(mContext,
                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                10001);

                                    }
                                }).setNegativeButton("不同意",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferencesUtils.putBoolean("isShowState", false);
                            }
                        }).create().show();
            }
        } else {
            DeviceInfo.getInstance().initDeviceId();
        }
    }

    /**
     * 接收权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10001:
                break;
        }
    }

    public void showAlertDialog() {
        // show() builds a new dialog from the shared builder and replaces the field, so onResume
        // always checks the most recent one.
        dialog = mAlertDialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes a forced dialog together with this screen, but otherwise closes only
                // the dialog.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (isForce) {
                        dialog.dismiss();
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
                // Returning true for every key, back or not, marks it handled, so the dialog's
                // default back handling never runs.
                return true;
            }
        });
    }

    /**
     * A forced update dialog that "update now" closed comes back when the user returns without
     * updating.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isForce && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initView() {
        mLlMassage = (LinearLayout) findViewById(R.id.ll_massage);
        mLlShop = (LinearLayout) findViewById(R.id.ll_shop);
        mLlFind = (LinearLayout) findViewById(R.id.ll_find);
        mLlMine = (LinearLayout) findViewById(R.id.ll_mine);
        mLlMassage.setOnClickListener(this);
        mLlShop.setOnClickListener(this);
        mLlFind.setOnClickListener(this);
        mLlMine.setOnClickListener(this);
        banner = (Banner) findViewById(R.id.banner);
        initBanner();
    }

    private void initBanner() {
        List<String> imgUrls = new ArrayList<>();
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // The banner keeps a 75:39 width to height ratio using integer math; a width of 1080 gives
        // 1080 * 39 / 75 = 561, with the fraction dropped.
        params.height = DeviceInfo.width * 39 / 75;
        banner.setImageLoader(new GlideImageLoader());
        //设置指示器位置（居中）
        banner.setIndicatorGravity(6);
        HttpService.getInstance().getBanner(MyApplication.language, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                isNetErr = false;
                MyLogUtil.e(object.toString());
                // Clearing first keeps the list to this reply's images only.
                imgUrls.clear();
                try {
                    JSONArray jsonArray = new JSONArray(object.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws when an entry has no imgUrl; the loop then stops, and
                        // the images read before that entry are still shown below.
                        String img = jsonObject.getString("imgUrl");
                        // An entry without "videoUrl" reads it as empty and keeps its image.
                        jsonObject.optString("videoUrl");
                        imgUrls.add(img);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                banner.setImages(imgUrls);
                banner.start();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // A server-side error still counts as reachable, so the massage tile keeps the
                // login path.
                isNetErr = false;
            }

            @Override
            public void onErrorNetwork(String error) {
                isNetErr = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_massage:
                // Without network, the tile skips the login check and opens ProgramActivity.
                // Otherwise a logged-out user goes to SelectCountryActivity, and a logged-in user
                // goes to MassagerActivity when MyApplication.isSelected() is true, else to
                // ProgramActivity.
                if (isNetErr) {
                    intent = new Intent(mContext, ProgramActivity.class);
                } else {
                    //是否登录
                    if (DeviceInfo.isLogin) {
                        if (MyApplication.isSelected()) {
                            intent = new Intent(mContext, MassagerActivity.class);
                        } else {
                            intent = new Intent(mContext, ProgramActivity.class);
                        }
                    } else {
                        intent = new Intent(mContext, SelectCountryActivity.class);
                    }
                }
                break;
            case R.id.ll_shop:
                intent = new Intent(mContext, HomeActivity.class);
                // The three lower tiles open the same HomeActivity and differ only in the "Index"
                // extra: 0, 1 and 2.
                intent.putExtra("Index", 0);
                break;
            case R.id.ll_find:
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("Index", 1);
                break;
            case R.id.ll_mine:
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("Index", 2);
                break;
            default:
                break;
        }
        // intent stays null for any unmatched view id, and then nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 跳转到应用详情
     */
    private void launchAppDetail() {
        try {

            // 跳转到market
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            // Any app that handles market links may answer; if none does, startActivity throws and
            // the exception is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses less than 1000 ms apart send the task to the background. For
            // example, presses at 5000 and 5600 ms differ by 600 and exit, while a press at 6200
            // after one at 5000 only restarts the window and shows the hint.
            if ((System.currentTimeMillis() - startTime) < 1000) {
                onback();
                return true;
            } else {
                startTime = System.currentTimeMillis();
                ToastUtils.show("再点一次退出");
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onback() {
        // moveTaskToBack keeps this activity alive behind other apps instead of finishing it.
        moveTaskToBack(true);
    }

    /**
     * 推送到自己服务器
     */
    private void sendRegistrationToServer() {
        String token;
        int deviceType;
        // When DeviceInfo has no phone, the "DEVICE_TOKEN" value is sent as type 2; when it has
        // one, "DEVICE_TOKEN_JPUSH" is sent as type 3.
        if (TextUtils.isEmpty(DeviceInfo.phone)) {
            token = PreferencesUtils.getString("DEVICE_TOKEN");
            deviceType = 2;
        } else {
            token = PreferencesUtils.getString("DEVICE_TOKEN_JPUSH");
            deviceType = 3;
        }

        // With no stored token there is nothing to register, so no request is made.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpService.getInstance().sendDeviceToken(token, deviceType, new NetworkCallback() {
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
     * 获取最新app信息
     */
    private void checkVersion(String area) {
        // area is "0" for other builds and "1" after the approval check in Google builds; each of
        // the three callbacks below closes the progress dialog.
        HttpService.getInstance().update(area, new NetworkCallback<AppUpdate>() {
            @Override
            public void onResponse(AppUpdate object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // A reply that comes after the screen is closing shows no dialog.
                if (object != null && !isFinishing()) {
                    // Only a server version strictly above DeviceInfo.vcode opens the dialog; an
                    // equal or lower one does nothing.
                    if (object.getVersion() > DeviceInfo.vcode) {
                        LogUtil.e(TAG, "版本更新onResponse: " + object.toString());
                        mAlertDialog.setMessage(getResources().getString(R.string.new_version)
                                + object.getVName()
                                + getResources().getString(R.string.new_version_content)
                                + object.getDescription())
                                .setPositiveButton(getResources().getString(R.string.update_now),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Google builds open the Play Store app directly;
                                                // other builds let any market handler respond.
                                                if (BuildConfig.isGoogle) {
                                                    jumpGoogleStore();
                                                } else {
                                                    launchAppDetail();
                                                }
                                            }
                                        });
                        // With updateForce 1, the update is forced only when even the lowest
                        // supported version is newer than the installed one. With vcode 10, a
                        // lowest of 11 forces it, while a lowest of 10 gives a skippable dialog
                        // with a later button. Any other updateForce value is always skippable.
                        if (object.getUpdateForce() == 1) {
                            if (object.getLowestVersion() > DeviceInfo.vcode) {
                                isForce = true;
                            } else {
                                mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                                isForce = false;
                            }
                        } else {
                            mAlertDialog.setNegativeButton(getResources().getString(R.string.update_next), null);
                            isForce = false;
                        }
                        showAlertDialog();
                    }
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                LogUtil.e(TAG, "版本更新:onErrorResponse   " + commonParams.toString());
                dismissProgressDialog();
            }

            @Override
            public void onErrorNetwork(String error) {
                LogUtil.e(TAG, "版本更新:onErrorNetwork    " + error.toString());
                // On a network error the user is told the check failed, and no update dialog is
                // shown.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
                dismissProgressDialog();
            }
        });
    }

    private void jumpGoogleStore() {
        String GOOGLE_PLAY = "com.android.vending";
        try {
            if (TextUtils.isEmpty(getPackageName())) {
                return;
            }
            // 跳转到market
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the link to the Play Store app; when that app is absent,
            // startActivity throws and the empty catch leaves the screen as it is.
            intent.setPackage(GOOGLE_PLAY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissProgressDialog() {
        // Dismissal is skipped once mContext is finishing or destroyed, since that dialog's window
        // may already be gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                progressDialog.dismiss();
            }
        }
    }
}
