/*
 * Drives the massage screen's red-bag popup, its rolling words and the video task under
 * Robolectric, against the server that Host.start() runs, whose data and per-user task records the
 * tests read and change. Each test opens a MassagerActivity or VideoActivity through a helper that
 * keeps its ActivityController in a field, so tearDown can end whichever screen the test left
 * running. Setup turns on Bluetooth LE, grants location and scan permissions, clears sticky events
 * and marks no massage as running, so every screen starts from the same state. The row, button and
 * title helpers read the popup's DailyTaskView rows, while task reads one task of a user straight
 * from the server.
 */
package com.fendarel.xzjs;

import static com.fendarel.xzjs.StartAndMenuTest.advance;
import static com.fendarel.xzjs.StartAndMenuTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.bean.TaskBean;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.task.VideoActivity;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.view.DailyTaskView;
import com.fendarel.xzjs.view.RedBagPopupWindow;
import com.fendarel.xzjs.view.adview.VerticalADView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;


/** J25 red-bag tasks and J27 rolling words on the massage screen, J26 the video task, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RedBagTest {
    private Application app;
    private Server server;
    /**
     * Holds the screen last opened by openMassageScreen or openVideo so tearDown can end it; a
     * test that ends the screen itself sets this to null so it is not ended twice.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN);
        // Sticky events stay in the default EventBus across tests, so clearing them leaves only
        // the PositionBean that openMassageScreen posts for the next massage screen.
        EventBus.getDefault().removeAllStickyEvents();
        MyApplication.setIsMassagaRun(false);
    }

    @After
    public void tearDown() {
        // Null when no screen was opened or the test already destroyed it.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void tasksAreDoneFinishedAndClaimed() {
        // With the last flag false, notFollowingShowsHelpAndNonWechatIsTurnedAway sees the help
        // view instead of the rows; here it is true so the task rows are shown.
        Host.loginWechat("wx-1", true);
        MassagerActivity screen = openMassageScreen();
        RedBagPopupWindow popup = showRedBag(screen);
        DailyTaskView share = row(popup, R.id.dtv_share), tuijian = row(popup, R.id.dtv_tuijian), anmo = row(popup, R.id.dtv_anmo);
        // The rows fill in from the server reply, so the test waits for the massage row's button
        // label before it reads any titles.
        assertTrue(Host.idleUntil(() -> "去完成".equals(button(anmo)), 5000));
        // Each row shows its own task.
        assertEquals("完成一次按摩", title(anmo));
        assertEquals("分享到朋友圈", title(share));
        assertEquals("推荐给好友", title(tuijian));

        // The share task has a video: it plays in VideoActivity.
        share.findViewById(R.id.tv_task_button).performClick();
        Intent video = started(screen, VideoActivity.class);
        // Id 2 is the share task, the same id whose show field the last assertion expects to still
        // be 0.
        assertEquals(2, video.getIntExtra("id", -1));
        assertEquals(Host.url("video/task.mp4"), video.getStringExtra("url"));
        assertEquals(Host.url("img/qrcode.png"), video.getStringExtra("qrcode"));
        // The massage task goes to the programs.
        anmo.findViewById(R.id.tv_task_button).performClick();
        started(screen, ProgramActivity.class);
        assertFalse(popup.isShowing());

        // A completed massage finishes the task; then it is claimed and stays claimed.
        popup.onMassageComplete();
        assertTrue(Host.idleUntil(() -> "领取".equals(button(anmo)), 5000));
        anmo.findViewById(R.id.tv_task_button).performClick();
        assertTrue(Host.idleUntil(() -> "已完成".equals(button(anmo)), 5000));
        // After the claim the server holds show 2 for task 1, while task 2, never shared, stays at
        // 0.
        assertEquals(2, task("wx-1", 1).getIntValue("show"));
        assertEquals(0, task("wx-1", 2).getIntValue("show"));
    }

    @Test
    public void shareWithoutAVideoGoesToWeChatAgainAfterACancel() throws Exception {
        // Without a videoUrl in the task data the share row does not open VideoActivity and
        // launches WeChat instead.
        server.data().getJSONObject("redTasks").remove("videoUrl");
        Host.installWeChat();
        Host.loginWechat("wx-5", true);
        DailyTaskView share = row(showRedBag(openMassageScreen()), R.id.dtv_share);
        assertTrue(Host.idleUntil(() -> "去完成".equals(button(share)), 5000));
        // Two rounds: after the cancel broadcast the same button has to launch WeChat again.
        for (int i = 0; i < 2; i++) {
            share.findViewById(R.id.tv_task_button).performClick();
            assertTrue(Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
            // getNextStartedActivity removes the intent it returns, so the next round's peek only
            // succeeds on a fresh launch.
            assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
            app.sendBroadcast(new Intent("Action_WX_CANCEL"));
        }
    }

    @Test
    public void claimOfATaskNotDoneIsRefused() {
        Host.loginWechat("wx-2", true);
        RedBagPopupWindow popup = showRedBag(openMassageScreen());
        DailyTaskView anmo = row(popup, R.id.dtv_anmo);
        assertTrue(Host.idleUntil(() -> "去完成".equals(button(anmo)), 5000));
        // A local row state that says the task is done (show 1) while the server still holds 0, so
        // the claim is sent for a task the server knows is unfinished.
        TaskBean.ReturnListBean stale = new TaskBean.ReturnListBean();
        stale.setId(1);
        stale.setShow(1);
        anmo.setData(stale);
        anmo.findViewById(R.id.tv_task_button).performClick();
        assertTrue(Host.idleUntil(() -> "请先完成任务".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused claim leaves the server record unchanged.
        assertEquals(0, task("wx-2", 1).getIntValue("show"));
    }

    @Test
    public void notFollowingShowsHelpAndNonWechatIsTurnedAway() {
        Host.loginWechat("wx-3", false);
        RedBagPopupWindow popup = showRedBag(openMassageScreen());
        assertTrue(Host.idleUntil(() -> popup.getContentView().findViewById(R.id.ll_help).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ll_root).getVisibility());
        popup.dismiss();
        // The first screen is ended by hand; openMassageScreen then overwrites controller, so
        // tearDown ends only the second one.
        controller.pause().stop().destroy();

        // A phone-number login instead of a WeChat one.
        Host.login("13800138000");
        MassagerActivity screen = openMassageScreen();
        screen.findViewById(R.id.iv_red_bag).performClick();
        assertTrue(Host.idleUntil(() -> "非微信登录，请使用微信登录才能使用红包功能".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Whatever popup window was created last, it must not be showing after this click.
        assertFalse(((PopupWindow) shadowOf(app).getLatestPopupWindow()).isShowing());
    }

    @Test
    public void rollingWordsScroll() {
        Host.login("13800138000");
        VerticalADView words = openMassageScreen().findViewById(R.id.adview);
        // The child count reaching 2 marks that the words have arrived from the server.
        assertTrue(Host.idleUntil(() -> words.getChildCount() == 2, 5000));
        assertEquals("每天按摩二十分钟，放松肩颈", ((TextView) words.getCurrentView()).getText().toString());
        // 3100 ms of main-looper time is enough for the view to move on to the second line.
        advance(3100);
        assertEquals("贴片用后请清洁并贴回保护膜", ((TextView) words.getCurrentView()).getText().toString());
    }

    @Test
    public void videoEndShowsTheCodeAndASharedResultFinishesTheTask() {
        Host.loginWechat("wx-4", true);
        VideoActivity video = openVideo();
        // With the 30000 ms duration set in openVideo the label reads 31 seconds at first and 30
        // after 500 ms of looper time.
        assertEquals("31秒", text(video, R.id.tv_time));
        advance(500);
        assertEquals("30秒", text(video, R.id.tv_time));
        // Closing before the end asks first.
        video.findViewById(R.id.tv_close).performClick();
        assertFalse(video.isFinishing());

        // Robolectric does not play the video, so the test fires the completion listener the
        // activity registered on the VideoView.
        videoShadow(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_view).getVisibility());
        // The code image loads from the URL passed as the qrcode extra, hence the wait.
        assertTrue(Host.idleUntil(() -> ((ImageView) video.findViewById(R.id.iv_qrcode)).getDrawable() != null, 5000));

        // The same broadcast WXEntryActivity sends for ERR_OK, as ShareTest checks.
        app.sendBroadcast(new Intent("Action_WX_OK"));
        assertTrue(Host.idleUntil(video::isFinishing, 5000));
        // redTasks can be null before the user's record exists, and task would fail iterating it,
        // so the null check guards the wait.
        assertTrue(Host.idleUntil(() -> server.redTasks(server.user("openId", "wx-4")) != null
                && task("wx-4", 2).getIntValue("show") == 1, 5000));
    }

    @Test
    public void closeAfterPlaybackLeavesAndTheTimerStopsWithTheScreen() {
        VideoActivity video = openVideo();
        videoShadow(video).getOnCompletionListener().onCompletion(null);
        // After completion the close button finishes the activity at once.
        video.findViewById(R.id.tv_close).performClick();
        assertTrue(video.isFinishing());

        VideoActivity early = openVideo();
        // The second screen is destroyed before its timer is advanced; clearing controller keeps
        // tearDown from destroying it again.
        controller.pause().stop().destroy();
        controller = null;
        // A new duration and one more second would change the label if the countdown still ran; it
        // stays at 31 seconds.
        videoShadow(early).setDuration(20000);
        advance(1000);
        assertEquals("31秒", text(early, R.id.tv_time));
    }

    private MassagerActivity openMassageScreen() {
        // The sticky PositionBean event and the selection flag are set before the activity is
        // built so they are in place when its creation runs, and 300 ms of idling lets its startup
        // requests settle.
        PositionBean bean = new PositionBean();
        bean.setId(1);
        bean.setRefId(7);
        bean.setName("颈部");
        bean.setSymptoms("");
        bean.setPasteimgRes(R.mipmap.ic_launcher);
        EventBusEvent<PositionBean> event = new EventBusEvent<>();
        event.setData(bean);
        EventBusUtil.sendStickyEvent(event);
        MyApplication.setIsSelected(true);
        ActivityController<MassagerActivity> c = Robolectric.buildActivity(MassagerActivity.class).setup();
        controller = c;
        Host.idleFor(300);
        return c.get();
    }

    private RedBagPopupWindow showRedBag(MassagerActivity screen) {
        screen.findViewById(R.id.iv_red_bag).performClick();
        // Waits until the most recent popup window is a RedBagPopupWindow and is showing, since it
        // can appear only after the click's follow-up work.
        assertTrue(Host.idleUntil(() -> shadowOf(app).getLatestPopupWindow() instanceof RedBagPopupWindow
                && shadowOf(app).getLatestPopupWindow().isShowing(), 5000));
        return (RedBagPopupWindow) shadowOf(app).getLatestPopupWindow();
    }

    private VideoActivity openVideo() {
        String url = Host.url("video/task.mp4");
        // Registers the URL with Robolectric's media player so it can be prepared: 30000 ms long
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(app, VideoActivity.class).putExtra("url", url).putExtra("id", 2)
                .putExtra("qrcode", Host.url("img/qrcode.png"));
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        controller = c;
        VideoActivity video = c.get();
        videoShadow(video).setDuration(30000);
        // The VideoView does not prepare under Robolectric, so a separate MediaPlayer is prepared
        // from the same URL and handed to the activity's prepared listener as if the view had
        // prepared it.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.prepare();
        } catch (Exception e) {
            // A setup failure is reported as a test failure.
            throw new AssertionError(e);
        }
        videoShadow(video).getOnPreparedListener().onPrepared(player);
        return video;
    }

    private static ShadowVideoView videoShadow(VideoActivity video) {
        return Shadow.extract((VideoView) video.findViewById(R.id.video_view));
    }

    private JSONObject task(String openId, int id) {
        // Looks up the user by openId and scans their tasks; a missing id fails the test instead
        // of returning null.
        for (Object t : server.redTasks(server.user("openId", openId))) {
            if (((JSONObject) t).getIntValue("id") == id) return (JSONObject) t;
        }
        throw new AssertionError("no task " + id);
    }

    private static DailyTaskView row(PopupWindow popup, int id) {
        // Fails the test at once if the popup layout lacks the row.
        DailyTaskView row = popup.getContentView().findViewById(id);
        assertNotNull(row);
        return row;
    }

    private static String button(DailyTaskView row) {
        return ((TextView) row.findViewById(R.id.tv_task_button)).getText().toString();
    }

    private static String title(DailyTaskView row) {
        return ((TextView) row.findViewById(R.id.tv_task_title)).getText().toString();
    }

    private static String text(VideoActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }
}
