/*
 * Drives the account screens under Robolectric against the server returned by Host.start: choosing
 * a country, phone login with SMS or voice codes, a third-party sign-in returned as an activity
 * result, e-mail login, e-mail registration and password reset. Each test builds real activities
 * with start, fills EditText fields with type, clicks buttons and then waits through
 * Host.idleUntil for a toast, a finishing screen or a server record. Results are checked on the
 * screens, on the static session fields of DeviceInfo and on the records and codes the server
 * keeps, which Host.lastCode reads back.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.usercenter.LoginActivity;
import com.fendarel.xzjs.usercenter.login.OtherLoginActivity;
import com.fendarel.xzjs.usercenter.register.EditMailActivity;
import com.fendarel.xzjs.usercenter.register.RegisterActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.fendarel.xzjs.util.ActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/** J9-J12: country choice, phone login (SMS, voice, QQ), e-mail login, e-mail register and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndAccountsTest {
    /**
     * Each value is both the login name typed into the screens and the key under which the
     * server's user records and issued codes are looked up.
     */
    private static final String PHONE = "13800138000";
    private static final String MAIL = "user@example.com";
    /**
     * Tests read user records, device tokens and codeLifeMs from this object, so it is replaced in
     * setUp before every test.
     */
    private Server server;

    @Before
    public void setUp() {
        server = Host.start();
        // The app's activity list is emptied so screens kept from an earlier test are not counted
        // or finished in this one.
        ActivityManager.getInstance().getActivitys().clear();
    }

    private static String str(int id) {
        // Resolves the resource in the running configuration, so comparisons with on-screen text
        // follow the same locale as the app.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean toasted(int id) {
        // Returns false once the 5000 ms wait runs out, so a missing or different toast fails the
        // calling assertTrue instead of hanging the test.
        return Host.idleUntil(() -> str(id).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume; a null intent lets
        // Robolectric supply its default launch intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void countryChoiceLeadsToPhoneOrMailLoginAndIsKept() {
        SelectCountryActivity a = start(SelectCountryActivity.class, null);
        // With the default country still selected, next opens the phone login screen and leaves
        // the device type at 0.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DeviceInfo.getType());

        a.findViewById(R.id.tv_select).performClick();
        // Tapping the selector opens a PopupWindow, which is read back from the application shadow
        // rather than from the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview);
        int vietnam = -1;
        // Each row is built through the adapter to read its country label, because the list is
        // never laid out inside the popup.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (str(R.string.vietnam).equals(((TextView) row.findViewById(R.id.tv_country)).getText().toString())) vietnam = i;
        }
        // Choosing that row is expected to close the popup, copy the label into the selector and
        // make next open the e-mail login screen instead.
        list.performItemClick(null, vietnam, 0);
        assertFalse(popup.isShowing());
        assertEquals(str(R.string.vietnam), ((TextView) a.findViewById(R.id.tv_select)).getText().toString());
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(OtherLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        DeviceInfo.initContext(RuntimeEnvironment.getApplication());
        // After the Vietnam choice the type read back is 1 and the country is the Vietnam label,
        // where the default choice gave 0.
        assertEquals(1, DeviceInfo.getType());
        assertEquals(str(R.string.vietnam), DeviceInfo.country);
    }

    @Test
    public void phoneLoginWithTheIssuedCodeStoresTheSessionAndClosesTheLoginScreens() {
        // This preference value is later expected on the server under the same key with the value
        // 3, once the login has run.
        PreferencesUtils.putString("DEVICE_TOKEN_JPUSH", "push-1");
        // A one-element array lets the anonymous observer change a flag, since captured locals
        // must be effectively final.
        boolean[] notified = {false};
        EventObserver observer = new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] data) {
                notified[0] = true;
            }
        };
        EventSubject.getInstance().registerObserver(observer, "SYSTEM_LOGING_SUCCESS");
        // The country screen is opened first so the test can check that a successful login
        // finishes it as well as the login screen.
        SelectCountryActivity country = start(SelectCountryActivity.class, null);
        LoginActivity a = start(LoginActivity.class, null);
        Button getCode = a.findViewById(R.id.btn_get_code);
        // The get-code button stays disabled until a phone number has been typed.
        assertFalse(getCode.isEnabled());
        type(a, R.id.et_login_phone, PHONE);
        getCode.performClick();
        assertTrue(toasted(R.string.text_send_code_success));
        type(a, R.id.et_login_testnumber, Host.lastCode(PHONE));
        a.findViewById(R.id.btn_login_start).performClick();

        // Both conditions are polled together because the screen may finish before or after the
        // login event reaches the observer.
        assertTrue(Host.idleUntil(() -> a.isFinishing() && notified[0], 5000));
        // The observer is removed only after the wait so it does not receive events in later
        // tests.
        EventSubject.getInstance().removeObserver(observer);
        assertTrue(country.isFinishing());
        JSONObject user = server.user("phone", PHONE);
        assertTrue(DeviceInfo.isLogin);
        assertEquals(user.getString("userId"), DeviceInfo.uid);
        assertEquals(PHONE, DeviceInfo.phone);
        assertEquals(user.getString("nickname"), DeviceInfo.getNickName());
        assertEquals(user.getString("sex"), DeviceInfo.sex);
        assertTrue(DeviceInfo.imgLink.endsWith("/img/head.png"));
        assertFalse(DeviceInfo.token.isEmpty());
        // The push token upload is polled separately since it may arrive after the login screen
        // has already closed.
        assertTrue(Host.idleUntil(() -> Integer.valueOf(3).equals(server.deviceTokens().get("push-1")), 5000));
    }

    @Test
    public void voiceCodeAfter30sAndWrongOrExpiredCodesAreRefused() {
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.et_login_phone, PHONE);
        a.findViewById(R.id.btn_get_code).performClick();
        assertTrue(toasted(R.string.text_send_code_success));
        View noCode = a.findViewById(R.id.tv_no_receiver);
        // The no-code link stays hidden at first and shows only after 30 s of main-looper time
        // have passed.
        assertEquals(View.GONE, noCode.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, noCode.getVisibility());

        // The SMS code is saved before asking for a voice code, so the test can later try it after
        // a newer code was issued.
        String sms = Host.lastCode(PHONE);
        ShadowToast.reset();
        noCode.performClick();
        // The voice request shows a loading dialog, which must be closed again once the
        // send-success toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(toasted(R.string.text_send_code_success));
        assertFalse(loading.isShowing());
        String voice = Host.lastCode(PHONE);
        // A voice request issues a new code rather than repeating the SMS one.
        assertNotEquals(sms, voice);

        ShadowToast.reset();
        type(a, R.id.et_login_testnumber, sms);
        a.findViewById(R.id.btn_login_start).performClick();
        // The earlier SMS code is refused once the newer voice code exists, and no session is set.
        assertTrue(toasted(R.string.code_error));
        assertFalse(DeviceInfo.isLogin);

        long life = server.codeLifeMs;
        // With a negative code life the current voice code counts as already expired on the
        // server; the finally block restores the old value even when the assertion fails.
        server.codeLifeMs = -1;
        try {
            ShadowToast.reset();
            type(a, R.id.et_login_testnumber, voice);
            a.findViewById(R.id.btn_login_start).performClick();
            assertTrue(toasted(R.string.code_error));
        } finally {
            server.codeLifeMs = life;
        }
        assertFalse(DeviceInfo.isLogin);
        // Refused codes leave the login screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void qqSignInLogsInThroughLoginWithQQorWX() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this package makes the third-party sign-in available; the click then starts
        // an activity for result aimed at it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.tv_login_qq).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", signIn.intent.getPackage());
        // The result extras carry the account fields that the screen passes to the server to
        // create or find the user.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-open-1")
                .putExtra("nickname", "小Q").putExtra("gender", "2").putExtra("figureurl", Host.url("img/head.png")));

        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        // The new user is stored under its openId with type qq, and its nickname and sex become
        // the session values.
        JSONObject user = server.user("openId", "qq-open-1");
        assertEquals("qq", user.getString("type"));
        assertEquals(user.getString("userId"), DeviceInfo.uid);
        assertEquals("小Q", DeviceInfo.getNickName());
        assertEquals("2", DeviceInfo.sex);
    }

    private static void mailLogin(OtherLoginActivity a, String mail, String password) {
        // Toasts are reset first so toasted only matches a toast raised by this attempt; the phone
        // and code fields double as address and password.
        ShadowToast.reset();
        type(a, R.id.et_login_phone, mail);
        type(a, R.id.et_login_testnumber, password);
        a.findViewById(R.id.btn_login_start).performClick();
    }

    @Test
    public void mailLoginChecksInputFirstThenTellsErrorsThenLogsIn() {
        // Seeds an e-mail account whose password is secret1.
        server.addEmailUser(MAIL, "secret1");
        OtherLoginActivity a = start(OtherLoginActivity.class, null);
        // An address without an @ is refused on the screen.
        mailLogin(a, "user.example.com", "secret1");
        assertTrue(toasted(R.string.mail_number_correct));
        mailLogin(a, MAIL, "12345");
        // A five-character password fails the six-character rule, and no loading dialog exists, so
        // neither check reached the server.
        assertTrue(toasted(R.string.text_pwd_length_6));
        assertNull(ShadowDialog.getLatestDialog());

        mailLogin(a, MAIL, "wrong12");
        assertTrue(toasted(R.string.text_mail_code_err));
        // A wrong password is told and the password field is cleared for the next try.
        assertEquals("", ((EditText) a.findViewById(R.id.et_login_testnumber)).getText().toString());
        mailLogin(a, "nobody@example.com", "secret1");
        assertTrue(toasted(R.string.text_user_err));
        // Points requests at an address with no reachable server so the attempt fails with the
        // network error, then points back at the test server.
        Host.point("127.0.0.1:1/bpt");
        mailLogin(a, MAIL, "secret1");
        assertTrue(toasted(R.string.text_err_net));
        Host.point(server.host());
        assertFalse(DeviceInfo.isLogin);

        mailLogin(a, MAIL, "secret1");
        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        assertTrue(DeviceInfo.isLogin);
        assertEquals(MAIL, DeviceInfo.email);
        assertEquals(server.user("email", MAIL).getString("userId"), DeviceInfo.uid);
    }

    @Test
    public void registerByMailThenLoginWithTheNewPassword() {
        // The TYPE_REGISTER extra puts the e-mail screen in register mode, which the register
        // screen later shows on its button label.
        EditMailActivity edit = start(EditMailActivity.class, new Intent().putExtra("TYPE", OtherLoginActivity.TYPE_REGISTER));
        // An address the server refuses (a trailing space) ends the wait and is told.
        type(edit, R.id.et_login_phone, MAIL + " ");
        edit.findViewById(R.id.btn_next).performClick();
        // Drains the intent queue so the later call returns only the screen started by the second,
        // accepted attempt.
        shadowOf(edit).getNextStartedActivity();
        // The refusal is shown with the server's own message text rather than a string resource,
        // and the loading dialog closes.
        assertTrue(Host.idleUntil(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(edit, R.id.et_login_phone, MAIL);
        edit.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(toasted(R.string.text_send_code_success));

        // The register screen is built from the captured intent so it keeps the extras passed on
        // from the e-mail screen.
        RegisterActivity register = start(RegisterActivity.class, next);
        Button submit = register.findViewById(R.id.btn_next);
        assertEquals(str(R.string.text_register_success), submit.getText().toString());
        type(register, R.id.et_register_number, Host.lastCode(MAIL));
        type(register, R.id.et_register_pwd, "newpass1");
        type(register, R.id.et_register_pwd_again, "newpass1");
        submit.performClick();
        assertTrue(Host.idleUntil(register::isFinishing, 5000));
        // A completed registration finishes both the register screen and the e-mail screen that
        // led to it.
        assertTrue(edit.isFinishing());

        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(OtherLoginActivity.class.getName(), back.getComponent().getClassName());
        OtherLoginActivity login = start(OtherLoginActivity.class, back);
        // The login screen opened after registration arrives with the new address already filled
        // in.
        assertEquals(MAIL, ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
        mailLogin(login, MAIL, "newpass1");
        assertTrue(Host.idleUntil(() -> DeviceInfo.isLogin, 5000));
    }

    @Test
    public void resetPasswordRefusesAWrongCodeAndTakesTheResentOne() {
        server.addEmailUser(MAIL, "oldpass1");
        // With the address stored in DeviceInfo and no TYPE extra, the e-mail screen opens
        // prefilled and in password-reset mode.
        DeviceInfo.getInstance().setEmail(MAIL);
        EditMailActivity edit = start(EditMailActivity.class, new Intent());
        assertEquals(MAIL, ((EditText) edit.findViewById(R.id.et_login_phone)).getText().toString());
        edit.findViewById(R.id.btn_next).performClick();
        assertTrue(toasted(R.string.text_send_code_success));
        String first = Host.lastCode(MAIL);

        RegisterActivity register = start(RegisterActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals(str(R.string.text_change_pwd), ((Button) register.findViewById(R.id.btn_next)).getText().toString());
        TextView resend = register.findViewById(R.id.tv_resend);
        // The resend countdown starts at 90 followed by the seconds suffix.
        assertEquals("90" + str(R.string.text_second), resend.getText().toString());
        ShadowToast.reset();
        // Picks a six-digit code sure to differ from the issued one: 000000, or 111111 when the
        // issued code happens to be 000000.
        type(register, R.id.et_register_number, first.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_pwd, "newpass1");
        type(register, R.id.et_register_pwd_again, "newpass1");
        register.findViewById(R.id.btn_next).performClick();
        assertTrue(toasted(R.string.text_register_err_code));

        // 91 s of main-looper time lets the 90 s countdown run out, after which the label reads
        // resend and the link can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(str(R.string.text_resend), resend.getText().toString());
        resend.performClick();
        // Waits until the server has issued a code different from the first one before typing it.
        assertTrue(Host.idleUntil(() -> !first.equals(Host.lastCode(MAIL)), 5000));
        type(register, R.id.et_register_number, Host.lastCode(MAIL));
        register.findViewById(R.id.btn_next).performClick();
        assertTrue(Host.idleUntil(register::isFinishing, 5000));
        assertTrue(toasted(R.string.text_register_success_2));
        // The server keeps the MD5 hex of the new password; it is lowercased so the comparison
        // does not depend on letter case.
        assertEquals(Server.md5("newpass1"), server.user("email", MAIL).getString("password").toLowerCase());
    }
}
