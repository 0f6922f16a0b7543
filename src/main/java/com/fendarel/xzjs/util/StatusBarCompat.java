/*
 * Paints the status bar with the given color; the window must draw system bar backgrounds for
 * setStatusBarColor to have any effect.
 */
package com.fendarel.xzjs.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 设置状态栏颜色
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusColor);
    }
}
