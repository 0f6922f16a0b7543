/*
 * Holds process-wide state in static fields: the application context, a language code taken from
 * the default locale, the first location fix, a token string and four boolean flags. onCreate sets
 * the context and the language code. Other screens read the language code and send it as text, for
 * example to getSite in DiyProgramActivity and getRanking in ProgramPresenter. MyLocationListener
 * writes myLocation once, and the flags are read and set through static accessors.
 */
package com.fendarel.xzjs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.Locale;

import fenrolix.com.taxilibrary.BaseApplication;
import fenrolix.com.taxilibrary.bean.MyLocation;

/**
 * 应用入口：语言代码、按摩状态等全局标志
 */
public class MyApplication extends BaseApplication {

    /**
     * Set in onCreate; getmContext returns null if it is called before that.
     */
    private static Context mAppContext;
    /**
     * 1 简体中文（zh-CN），2 繁体中文（zh-TW、zh-HK），3 其他
     */
    public static int language = 3;
    public static MyLocation myLocation;
    public static String wellatraToken;

    private static boolean isSelected = false;
    private static boolean isMassagaRun = false;
    private static boolean isClickForUser = false;
    private static boolean isUseXiaomei = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        registerNetworkReceiver();
        // Joins the language and country codes. A zh_CN default gives "zh-CN" and code 1, zh_HK
        // gives "zh-HK" and code 2, and en_US gives "en-US" and code 3. A locale with no country
        // yields "zh-" and also falls to 3.
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        if (locale.equals("zh-CN")) {
            language = 1;
        } else if (locale.equals("zh-TW") || locale.equals("zh-HK")) {
            language = 2;
        } else {
            language = 3;
        }
    }

    public static Context getmContext() {
        return mAppContext;
    }

    public static boolean isSelected() {
        return isSelected;
    }

    public static void setIsSelected(boolean isSelected) {
        MyApplication.isSelected = isSelected;
    }

    public static boolean isMassagaRun() {
        return isMassagaRun;
    }

    public static void setIsMassagaRun(boolean isMassagaRun) {
        MyApplication.isMassagaRun = isMassagaRun;
    }

    public static boolean isClickForUser() {
        return isClickForUser;
    }

    public static void setIsClickForUser(boolean isClickForUser) {
        MyApplication.isClickForUser = isClickForUser;
    }

    public static boolean isUseXiaomei() {
        return isUseXiaomei;
    }

    /**
     * 定位回调：第一次定位结果保存为 myLocation（百度坐标）
     */
    public static class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results are skipped. Once a fix is stored, every later callback returns here,
            // so myLocation keeps the first fix for as long as the process lives.
            if (location == null || myLocation != null) {
                return;
            }
            myLocation = new MyLocation(location.getLongitude(), location.getLatitude(), MyLocation.TYPE_BD09);
        }
    }
}
