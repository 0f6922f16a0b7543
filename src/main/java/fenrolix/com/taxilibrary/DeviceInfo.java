/*
 * Keeps the current user and the device as public static fields, shared by the whole process.
 * initContext must run first: it stores the Application, reads screen width and version from the
 * package manager, then reloads the saved user fields from preferences. Each setter writes the
 * static field and then the same preferences key that initContext reads, so values survive a
 * restart. The singleton instance holds no state of its own; its setters only reach the statics.
 */
package fenrolix.com.taxilibrary;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.common.PreferencesConstans;

/**
 * 当前用户与设备信息。静态字段即会话，setter 立即更新并写入 preferences，initContext 时重新读出。
 */
public class DeviceInfo {
    // Read while this class is being initialised, so the uid-suffixed keys are fixed before any uid is loaded.
    private static final String KEY_PHONE = PreferencesConstans.UserPreferencea.PHONE;
    private static final String KEY_NICKNAME = PreferencesConstans.UserPreferencea.NICKNAME;
    private static final String KEY_IMGLINK = PreferencesConstans.UserPreferencea.IMGLING;
    private static final String KEY_UID = "userpreferencea_uid";

    /**
     * Set only by initContext; until then initDeviceId does nothing.
     */
    public static Context mContext;
    public static String uid;
    public static String token;
    public static String phone;
    public static String email;
    public static String nickName;
    public static String imgLink;
    public static String sex;
    public static String birth;
    public static String country;
    public static String province;
    public static String city;
    public static String deviceId;
    public static String vname;
    /**
     * Filled from the package info in initContext; if that lookup throws, vcode and vname keep
     * their earlier values, 0 and null at first.
     */
    public static int vcode;
    /**
     * Captured once in initContext, so later changes to the display width are not reflected here.
     */
    public static int width;
    public static int type;
    public static boolean isLogin;

    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    /**
     * Created lazily under the class lock; every caller gets the same object, and since it has no
     * fields, which instance is used makes no difference.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public static void initContext(Application application) {
        mContext = application;
        width = application.getResources().getDisplayMetrics().widthPixels;
        // A failed version lookup is only printed; the preference reads below still run.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            vcode = info.versionCode;
            vname = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Province and city are not reloaded here, so after a restart they stay null until set
        // again in memory.
        uid = PreferencesUtils.getString(KEY_UID);
        token = PreferencesUtils.getString(PreferencesConstans.UserPreferencea.TOKEN);
        phone = PreferencesUtils.getString(KEY_PHONE);
        email = PreferencesUtils.getString(PreferencesConstans.UserPreferencea.EMAIL);
        nickName = PreferencesUtils.getString(KEY_NICKNAME);
        imgLink = PreferencesUtils.getString(KEY_IMGLINK);
        sex = PreferencesUtils.getString(PreferencesConstans.UserPreferencea.SEX);
        birth = PreferencesUtils.getString(PreferencesConstans.UserPreferencea.BIRTH);
        country = PreferencesUtils.getString(PreferencesConstans.UserPreferencea.COUNTRY);
        // With nothing stored, type falls back to 0 (phone login by setType's doc) and isLogin to
        // false.
        type = PreferencesUtils.getInt(PreferencesConstans.UserPreferencea.TYPE, 0);
        isLogin = PreferencesUtils.getBoolean(PreferencesConstans.UserPreferencea.USER_ISLOGIN, false);
    }

    /**
     * 设备唯一标识（需已获得读取手机状态权限）
     */
    public void initDeviceId() {
        if (mContext != null) {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String getToken() {
        return token;
    }

    public static String getNickName() {
        return nickName;
    }

    public static int getType() {
        return type;
    }

    /**
     * 0 手机号登录，1 邮箱登录
     */
    public static void setType(int type) {
        // The field changes before the write, so readers in this process see the new value at
        // once; the stored copy is what the next initContext restores.
        DeviceInfo.type = type;
        PreferencesUtils.putInt(PreferencesConstans.UserPreferencea.TYPE, type);
    }

    public static void setCountry(String country) {
        DeviceInfo.country = country;
        PreferencesUtils.putString(PreferencesConstans.UserPreferencea.COUNTRY, country);
    }

    public void setToken(String token) {
        DeviceInfo.token = token;
        PreferencesUtils.putString(PreferencesConstans.UserPreferencea.TOKEN, token);
    }

    public void setPhoneNumber(String phone) {
        DeviceInfo.phone = phone;
        PreferencesUtils.putString(KEY_PHONE, phone);
    }

    public void setUid(String uid) {
        DeviceInfo.uid = uid;
        // Stored under KEY_UID, the same key initContext reads uid from.
        PreferencesUtils.putString(KEY_UID, uid);
    }

    public void setSex(String sex) {
        DeviceInfo.sex = sex;
        PreferencesUtils.putString(PreferencesConstans.UserPreferencea.SEX, sex);
    }

    public void setImgLink(String imgLink) {
        DeviceInfo.imgLink = imgLink;
        PreferencesUtils.putString(KEY_IMGLINK, imgLink);
    }

    public void setNickName(String nickName) {
        DeviceInfo.nickName = nickName;
        PreferencesUtils.putString(KEY_NICKNAME, nickName);
    }

    public void setBirth(String birth) {
        DeviceInfo.birth = birth;
        PreferencesUtils.putString(PreferencesConstans.UserPreferencea.BIRTH, birth);
    }

    public void setEmail(String email) {
        DeviceInfo.email = email;
        PreferencesUtils.putString(PreferencesConstans.UserPreferencea.EMAIL, email);
    }

    /**
     * 退出登录时通知 SYSTEM_LOGOUT
     */
    public void setIsLogin(boolean login) {
        // The flag is stored before the notification, so observers of SYSTEM_LOGOUT that read
        // isLogin or preferences already see false; setting true sends nothing.
        isLogin = login;
        PreferencesUtils.putBoolean(PreferencesConstans.UserPreferencea.USER_ISLOGIN, login);
        if (!login) {
            Notify.getInstance().notifyChange("SYSTEM_LOGOUT");
        }
    }
}
