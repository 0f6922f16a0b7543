/*
 * Shows the share dialog and does WeChat image sharing itself, while handing QQ and QQ-Zone
 * sharing back to the hosting activity. initView attaches one click listener to every dialog
 * button and then calls initData. initData creates the WeChat and QQ SDK objects and reads the
 * image path from the fragment arguments. WeChat clicks decode the image, attach a 150-pixel
 * thumbnail, send a request and then finish the activity. QQ clicks first check that the QQ
 * package is installed and then call the static callback set by newInstance. Cancel and the outer
 * area simply close the activity.
 */
package com.fendarel.xzjs.util.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.MyLogUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 分享
 */
public class ShareFragment extends BaseFragment {
    /**
     * The key under which both ShareActivity and this fragment read the image path. The activity
     * copies its intent extras into these arguments, so one key serves both.
     */
    public static String FILE_ABSOLUTE_PATH = "FILE_ABSOLUTE_PATH";
    private final String TAG = "ShareUserEditFragment";
    private static final int THUMB_SIZE = 150;
    /**
     * Static, so each call to newInstance overwrites it for all instances. The click handler calls
     * it for the QQ buttons, so it must be set before those clicks.
     */
    private static ShareActivity.ShareCallback callback;
    private static ShareActivity.uiListener uiListener;
    Context context;
    private File file;
    private String filePath;
    /**
     * wechat share
     */
    private IWXAPI wxApi;
    /**
     * qq share
     */
    private Tencent tencent;

    public ShareFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Stores the callback in the static field and returns a fresh fragment without arguments. The
     * caller sets the arguments afterwards.
     */
    public static ShareFragment newInstance(ShareActivity.ShareCallback callback) {
        ShareFragment.callback = callback;
        return new ShareFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share;
    }


    @Override
    protected int getTitleStringId() {
        return R.string.app_name;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    public void initView(View view) {
        setHasOptionsMenu(true);
        View tvCancel = view.findViewById(R.id.tv_dialog_share_cancel);
        View llDialogOut = view.findViewById(R.id.ll_share_dialog_out);
        View llWeixinShare = view.findViewById(R.id.ll_share_dialog_weibo);
        View llFriendGroupShare = view.findViewById(R.id.ll_share_dialog_friend_group);
        View llWechatFriendShare = view.findViewById(R.id.ll_share_dialog_wechat_friend);
        View llQQZoneShare = view.findViewById(R.id.ll_share_dialog_zone);
        View llQQFriendShare = view.findViewById(R.id.ll_share_dialog_qq_friend);


        View.OnClickListener onClickListener = new MyOnClickListenerListener();
        tvCancel.setOnClickListener(onClickListener);
        llDialogOut.setOnClickListener(onClickListener);
        llWeixinShare.setOnClickListener(onClickListener);
        llFriendGroupShare.setOnClickListener(onClickListener);
        llWechatFriendShare.setOnClickListener(onClickListener);
        llQQZoneShare.setOnClickListener(onClickListener);
        llQQFriendShare.setOnClickListener(onClickListener);
        // initData fills wxApi and filePath, which the click handler reads, so it runs here before
        // any button can be tapped.
        initData();
    }

    private void initData() {
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            filePath = bundle.getString(FILE_ABSOLUTE_PATH);
            // file is created only for a non-empty path. With no arguments or no path, filePath
            // stays null, and shareWeCath then returns without sending.
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
        }
        LogUtil.d(TAG, "share   filePath    " + filePath);
        LogUtil.d(TAG, "share   file        " + file);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type. For example, "img" at 1000 ms
        // gives "img1000". A null type yields only the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private void setUpHospitalRecyclerView(RecyclerView recyclerView) {

    }

    private void setUpStoreRecyclerView(RecyclerView recyclerView) {

    }

    private void setUpNewsRecyclerView(RecyclerView recyclerView) {

    }


    /**
     * wechat share
     *
     * @param isFriendGroup true to share to the moments, false to a friend
     * @param path          local image path
     */
    private void shareWeCath(boolean isFriendGroup, String path) {
        // An empty path, or a file that can't be decoded, ends the share silently. The caller
        // still finishes the activity afterwards.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is forced to 150 by 150 pixels whatever the source shape, so a 1080x1920
        // image is squashed into a square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size bitmap is recycled once the thumbnail exists, so it must not be drawn or
        // read after this line.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // isFriendGroup picks the timeline scene (moments) when true, or the chat session scene (a
        // single friend) when false.
        req.scene = isFriendGroup ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    /**
     * @param context context
     * @return boolean true ,if QQ   Client it's available.
     * false ,if QQ   Client it's unavailable.
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the QQ package name, with flags 0 for no extra
        // details. It returns true on the first match, and false when the list is null or holds no
        // match.
        @SuppressLint("WrongConstant") List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    class MyOnClickListenerListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each WeChat option checks the WeChat app first. If it is missing, the handler shows
            // a toast and returns without closing. Otherwise it sends the request and finishes the
            // activity at once, without waiting for a result.
            switch (v.getId()) {
                case R.id.ll_share_dialog_friend_group:
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show(getResources().getString(R.string.check_wechat));
                        return;
                    }
                    shareWeCath(true, filePath);
                    getActivity().finish();
                    break;
                case R.id.ll_share_dialog_wechat_friend:
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.show(getResources().getString(R.string.check_wechat));
                        return;
                    }
                    shareWeCath(false, filePath);
                    getActivity().finish();
                    break;
                case R.id.ll_share_dialog_out:
                case R.id.tv_dialog_share_cancel:
                    getActivity().finish();
                    break;
                // QQ options don't finish here. The activity's uiListener closes the screen once
                // the QQ SDK reports success, error or cancel.
                case R.id.ll_share_dialog_qq_friend:
                    if (!isQQClientAvailable(getActivity())) {
                        ToastUtils.show(getResources().getString(R.string.check_qq));
                        return;
                    }
                    ShareFragment.callback.shareQQ();

                    break;
                case R.id.ll_share_dialog_zone:
                    if (!isQQClientAvailable(getActivity())) {
                        ToastUtils.show(getResources().getString(R.string.check_qq));
                        return;
                    }
                    ShareFragment.callback.shareQZone();
                    break;

            }
        }
    }

    /**
     * Shows fixed toast texts for success and cancel and only logs errors. Unlike the activity's
     * listener, it never finishes the activity.
     */
    class uiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            MyLogUtil.e(TAG, "IUiListener    onComplete   ");
            ToastUtils.show("分享成功");

        }

        @Override
        public void onError(UiError uiError) {
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorDetail);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorMessage);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorCode);
        }

        @Override
        public void onCancel() {
            ToastUtils.show("分享取消");
            MyLogUtil.e(TAG, "IUiListener    onCancel   ");
        }
    }

}
