// Stand-in for the QQ open SDK's Tencent: hands a share or a sign-in to the installed QQ app and reports QQ's answer to the listener; without QQ it reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int REQUEST_API = 10100;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final Map<String, Tencent> instances = new HashMap<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent t = instances.get(appId);
        if (t == null) {
            t = new Tencent(appId);
            instances.put(appId, t);
        }
        return t;
    }

    /** Ends the QQ sign-in; this stand-in keeps no session, so there is nothing to clear. */
    public void logout(Context context) {
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens QQ's sign-in for the scope; QQ's answer (extras openid, nickname, gender, figureurl, unionid) arrives in onActivityResult. */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", QQ_PACKAGE));
            return;
        }
        Intent intent = new Intent(QQ_PACKAGE + ".LOGIN").setPackage(QQ_PACKAGE).putExtra("scope", scope).putExtra("appId", appId);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (RuntimeException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ cannot sign in", e.toString()));
        }
    }

    /** Opens QQ's share screen with the params (cflag 1 = Qzone); QQ's answer arrives in onActivityResult. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", QQ_PACKAGE));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("image/*")
                .putExtras(params).putExtra("appId", appId);
        try {
            activity.startActivityForResult(intent, params.getInt("cflag") == 1 ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE);
        } catch (RuntimeException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ cannot share", e.toString()));
        }
    }

    /** Passes QQ's answer to a share or sign-in to the listener; false when the request was not a QQ one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE && requestCode != REQUEST_API && requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleResultData(data, listener);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
        return true;
    }

    /** QQ's reply: an "error_code" extra other than 0 is an error, no reply a cancel, otherwise complete with the reply's extras. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null || data.getExtras() == null) {
            listener.onCancel();
            return;
        }
        int code = data.getIntExtra("error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
