/*
 * Hosts the share screen: it supplies ShareFragment as its content and does QQ and QQ-Zone image
 * sharing when the fragment calls back. getFragment reads the image path from the launching intent
 * into filePath and copies the same extras into the fragment's arguments, so both sides see one
 * path. The fragment starts qqShare or shareToQzone through ShareCallback. Both send the image
 * with the QQ SDK, whose results come back through onActivityResult to uiListener, which shows a
 * toast and closes the activity.
 */
package com.fendarel.xzjs.util.share;

import android.content.Intent;
import android.os.Bundle;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.MyLogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenrolix.com.taxilibrary.activitys.BaseFragment;
import fenrolix.com.taxilibrary.activitys.BaseShuckActivity;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 分享
 */
public class ShareActivity extends BaseShuckActivity {
    private Tencent tencent;
    private IUiListener uiListener = new uiListener();
    /**
     * Passed to ShareFragment.newInstance, so the fragment's QQ and Zone buttons reach this
     * activity's tencent instance and filePath only through these two methods.
     */
    private ShareCallback callback = new ShareCallback() {
        @Override
        public void shareQQ() {
            qqShare();
        }

        @Override
        public void shareQZone() {
            shareToQzone();
        }
    };
    /**
     * Starts empty. It becomes null if the intent has no FILE_ABSOLUTE_PATH extra, and it keeps
     * the empty value if getFragment sees no intent.
     */
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    @Override
    protected BaseFragment getFragment() {
        ShareFragment fragment = ShareFragment.newInstance(callback);
        Intent intent = getIntent();
        if (fragment == null) {
            fragment = ShareFragment.newInstance(callback);
        }
        // The extras are copied as a whole, so the fragment reads the path under the same
        // FILE_ABSOLUTE_PATH key that was just read here.
        if (intent != null) {
            filePath = intent.getStringExtra(ShareFragment.FILE_ABSOLUTE_PATH);
            fragment.setArguments(intent.getExtras());
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //把QQ分享的结果交给回调
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        // For request code 10100 with one of the listed result codes, the returned data is also
        // passed to handleResultData, using the same listener.
        if (requestCode == 10100) {
            if (resultCode == 10103
                    || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, uiListener);
            }
        }
    }

    private void qqShare() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", getString(R.string.app_name));
        // Both share methods build the same bundle around filePath. The only difference is cflag,
        // which is 0 here and 1 in shareToQzone.
        params.putInt("req_type", 5);
        params.putInt("cflag", 0);
        //to a qq
        tencent.shareToQQ(this, params, uiListener);

    }


    /**
     * 分享到qq空间，内容是图片
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        //to qzone
        tencent.shareToQQ(this, params, uiListener);
    }

    /**
     * Every outcome (success, error or cancel) shows a toast and finishes the activity, so the
     * screen closes once the QQ SDK reports back.
     */
    public class uiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            MyLogUtil.e(TAG, "IUiListener    onComplete   ");
            ToastUtils.show(getResources().getString(R.string.share_success));
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorDetail);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorMessage);
            MyLogUtil.e(TAG, "IUiListener    onError   " + uiError.errorCode);
            ToastUtils.show(getResources().getString(R.string.share_fail));
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtils.show(getResources().getString(R.string.share_cancel));
            MyLogUtil.e(TAG, "IUiListener    onCancel   ");
            finish();
        }
    }

    /**
     * Links ShareFragment's QQ buttons to this activity's share methods. The fragment calls it
     * only after finding the QQ package installed.
     */
    public interface ShareCallback {
        void shareQQ();

        void shareQZone();
    }

}
