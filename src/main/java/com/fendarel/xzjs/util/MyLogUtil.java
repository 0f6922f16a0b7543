/*
 * Writes error-level log lines, using the tag "MyLogUtil" when the caller gives none.
 */
package com.fendarel.xzjs.util;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLogUtil {
    private static final String TAG = "MyLogUtil";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
