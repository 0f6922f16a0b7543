/*
 * Static wrapper over one private SharedPreferences file opened by init. Every get and put goes
 * through that field, so any call before init throws NullPointerException.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences），使用前需 init
 */
public class PreferencesUtils {
    private static final String NAME = "taxilibrary_preferences";
    private static SharedPreferences sp;

    public static void init(Application application) {
        sp = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 不存在时返回 null
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // Defaults to -1, so a stored -1 cannot be told apart from a missing key; getLong behaves
        // the same way.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
