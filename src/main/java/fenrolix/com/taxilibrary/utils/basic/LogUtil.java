/*
 * Debug-only logging: d and e print to logcat, and save, savePower and sd append timestamped lines
 * to one file per day and name. In release builds every method here does nothing.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fenrolix.com.taxilibrary.config.BuildConfig;
import fenrolix.com.taxilibrary.utils.common.LocationConstants;

/**
 * 日志：d/e 输出到 logcat，save/savePower 追加到 LocationConstants.DOWNLOAD_LOG_DIR 下按天的文件
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text null instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 输出并保存到日志文件
     */
    public static void sd(String tag, String msg) {
        d(tag, msg);
        // The tag names both the file and the line title.
        save(tag, tag, msg);
    }

    public static void save(String name, String title, String content) {
        // Files are named name + log_ + yyyyMMdd + .txt, so save("ble", ...) writes to blelog_
        // plus the day. savePower uses power_ instead, so the two kinds never share a file.
        write(name + "log_", title, content);
    }

    /**
     * 强度记录，单独的文件
     */
    public static void savePower(String name, String title, String content) {
        write(name + "power_", title, content);
    }

    /**
     * synchronized so that lines written from different threads of this process do not interleave
     * within one file.
     */
    private static synchronized void write(String prefix, String title, String content) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        Date now = new Date();
        File dir = new File(LocationConstants.DOWNLOAD_LOG_DIR);
        // The day in the file name and the time in the line both come from the same now, in the
        // device's time zone.
        File file = new File(dir, prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        dir.mkdirs();
        // true opens the file in append mode; failures such as unwritable storage are logged to
        // logcat and swallowed.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + title + ": " + content + "\n");
        } catch (IOException e) {
            Log.e("LogUtil", "save failed " + e.getMessage());
        }
    }
}
