/*
 * Schedules wake-up alarms that broadcast a given action, keyed by an integer type, and can cancel
 * them later. The type serves as the PendingIntent request code and travels in the intent's
 * ALARM_TYPE extra. It also keys a static map, which cancelAlarm uses to find the intent to
 * cancel.
 */
package fenrolix.com.taxilibrary.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;

public class TimerManager {
    private static final String TAG = "TimerManager";
    private static final long REPEATING_TIME = -1L;
    /**
     * Holds the last PendingIntent scheduled for each type in this process; scheduling the same
     * type again overwrites the entry.
     */
    private static SparseArray<PendingIntent> intents = new SparseArray<>();

    public static void createDelaystartBroacast(Context ctx, long triggerAtMillis,
                                                String action, int type) {
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent setIntent = new Intent(action);
        setIntent.putExtra("ALARM_TYPE", type);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same action and request
        // code before creating this one. Rescheduling type 2 for the same action therefore leaves
        // only the newest alarm able to fire.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, type, setIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // triggerAtMillis is wall-clock time in milliseconds (RTC), and the alarm wakes the device
        // when it fires.
        mgr.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
        intents.put(type, pi);
        String tryMsg = "createDelaystartBroacast: triggerAtTime=" + TimeUtils.getTime(triggerAtMillis) + ", type=" + type;
        LogUtil.d(TAG, tryMsg);
    }

    public static void setRepeatingBroacast(Context ctx, long triggerAtTime, String action, int type, long interval) {
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent setIntent = new Intent(action);
        setIntent.putExtra("ALARM_TYPE", type);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, type, setIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, pi);
        intents.put(type, pi);
        String tryMsg = "setRepeatingBroacast: triggerAtTime=" + TimeUtils.getTime(triggerAtTime) + ", intervalMillis=" + interval + ", type=" + type;
        LogUtil.d(TAG, tryMsg);
    }

    // 取消定时
    public static boolean cancelAlarm(Context context, int type) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = intents.get(type);
        // Returns false for any type not scheduled through this class in the current process.
        if (pi != null) {
            alarm.cancel(pi);
            return true;
        } else {
            return false;
        }
    }
}
