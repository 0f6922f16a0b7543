/*
 * Tests the splash ADActivity with its privacy consent and ad countdown, and the MainActivity
 * menu, against the server that Host.start() runs and whose data the tests edit. Consent is kept
 * in the isUse preference, and tests set it to choose between the first-launch dialog and the ad
 * path. Time moves only when a test advances the main looper, so countdowns are checked at exact
 * points. The static helpers advance, click and started are also used by RedBagTest; started takes
 * the next launch an activity recorded and checks its class.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.dialog.PrivacyAgreementDialog;
import com.fendarel.xzjs.home.HomeActivity;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.usercenter.register.SelectCountryActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/** J1 splash and privacy consent, J2 main menu, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartAndMenuTest {
    private Server server;

    @Before
    public void setUp() {
        server = Host.start();
        // Each test starts with the selection flag off, while RedBagTest turns it on when it opens
        // the massage screen.
        MyApplication.setIsSelected(false);
    }

    @Test
    public void firstLaunchAsksConsent() {
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isUse is not yet set, so this first launch shows the consent dialog.
        assertTrue(dialog instanceof PrivacyAgreementDialog && dialog.isShowing());
        // The two links open the stand-in's pages under their titles.
        TextView content = dialog.findViewById(R.id.tv_content);
        // The span order is the order of the links in the dialog text.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent web = started(ad, WebViewActivity.class);
        assertEquals(Host.url("useragree_bptMassage.html"), web.getStringExtra("url"));
        assertEquals("服务协议", web.getStringExtra("name"));
        links[1].onClick(content);
        assertEquals(Host.url("yinsizhengce_bptMassage.html"), started(ad, WebViewActivity.class).getStringExtra("url"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // Agreeing stores isUse as true before MainActivity opens.
        assertTrue(PreferencesUtils.getBoolean("isUse", false));
        started(ad, MainActivity.class);
        assertTrue(ad.isFinishing());

        // Refusing finishes and keeps the question for the next launch.
        PreferencesUtils.putBoolean("isUse", false);
        ADActivity again = Robolectric.buildActivity(ADActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(PreferencesUtils.getBoolean("isUse", false));
    }

    @Test
    public void laterLaunchShowsTheAdAndCountsDown() {
        PreferencesUtils.putBoolean("isUse", true);
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        TextView skip = ad.findViewById(R.id.tv_skip);
        // The first 500 ms lets the ad request go out; the skip label appears once the reply is
        // in.
        advance(500);
        assertTrue(Host.idleUntil(() -> skip.getVisibility() == View.VISIBLE, 5000));
        ImageView cover = ad.findViewById(R.id.iv_cover);
        assertTrue(Host.idleUntil(() -> cover.getDrawable() != null, 5000));
        advance(2000);
        // After the further 2000 ms the label shows 3 s left, and 3000 ms more is past the end of
        // the countdown.
        assertEquals("跳过 3s", skip.getText().toString());
        assertFalse(ad.isFinishing());
        advance(3000);
        started(ad, MainActivity.class);
        assertTrue(ad.isFinishing());

        // Skip leaves at once.
        ADActivity second = Robolectric.buildActivity(ADActivity.class).setup().get();
        advance(500);
        assertTrue(Host.idleUntil(() -> second.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE, 5000));
        second.findViewById(R.id.tv_skip).performClick();
        started(second, MainActivity.class);
        assertTrue(second.isFinishing());

        // Back during the countdown leaves for good: nothing opens afterwards.
        ActivityController<ADActivity> third = Robolectric.buildActivity(ADActivity.class).setup();
        advance(500);
        assertTrue(Host.idleUntil(() -> third.get().findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE, 5000));
        third.get().onBackPressed();
        // Destroying the screen after Back and then running 6000 ms more checks that the countdown
        // does not open MainActivity later.
        third.pause().stop().destroy();
        advance(6000);
        assertNull(shadowOf(third.get()).getNextStartedActivity());
    }

    @Test
    public void noAdOrNoServerGoesStraightToTheMenu() {
        PreferencesUtils.putBoolean("isUse", true);
        // An empty ads list leaves the splash with nothing to show.
        server.data().getJSONArray("ads").clear();
        ADActivity ad = Robolectric.buildActivity(ADActivity.class).setup().get();
        advance(500);
        assertTrue(Host.idleUntil(ad::isFinishing, 5000));
        started(ad, MainActivity.class);

        // Nothing listens on port 1 of localhost, so requests fail; the splash must still move on
        // and keep the skip label hidden.
        Host.point("127.0.0.1:1/bpt");
        ADActivity offline = Robolectric.buildActivity(ADActivity.class).setup().get();
        advance(500);
        assertTrue(Host.idleUntil(offline::isFinishing, 5000));
        started(offline, MainActivity.class);
        assertEquals(View.GONE, offline.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void mainMenuShowsBannerAndOpensItsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        // zh-CN asks for language 1: three images (the page dots are the banner's last child).
        assertTrue(Host.idleUntil(() -> banner.getChildCount() == 3 + 1, 5000));
        Host.idleFor(300);
        // No dialog appears with the server's default version data.
        assertNull(ShadowDialog.getLatestDialog());

        click(main, R.id.ll_shop);
        assertEquals(0, started(main, HomeActivity.class).getIntExtra("Index", -1));
        click(main, R.id.ll_find);
        assertEquals(1, started(main, HomeActivity.class).getIntExtra("Index", -1));
        click(main, R.id.ll_mine);
        assertEquals(2, started(main, HomeActivity.class).getIntExtra("Index", -1));
        // The massage entry depends on login: first it opens SelectCountryActivity, then after a
        // phone login ProgramActivity.
        click(main, R.id.ll_massage);
        started(main, SelectCountryActivity.class);
        Host.login("13800138000");
        click(main, R.id.ll_massage);
        started(main, ProgramActivity.class);

        // Back once warns, a second Back within a second leaves.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void offlineMassageEntryOpensPrograms() {
        // With no server and no login the massage entry still opens the programs, unlike the
        // online case, which asks for a country first.
        Host.point("127.0.0.1:1/bpt");
        DeviceInfo.getInstance().setIsLogin(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(1000);
        click(main, R.id.ll_massage);
        started(main, ProgramActivity.class);
    }

    @Test
    public void updateDialogOnlyForNewerVersionsAndForcedHasNoUpdateNext() {
        JSONObject version = server.data().getJSONObject("appVersion").getJSONObject("0");
        // One above the installed version code makes the server's version newer, which brings up
        // the dialog.
        version.put("version", DeviceInfo.vcode + 1);
        AlertDialog dialog = updateDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("发现新版本："));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        version.put("updateForce", 1);
        // With the update forced and lowestVersion above the installed code, the dialog has no
        // negative button.
        version.put("lowestVersion", DeviceInfo.vcode + 1);
        assertEquals(View.GONE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // "Update now" opens the store; coming back without updating finds the forced dialog again.
        ShadowDialog.reset();
        ActivityController<MainActivity> forced = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming the activity models coming back from the store.
        forced.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Forced, but the installed version is not below the lowest one: it may wait.
        version.put("lowestVersion", DeviceInfo.vcode);
        assertEquals(View.VISIBLE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    private static AlertDialog updateDialog() {
        // Builds a fresh MainActivity and waits for its dialog; the reset first keeps earlier
        // activities' dialogs from being returned.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void advance(long ms) {
        // Moves the main looper's clock forward and runs every task due in that span; tests use it
        // for countdowns and scroll timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from, Class<?> to) {
        // Takes the activity's next recorded start, so two calls in a row check two separate
        // launches; one must have been recorded.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
