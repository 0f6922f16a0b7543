package com.fendarel.xzjs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.service.MyBleService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import fenrolix.com.taxilibrary.AccessLayerHost;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * Test infrastructure: the server stand-in, the app's host setting, idling the paused main looper, a logged-in user.
 * Use inside a Robolectric test, after the application is created:
 * <pre>
 *   Server server = Host.start();            // in @Before: fresh server state, app pointed at it
 *   ... start the activity ...
 *   assertTrue(Host.idleUntil(() -> adapter.getItemCount() > 0, 5000));
 * </pre>
 */
public final class Host {
    /** The massage screen's answer when the server refuses the device's activation. */
    public static final String NOT_ACTIVATED = "该设备未激活，请激活后使用！";

    private Host() {
    }

    /**
     * Starts the server stand-in (once per JVM), resets its state and data to data.json, and points the app's host
     * setting at it. Call before the app's first request (e.g. in @Before).
     */
    public static Server start() {
        Server server = Server.start();
        server.reset();
        point(server.host());
        return server;
    }

    /** The running server stand-in (started if needed, not reset). */
    public static Server server() {
        return Server.start();
    }

    /**
     * Points the app at host ("HOST:PORT/ctx"): saves the access-host reply that AccessLayerHost reads when it is
     * created, and sets the host of an instance that already exists.
     */
    public static void point(String host) {
        PreferencesUtils.putString("ACCESS_HOST" + true, "{\"accessServer\":{\"url\":\"" + host + "\"}}");
        AccessLayerHost.getInstance().setHttpHost(host);
    }

    /** Full URL of a path on the stand-in, e.g. url("img/ad.png"), url("useragree_bptMassage.html"). */
    public static String url(String path) {
        return "http://" + server().host() + "/" + path;
    }

    /**
     * Idles the main looper (where Volley, Glide and posted work deliver) every 10 ms until the condition holds or ms
     * pass; returns the condition's last value.
     */
    public static boolean idleUntil(BooleanSupplier condition, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Idles the main looper for ms (lets pending replies arrive). */
    public static void idleFor(long ms) {
        idleUntil(() -> false, ms);
    }

    /**
     * Logs the phone user in: the server opens a session (creating the account if new) and the app stores it as
     * LoginPresenter does (token, phone, uid, nickname, isLogin). Returns the token.
     */
    public static String login(String phone) {
        String token = server().session(phone);
        store(token, server().user("phone", phone).getString("userId"));
        DeviceInfo.getInstance().setPhoneNumber(phone);
        return token;
    }

    /** Logs a WeChat user in (red-bag tasks need one); followed = bound to the public account. Returns the token. */
    public static String loginWechat(String openId, boolean followed) {
        String token = server().wechatSession(openId, followed);
        store(token, server().user("openId", openId).getString("userId"));
        return token;
    }

    private static void store(String token, String userId) {
        DeviceInfo.getInstance().setToken(token);
        DeviceInfo.getInstance().setUid(userId);
        DeviceInfo.getInstance().setNickName(server().user("userId", userId).getString("nickname"));
        DeviceInfo.getInstance().setIsLogin(true);
    }

    /**
     * The connect that follows a passed activation check, which the server stand-in never passes: once the massage
     * screen shows the check's answer (not activated), its bound MyBleService connects to the device, as
     * MassagerFragment5.checkJihuo does for an activated one.
     */
    public static void connect(String address) {
        assertTrue(idleUntil(() -> dialogSays(NOT_ACTIVATED), 5000));
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, MyBleService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((MyBleService.LocalBinder) service).getService().connect(address);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app of this package with these signatures. */
    public static void install(String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs WeChat with the signature that the WeChat SDK checks. */
    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", new Signature((String) signature.get(null)));
    }

    /** Whether the latest dialog is showing with this message. */
    public static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text != null && dialog.isShowing() && message.equals(text.getText().toString());
    }

    /** The code the server last sent to this phone number or e-mail address (null if none). */
    public static String lastCode(String phoneOrEmail) {
        return server().lastCode(phoneOrEmail);
    }
}
