/*
 * Formats and parses date-time text for the app and obtains a current time from the network. The
 * static getTime overloads do the work: the formatting helpers pass a millisecond value and one of
 * the shared SimpleDateFormat constants, and the string helpers turn "yyyy-MM-dd HH:mm:ss" text
 * into milliseconds and then read fields from a Calendar. getNetworkTime makes a blocking HTTP
 * request and reads the server's Date header. getCurrentTime runs it on a new thread and stores an
 * offset in times; NetworkTime runs it on a new thread, caches the result in currentTime and hands
 * it back through messageHandler to a Callback.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TimeUtils {
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public final static SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    public final static SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH", Locale.CHINA);
    public final static SimpleDateFormat DATE_FORMAT_MEDIUM = new SimpleDateFormat("MMM dd, yyy HH:mm:ss a", Locale.US);
    public final static SimpleDateFormat DATE_FORMAT_SERVER = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Built without a Locale, so it follows the device default locale, unlike the constants around
     * it.
     */
    public static final SimpleDateFormat DEFAULT_DATE_HOUR_M_S = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_DATE_DAY_OF_MONTH = new SimpleDateFormat("MM-dd",
            Locale.CHINA);
    public static final SimpleDateFormat DAY_OF_MONTH_OF_YEAR_DOTE = new SimpleDateFormat("yyyy.MM.dd",
            Locale.CHINA);
    public static final SimpleDateFormat MINUTE_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);
    public static Map<String, Long> map;
    /**
     * Network clock minus device clock in milliseconds, written by getCurrentTime; 0 until that
     * background fetch finishes.
     */
    public static long times = 0;
    /**
     * Message code that tags the fetched time on its way to messageHandler.
     */
    private static final int NETWORK_TIME = 0x2a;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * TimeUtils instance, so handleMessage runs on that thread, and that thread must have a
     * Looper.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_TIME:
                    // Cached in the static field, so later NetworkTime calls on any instance
                    // answer at once without a request.
                    currentTime = (long) msg.obj;
                    LogUtil.d("TimeUtils", " mycallback " + myCallBack);
                    // myCallBack is read when the message arrives, so the callback from the latest
                    // NetworkTime call on this instance is the one notified.
                    if (myCallBack != null) {
                        myCallBack.getCurrentNetworkTime(currentTime);
                    }
                    break;
            }
        }
    };
    /**
     * Last fetched network time in milliseconds; NetworkTime treats any value not above 0 as
     * nothing fetched yet.
     */
    private static long currentTime = 0;

    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    public static String getDay(long timeInMillis) {
        return getTime(timeInMillis, DATE_FORMAT_DATE);
    }

    /**
     * Output is the full yyyy-MM-dd, year included.
     */
    public static String getDayOfMonth(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_DAY_OF_MONTH_OF_YEAR);
    }

    /**
     * Formats only the two-digit hour and parses it, giving 0 to 23 in the default time zone, e.g.
     * "07" becomes 7.
     */
    public static int getHour(long timeInMillis) {
        return Integer.parseInt(getTime(timeInMillis, DATE_FORMAT_HOUR));
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }


    /**
     * Blocks on network I/O, which is why getCurrentTime and NetworkTime call it from a new
     * thread; -1 marks that no attempt has produced a time yet.
     */
    public static long getNetworkTime() {
        long networkTime = -1;
        try {
            URL url = new URL("http://www.baidu.com");
            URLConnection uc = url.openConnection();
            if (uc != null) {
                uc.connect();
                // URLConnection.getDate reads the response's Date header as milliseconds since the
                // epoch.
                networkTime = uc.getDate();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The second address is tried only while the sentinel -1 is still in place.
        if (networkTime == -1) {
            try {
                URL url = new URL("14.17.32.211");
                URLConnection uc = url.openConnection();
                uc.connect();
                networkTime = uc.getDate();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When both attempts left -1, the caller gets the device clock instead.
        if (networkTime == -1) {
            networkTime = System.currentTimeMillis();
        }
        return networkTime;
    }


    /**
     * Returns true when s1 is at or before s2 and false only when s1 is later; a parse failure is
     * swallowed and leaves differ at 0, so bad input yields true.
     */
    public static boolean dateCompare(String s1, String s2) {
        int differ = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); // 定义格式
            Date d1 = sdf.parse(s1);
            Date d2 = sdf.parse(s2);
            differ = d1.compareTo(d2);
        } catch (Exception e) {
        }
        if (differ > 0) {
            return false;
        }
        return true;
    }

    /**
     * Absolute difference in whole days, truncated: 36 hours apart is 129600000 / 86400000 = 1;
     * any parse failure returns 0.
     */
    public static long compareTo(String s1, String s2) {
        long differ = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); // 定义格式
            Date d1 = sdf.parse(s1);
            Date d2 = sdf.parse(s2);
            differ = (int) Math.abs((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }
        return differ;
    }

    /**
     * Parses with the default locale and time zone; the text must match yyyy-MM-dd HH:mm:ss,
     * because the result is read from the parsed Date.
     */
    public static long getTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Same as above but with a caller-supplied format, which must match the text.
     */
    public static long getTime(String time, SimpleDateFormat simpleDateFormat) {
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getDayOfMonth(String time) {
        String result = null;
        long milliseconds = getTime(time);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        // Calendar.MONTH is zero-based, hence the + 1; both parts are zero-padded, so month index
        // 0 and day 5 give "01月05".
        result = lengthIsOne(c.get(Calendar.MONTH) + 1 + "") + "月"
                + lengthIsOne(c.get(Calendar.DAY_OF_MONTH) + "");
        return result;
    }

    public static String getHourOfDay(String time) {
        String result = null;
        long milliseconds = getTime(time);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Builds a zero-padded HH:mm, e.g. hour 9, minute 5 gives "09:05".
        result = lengthIsOne(c.get(Calendar.HOUR_OF_DAY) + "") + ":"
                + lengthIsOne(c.get(Calendar.MINUTE) + "");
        return result;
    }

    public static String getMinuteHourOfDay(String time) {
        String result = null;
        long milliseconds = getTime(time);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Like getHourOfDay with seconds appended, giving HH:mm:ss.
        result = lengthIsOne(c.get(Calendar.HOUR_OF_DAY) + "") + ":" + lengthIsOne(c.get(Calendar.MINUTE) + "") + ":" + lengthIsOne(c.get(Calendar.SECOND) + "");
        return result;
    }

    public static String getTotalTime(String startTime, String endTime) {
        String result = null;
        long startMillis = getTime(startTime);
        long endMillis = getTime(endTime);
        // End minus start; an end earlier than the start gives a negative value, which
        // formatDuring renders with negative parts.
        long totalMillis = endMillis - startMillis;
        result = formatDuring(totalMillis);
        return result;
    }

    /**
     * Keeps only the hours within a day and the minutes within an hour, so whole days and seconds
     * are dropped. For 90061000 ms: 90061000 % 86400000 = 3661000, / 3600000 = 1 hour; 90061000 %
     * 3600000 = 61000, / 60000 = 1 minute; the result is "1小时1分". Java's % keeps the sign, so
     * -5400000 gives "-1小时-30分".
     */
    public static String formatDuring(long mss) {
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        return hours + "小时" + minutes + "分";
    }

    /**
     * Left-pads a one-character string with "0", e.g. "7" becomes "07"; strings of any other
     * length, including empty, pass through unchanged.
     */
    public static String lengthIsOne(String c) {
        String result = null;
        if (c.length() == 1) {
            result = "0" + c;
        } else {
            result = c;
        }
        return result;
    }

    public static Calendar getCalendarTime(String time) {
        long milliseconds = getTime(time);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return c;
    }

    /**
     * Fetches network time on a new thread and stores network minus device time in times; returns
     * before that value is set.
     */
    public static void getCurrentTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                times = getNetworkTime() - System.currentTimeMillis();
                LogUtil.e("getcurrenttimes", times + "  ---- timeUtils" + System.currentTimeMillis() + ",netWorkTime:" + getNetworkTime());
                Looper.loop();
            }
        }).start();

    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss text to HH:mm:ss, seconds included; returns null when parsing
     * fails.
     */
    public static String getHourMin(String src) {
        String format = null;
        try {
            format = DEFAULT_DATE_HOUR_M_S.format(DEFAULT_DATE_FORMAT.parse(src));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Parses and re-formats with the same pattern, so lenient parsing normalises the text, e.g.
     * single-digit fields come back zero-padded; returns an empty string on failure.
     */
    public static String getDayOfMonthOfYear(String day, SimpleDateFormat simpleDate) {
        String str = "";
        try {
            Date date = simpleDate.parse(day);
            str = simpleDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Expects yyyy-MM-dd; returns null for null or unparsable input.
     */
    public static String getWeek(String day) {
        Date date = null;
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        if (day != null) {
            try {
                date = simple.parse(day);
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtil.e("TimeUtils", "日期格式转化有误");
            }
        }
        if (date != null) {
            // The full Chinese weekday name has three characters, such as 星期一; substring(2) keeps
            // the last character and "周" is put in front, giving 周一.
            return "周" + new SimpleDateFormat("EEEE", Locale.CHINA).format(date).substring(2);
        } else {
            return null;
        }
    }

    public static String getWeek(Date date) {
        new SimpleDateFormat("yyyy-MM-dd");
        if (date != null) {
            return "周" + new SimpleDateFormat("EEEE", Locale.CHINA).format(date).substring(2);
        } else {
            return null;
        }
    }

    /**
     * True when the current thread is the one that runs the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Receives the network time in milliseconds from NetworkTime.
     */
    public interface Callback {
        void getCurrentNetworkTime(long currentNetworkTime);
    }

    /**
     * Zero-based with 0 for Sunday, so Calendar.DAY_OF_WEEK values (1 to 7) need 1 subtracted
     * first; any other index gives an empty string.
     */
    public static String getDayOfWeek(int index) {
        switch (index) {
            case 0:
                return "周日";
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            default:
                break;
        }
        return "";
    }

    /**
     * Set by NetworkTime and read by messageHandler when the fetched time arrives.
     */
    Callback myCallBack;

    /**
     * The callback is stored before anything else so that messageHandler can reach it. With a
     * cached time, the callback runs at once on the calling thread. Otherwise a new thread fetches
     * the time and posts it as a NETWORK_TIME message, and the callback runs later on the thread
     * that owns this instance's handler.
     */
    public void NetworkTime(Callback callback) {
        myCallBack = callback;
        if (currentTime > 0) {
            if (callback != null) {
                callback.getCurrentNetworkTime(currentTime);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Message.obtain takes a pooled message; the long is boxed into obj and
                    // unboxed by the (long) cast in handleMessage.
                    Message message = Message.obtain();
                    message.obj = getNetworkTime();
                    message.what = NETWORK_TIME;
                    LogUtil.d("TimeUtils", "TIME UTILS    " + getNetworkTime());
                    messageHandler.sendMessage(message);
                    Looper.loop();
                }
            }).start();
        }
    }
}
