/*
 * Builds per-day storage keys by appending the current date as yyyyMMdd, so each calendar day in
 * the device's time zone gets its own start-time key and use-time key.
 */
package com.fendarel.xzjs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按摩计时的存储键，按天区分：当天开始按摩的时间、当天累计的按摩时长
 */
public class TimeUtil {

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static String getStartTimeKey() {
        return "MASSAGER_START_TIME_" + today();
    }

    public static String getUseTimeKey() {
        return "MASSAGER_USE_TIME_" + today();
    }
}
