/*
 * Runs the massager screen under Robolectric against the MassagerDevice returned by
 * MassagerDevice.install and the server from Host.start, following a session from the chosen
 * program through connection, intensity changes, pause and resume, heat, electrode and power
 * events, link loss and stop. A program is chosen by posting a sticky EventBus event before the
 * screen is opened, and device.frames() records each frame the device received, which tests
 * compare with Command strings stripped of spaces. Time moves only through idle and advance on the
 * paused main looper, so countdowns, ramps and scan timeouts run at fixed points. setUp logs in,
 * enables Bluetooth LE with its permissions, clears sticky events and resets the MyApplication
 * flags; tearDown destroys any screen that was opened.
 */
package com.fendarel.xzjs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.device.MassagerDevice;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.service.MyBleService;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.littlejie.circleprogress.DialProgress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J18: the massage session on the device stand-in, from the chosen program to the end of the session; each session
 * begins behind the activation check, which the server stand-in never passes (Host.connect).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MassageSessionTest {
    /**
     * Short aliases for the command frames that tests compare with the last frame the device
     * received.
     */
    private static final String CHECK_POWER = Command.CHECK_POWER, RESUME = Command.RESUME,
            PAUSE = Command.PAUSE, STOP = Command.STOP;

    private Application app;
    private Server server;
    /**
     * Kept so tearDown can finish the lifecycle; it stays null until open has built the screen.
     */
    private ActivityController<MassagerActivity> controller;
    private MassagerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.start();
        Host.login("13800138000");
        // Bluetooth is enabled, LE reported as supported and the location and scan permissions
        // granted so the screen can scan for the device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN);
        // Sticky events from an earlier test are removed, since EventBus would otherwise hand an
        // old position or DIY program to the newly created screen.
        EventBus.getDefault().removeAllStickyEvents();
        // These flags are static on MyApplication and would otherwise carry over between tests.
        MyApplication.setIsMassagaRun(false);
        MyApplication.setIsClickForUser(false);
        MyApplication.setIsSelected(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle so the screen releases what it bound before the next
            // test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void sessionRunsTheChosenProgramOnTheDevice() throws Exception {
        MassagerDevice device = MassagerDevice.install();
        // A BLE service left running by an earlier visit is stopped before the screen binds a fresh one.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyBleService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // As PositionAdapter does for a chosen position (nameFlag 1, the neck: jing.txt).
        choose(position(1, 7, "颈部"));
        MyApplication.setIsSelected(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen settle before its massage entry is tapped.
        Host.idleFor(300);
        main.findViewById(R.id.ll_massage).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // The running BLE service listed above is expected to be stopped when the massager screen
        // opens.
        assertEquals(MyBleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("颈部", text(R.id.tv_program));

        connect(device);
        assertTrue(Host.idleUntil(() -> "20:00".equals(text(R.id.tv_countdown)), 5000));
        List<String> expected = new ArrayList<>();
        expected.add(CHECK_POWER);
        // Expected frames are the power check, each line of local program 1 with spaces removed,
        // then RESUME; the list must match exactly, so any extra or missing frame fails.
        for (String line : Command.getLocalComm(app, 1)) expected.add(line.replace(" ", ""));
        expected.add(RESUME);
        assertEquals(expected, device.frames());
        // The first and last program lines are also pinned to fixed frames, so a change in the
        // bundled program shows up here.
        assertEquals("0F0F0001140004000D0A", expected.get(1));
        assertEquals("0F0F0002140004000D0A", expected.get(expected.size() - 2));
        assertEquals(R.mipmap.icon_battery_3, shadowOf(((ImageView) view(R.id.iv_battery)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.device_connect_nor), text(R.id.tv_device_connect));
        advance(3000);
        // Three seconds of looper time move the countdown from 20:00 to 19:57, one second per
        // tick.
        assertEquals("19:57", text(R.id.tv_countdown));
        assertTrue(Host.idleUntil(() -> server.logs().size() == 1, 5000));
        JSONObject log = server.logs().get(0);
        assertEquals(Arrays.asList("1", "1", "7", "C8FD19A0B1C2", MassagerDevice.NAME),
                Arrays.asList(log.getString("deviceId"), log.getString("type"), log.getString("todoId"),
                        log.getString("bluetooth"), log.getString("version")));

        // Back opens the main menu and keeps this screen, the one that the massage entry brings back (single task).
        click(R.id.iv_title_back);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);

        // Intensity stays within 0..40, each step sent to the device and shown on the dial.
        int mark = device.frames().size();
        click(R.id.iv_sub);
        // At level 0 the first step down sends nothing, and of 41 steps up only 40 are sent,
        // levels 1 to 40, because the level stops at 40.
        for (int i = 0; i < 41; i++) click(R.id.iv_plus);
        List<String> levels = since(device, mark);
        assertEquals(40, levels.size());
        assertEquals(wave(1), levels.get(0));
        assertEquals(wave(40), levels.get(39));
        assertEquals("40", text(R.id.tv_level));
        assertEquals(40f, ((DialProgress) view(R.id.dial_progress)).getValue(), 0f);
        click(R.id.iv_sub);
        assertEquals(wave(39), last(device));

        // Pause: strength 0, PAUSE a second later, the countdown stands.
        mark = device.frames().size();
        // Pausing sends strength 0 first and PAUSE later; the button is not clickable in between,
        // so the wait checks both.
        click(R.id.ll_start);
        assertEquals(app.getString(R.string.tips_continue), text(R.id.tv_start_use));
        assertTrue(Host.idleUntil(() -> PAUSE.equals(last(device)) && view(R.id.ll_start).isClickable(), 5000));
        assertEquals(Arrays.asList(wave(0), PAUSE), since(device, mark));
        String paused = text(R.id.tv_countdown);
        advance(5000);
        assertEquals(paused, text(R.id.tv_countdown));

        // Resume: RESUME, then the strength climbs back to 39 one step a second.
        mark = device.frames().size();
        // Resuming sends strength 0, then RESUME, then climbs one level per second; 45 s covers
        // the 39 steps back to 39.
        click(R.id.ll_start);
        assertEquals(app.getString(R.string.tips_pause), text(R.id.tv_start_use));
        advance(45_000);
        List<String> ramp = since(device, mark);
        assertEquals(Arrays.asList(wave(0), RESUME, wave(1)), ramp.subList(0, 3));
        assertEquals(wave(39), last(device));
        assertEquals("39", text(R.id.tv_level));
        assertFalse(paused.equals(text(R.id.tv_countdown)));

        // Heat on and off: the device echoes the frame and the user is told.
        view(R.id.sw_warm).performClick();
        // The toast text is checked as a literal because it is not read from a string resource.
        idle();
        assertEquals(Command.OPEN_WARM.replace(" ", ""), last(device));
        assertEquals("加热功能打开", ShadowToast.getTextOfLatestToast());
        view(R.id.sw_warm).performClick();
        idle();
        assertEquals(Command.CLOSE_WARM.replace(" ", ""), last(device));
        assertEquals("加热功能关闭", ShadowToast.getTextOfLatestToast());

        // A voice step down early in the next ramp stays at 0.
        click(R.id.ll_start);
        assertTrue(Host.idleUntil(() -> PAUSE.equals(last(device)) && view(R.id.ll_start).isClickable(), 5000));
        click(R.id.ll_start);
        // The step down is sent 1.5 s into the new ramp; afterwards the last frame is strength 0
        // and the dial shows 0, so the level does not go below its range.
        advance(1500);
        EventBusEvent<Integer> down = new EventBusEvent<>(1048946);
        down.setData(39);
        EventBusUtil.sendEvent(down);
        idle();
        assertEquals(wave(0), last(device));
        assertEquals("0", text(R.id.tv_level));

        // Stop, confirmed: STOP reaches the device and the screen is back to its start.
        click(R.id.tv_disconnect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STOP, last(device));
        // Two seconds after STOP the countdown, level and start controls are back to their initial
        // state.
        advance(2000);
        assertEquals("--:--", text(R.id.tv_countdown));
        assertEquals("0", text(R.id.tv_level));
        assertEquals(app.getString(R.string.massager_start), text(R.id.tv_start_use));
        assertEquals(View.GONE, view(R.id.tv_disconnect).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_start_use).getVisibility());
    }

    @Test
    public void theActivationCheckRefusesTheDevice() {
        MassagerDevice device = MassagerDevice.install();
        choose(position(1, 7, "颈部"));
        open(new Intent(app, MassagerActivity.class));

        // The server answers that the device is not activated (-49): the user is told, nothing is connected.
        pick(device);
        // A dialog with Host.NOT_ACTIVATED is expected and the device never connects.
        assertTrue(Host.idleUntil(() -> Host.dialogSays(Host.NOT_ACTIVATED), 5000));
        assertFalse(device.isConnected());

        // Offline, a device whose activation was never saved here is refused too.
        Host.point("127.0.0.1:1/bpt");
        advance(500);
        pick(device);
        assertTrue(Host.idleUntil(() -> Host.dialogSays("该设备未激活或网络连接失败，请稍后使用！"), 5000));
        // Neither refused attempt sent a single frame to the device.
        assertTrue(device.frames().isEmpty());
    }

    @Test
    public void electrodesLowPowerAndShutdownDuringADiyProgram() {
        MassagerDevice device = MassagerDevice.install();
        // As EditProgramActivity starts a DIY program: server program 1, 5 min pressing then 5 min kneading.
        DIYProgramBean bean = new DIYProgramBean();
        bean.setId(1);
        bean.setName("颈部放松");
        bean.setBuwei("1");
        // Two segments of 5 minutes each give the 10:00 countdown checked below.
        bean.setInfos(Arrays.asList(info(Command.TYPE_ANYA, 5), info(Command.TYPE_ROUNIE, 5)));
        EventBusEvent<DIYProgramBean> event = new EventBusEvent<>(65560);
        event.setData(bean);
        EventBusUtil.sendStickyEvent(event);
        open(new Intent(app, MassagerActivity.class));

        connect(device);
        assertTrue(Host.idleUntil(() -> "10:00".equals(text(R.id.tv_countdown)), 5000));
        List<String> frames = device.frames();
        // Fourteen frames: the power check, a start line, five identical frames for each of the
        // two segments, an end line and RESUME, so 1 + 1 + 5 + 5 + 1 + 1 = 14.
        assertEquals(14, frames.size());
        assertEquals("0F0F00010A0004000D0A", frames.get(1));
        assertEquals(Collections.nCopies(5, "0F0F0100C800100100C800100A0D0A"), frames.subList(2, 7));
        assertEquals(Collections.nCopies(5, "0F0F02019000100201900010050D0A"), frames.subList(7, 12));
        assertEquals("0F0F00020A0004000D0A", frames.get(12));
        assertEquals(RESUME, frames.get(13));
        // Starting the DIY program is expected to bring the server's program 1 to a count of 129
        // and send one log, whose deviceId is 2 here where the preset program gave 1.
        assertTrue(Host.idleUntil(() -> program(1).getIntValue("count") == 129 && server.logs().size() == 1, 5000));
        assertEquals("2", server.logs().get(0).getString("deviceId"));

        // Electrodes off: the user is told and the session pauses.
        device.electrodeOff();
        assertTrue(Host.idleUntil(() -> PAUSE.equals(last(device)), 5000));
        assertTrue(Host.dialogSays(app.getString(R.string.massge_device_drop)));
        String paused = text(R.id.tv_countdown);
        advance(3000);
        assertEquals(paused, text(R.id.tv_countdown));

        // Electrodes on: the device and the countdown go on.
        device.electrodeOn();
        idle();
        assertEquals(RESUME, last(device));
        advance(3000);
        assertFalse(paused.equals(text(R.id.tv_countdown)));

        device.lowPower();
        idle();
        // A low-power report switches the battery icon to its empty image.
        assertEquals(R.mipmap.icon_battery_0, shadowOf(((ImageView) view(R.id.iv_battery)).getDrawable()).getCreatedFromResId());

        // Shutdown: told, the link ends, the screen is reset.
        device.shutdown();
        idle();
        assertTrue(Host.dialogSays(app.getString(R.string.massge_shutdown)));
        assertFalse(device.isConnected());
        assertEquals(app.getString(R.string.device_connect_no), text(R.id.tv_device_connect));
        // After shutdown the device and power labels show their disconnected values and the
        // countdown is blank.
        assertEquals(app.getString(R.string.nopower), text(R.id.tv_power));
        assertEquals("--:--", text(R.id.tv_countdown));
    }

    @Test
    public void aDroppedLinkIsFoundAgainAndALostOneEndsTheSession() {
        MassagerDevice device = MassagerDevice.install();
        choose(position(8, 9, "小腿"));
        open(new Intent(app, MassagerActivity.class));
        connect(device);
        assertTrue(Host.idleUntil(() -> "20:00".equals(text(R.id.tv_countdown)), 5000));
        // One step up sets level 1, so the single step after reconnecting sends level 2, showing
        // the level survived the dropped link.
        click(R.id.iv_plus);

        device.dropLink();
        idle();
        assertEquals(app.getString(R.string.device_connect_no), text(R.id.tv_device_connect));
        // A dropped link turns the connection label to the not-connected text in red.
        assertEquals(app.getColor(R.color.red), ((TextView) view(R.id.tv_device_connect)).getCurrentTextColor());

        // The reconnect scan finds the same device and checks it again; behind the check it is connected again.
        advance(MassagerDevice.ADVERTISING_INTERVAL_MS);
        Host.connect(device.getAddress());
        assertTrue(Host.idleUntil(() -> device.isConnected()
                && app.getString(R.string.device_connect_nor).equals(text(R.id.tv_device_connect)), 5000));
        int mark = device.frames().size();
        click(R.id.iv_plus);
        assertEquals(Collections.singletonList(wave(2)), since(device, mark));
        // The reconnect scan's timeout is stopped with it: the session goes on past 15 s.
        String before = text(R.id.tv_countdown);
        advance(16_000);
        assertFalse(before.equals(text(R.id.tv_countdown)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.not_found_massager)));

        // Gone for good: 15 s of searching, then the user is told and the session ends.
        device.leave();
        // Thirteen seconds into the search there is no not-found toast yet; it appears by the 15 s
        // mark, and three seconds later the screen is reset.
        advance(13_000);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.not_found_massager)));
        advance(2_000);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.not_found_massager)));
        advance(3_000);
        assertEquals("--:--", text(R.id.tv_countdown));
        assertEquals(View.VISIBLE, view(R.id.iv_start_use).getVisibility());
    }

    // ------------------------------------------------------------------------------------------------------

    private static PositionBean position(int nameFlag, int refId, String name) {
        PositionBean bean = new PositionBean();
        bean.setId(nameFlag);
        bean.setRefId(refId);
        bean.setName(name);
        bean.setSymptoms("");
        bean.setPasteimgRes(R.mipmap.ic_launcher);
        return bean;
    }

    private static void choose(PositionBean bean) {
        EventBusEvent<PositionBean> event = new EventBusEvent<>();
        event.setData(bean);
        // Posted sticky so a screen created after this call still receives the choice when it
        // registers.
        EventBusUtil.sendStickyEvent(event);
    }

    private static DIYProgramBean.Info info(int category, int min) {
        DIYProgramBean.Info info = new DIYProgramBean.Info();
        info.setCategory(category);
        info.setMin(min);
        return info;
    }

    private JSONObject program(int id) {
        for (JSONObject p : server.programs()) if (p.getIntValue("id") == id) return p;
        // Throws instead of returning null so a missing program fails the test with its id.
        throw new AssertionError("no program " + id);
    }

    private void open(Intent intent) {
        // Checks that the intent targets the massager screen, then builds it and runs the work it
        // posted while starting.
        assertEquals(MassagerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MassagerActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Start, wait for the device to show in the list, tap it: the screen asks the server whether it is activated. */
    private void pick(MassagerDevice device) {
        click(R.id.ll_start);
        // One advertising interval lets the scan find the device; the popup must list exactly that
        // one device before its row is tapped.
        advance(MassagerDevice.ADVERTISING_INTERVAL_MS);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle();
    }

    /** Picks the device, which the server refuses, then connects it behind the activation check. */
    private void connect(MassagerDevice device) {
        pick(device);
        Host.connect(device.getAddress());
    }

    private static String wave(int level) {
        // Spaces are removed because the device records frames without them.
        return Command.getWavePowerCommand(level).replace(" ", "");
    }

    private static List<String> since(MassagerDevice device, int mark) {
        // Returns the frames received after the given count, so a step can be checked apart from
        // earlier traffic.
        List<String> frames = device.frames();
        return frames.subList(mark, frames.size());
    }

    private static String last(MassagerDevice device) {
        List<String> frames = device.frames();
        // Returns null when nothing has been received, so comparisons fail rather than throw.
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        View v = view(id);
        // Asserts the view is clickable first, since some controls are blocked while a pause or
        // resume is in progress, then runs the work the click posted.
        assertTrue(v.isClickable());
        v.performClick();
        idle();
    }

    private static void idle() {
        // Runs tasks already due without moving the clock; advance moves the clock and runs what
        // falls due on the way.
        shadowOf(getMainLooper()).idle();
    }

    private static void advance(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
