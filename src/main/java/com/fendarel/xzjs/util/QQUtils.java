/*
 * Opens a QQ chat with the given account through the mqqwpa URI, or shows a toast and stops when
 * QQ is not installed.
 */
package com.fendarel.xzjs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 打开QQ与客服号聊天
 */
public class QQUtils {

    public static void jumpQQ(Context context, String qq) {
        if (!JumpThirdAppUtil.isInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.show("请先安装QQ");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
