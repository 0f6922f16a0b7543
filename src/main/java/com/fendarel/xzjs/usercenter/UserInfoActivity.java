/*
 * Profile screen that shows the avatar, nickname and gender held in DeviceInfo and lets the user
 * change them. Avatar and nickname changes go to the server through updateUserInfo, whose success
 * response rewrites DeviceInfo before showInfo redraws the screen. Gender is written straight into
 * DeviceInfo and redrawn without any request. A new avatar comes from the camera or the gallery
 * via onActivityResult, is scaled to 200 pixels wide and is uploaded as a Base64 JPEG string.
 */
package com.fendarel.xzjs.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.view.CircleImageView;
import com.fendarel.xzjs.view.SelectPhotoPopup;
import com.fendarel.xzjs.view.SelectSexPopup;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.Gender;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、昵称、性别
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_LOCAL = 2;
    /**
     * Target avatar width in pixels; the height follows the source's aspect ratio.
     */
    private static final int HEAD_SIZE = 200;

    private CircleImageView ivHead;
    private TextView tvNickname;
    private TextView tvSex;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.text_user_info;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        ivHead = findViewById(R.id.iv_head);
        tvNickname = findViewById(R.id.tv_nickname);
        tvSex = findViewById(R.id.tv_sex);
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        showInfo();
    }

    /**
     * Redraws all three rows from DeviceInfo, so it is called again after every change to them.
     */
    private void showInfo() {
        // Loads with the application context, and the placeholder shows while the image loads.
        Glide.with(MyApplication.getmContext())
                .load(DeviceInfo.imgLink)
                .dontAnimate()
                .placeholder(R.drawable.icon_header)
                .into(ivHead);
        tvNickname.setText(DeviceInfo.getNickName());
        // DeviceInfo.sex holds the Gender value as a string, so each enum value is converted
        // before comparing; any other value, null included, leaves the field empty.
        if (String.valueOf(Gender.MALE.getValue()).equals(DeviceInfo.sex)) {
            tvSex.setText(R.string.text_male);
        } else if (String.valueOf(Gender.FEMALE.getValue()).equals(DeviceInfo.sex)) {
            tvSex.setText(R.string.text_female);
        } else {
            tvSex.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                SelectPhotoPopup photoPopup = new SelectPhotoPopup(mContext);
                photoPopup.setOnItemClickListener(new SelectPhotoPopup.OnItemClickListener() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onCameraClick() {
                        // Camera intent with no output URI, so the result carries only a small
                        // bitmap in the "data" extra, which onActivityResult reads.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    }

                    @Override
                    public void onLocalClick() {
                        // Gallery pick; the chosen image's content URI comes back as
                        // data.getData().
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LOCAL);
                    }
                });
                photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_nickname:
                // Prefilled with the current nickname, and final so the positive-button listener
                // can read it.
                final EditText etNickname = new EditText(mContext);
                etNickname.setText(DeviceInfo.getNickName());
                // Configures the base class's mAlertDialog; showAlertDialog then displays it.
                mAlertDialog.setTitle(R.string.text_nickname)
                        .setView(etNickname)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String nickname = etNickname.getText().toString().trim();
                                // An empty or all-space name only shows a toast, and no request is
                                // sent.
                                if (TextUtils.isEmpty(nickname)) {
                                    ToastUtils.show(getResources().getString(R.string.text_nickname_empty));
                                    return;
                                }
                                // Passes null for the avatar, just as onActivityResult passes null
                                // for the nickname.
                                updateUserInfo(null, nickname);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);
                showAlertDialog();
                break;
            case R.id.rl_sex:
                SelectSexPopup sexPopup = new SelectSexPopup(mContext);
                sexPopup.setOnItemClickListener(new SelectSexPopup.OnItemClickListener() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onMaleClick() {
                        // Stored only locally in DeviceInfo, with no server request; showInfo then
                        // redraws the row.
                        DeviceInfo.getInstance().setSex(String.valueOf(Gender.MALE.getValue()));
                        showInfo();
                    }

                    @Override
                    public void onFemaleClick() {
                        DeviceInfo.getInstance().setSex(String.valueOf(Gender.FEMALE.getValue()));
                        showInfo();
                    }
                });
                sexPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results stop here without an upload.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera returns its thumbnail under the "data" extra; the cast assumes a Bitmap.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_LOCAL && data.getData() != null) {
            // try-with-resources closes the stream; any failure leaves bitmap null, and the check
            // below then stops the upload.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no bitmap there is nothing to upload; otherwise the next step scales it to 200
        // wide, keeping the ratio by integer arithmetic: an 800x600 source gives 200*600/800 = 150
        // high.
        if (bitmap == null) {
            return;
        }
        //头像缩小后以 base64 的 jpg 上传
        Bitmap head = Bitmap.createScaledBitmap(bitmap, HEAD_SIZE, HEAD_SIZE * bitmap.getHeight() / bitmap.getWidth(), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on a single line with no newlines.
        head.compress(Bitmap.CompressFormat.JPEG, 80, out);
        updateUserInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), null);
    }

    private void updateUserInfo(String head, String nickname) {
        // Each of the three callbacks dismisses this dialog, so every outcome closes it.
        showProgressDialog();
        HttpService.getInstance().updateUserInfo(head, nickname, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                try {
                    // Expects a JSON object payload; optString gives an empty string for a missing
                    // key, so once parsing succeeds both fields are overwritten. On a parse error
                    // DeviceInfo stays unchanged, but the screen still redraws.
                    JSONObject user = new JSONObject(object.toString());
                    DeviceInfo.getInstance().setImgLink(user.optString("headimgurl"));
                    DeviceInfo.getInstance().setNickName(user.optString("nickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showInfo();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // No toast is shown when checkLoginAndStartLogin returns true; otherwise the
                // server's error text is shown.
                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                    ToastUtils.show(commonParams.getErrorStr());
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                // The raw error string is not shown; a fixed network message replaces it.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
