/*
 * Exercises the position, ranking, hot-program, position-info and help screens against the local
 * server that Host starts, with each test beginning from prepare's reset state. Screens are built
 * with Robolectric and waited on with Host.idleUntil until their lists fill, then clicked. Each
 * started intent is read back with getNextStartedActivity and used to build the next screen, so a
 * flow is checked one link at a time. The chosen position travels as a sticky EventBusEvent, which
 * selection() reads and which prepare clears. Host.point switches requests to an unreachable
 * address to force network failures, and pointing back at server.host() restores them.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fendarel.xzjs.bean.PositionBean;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.diy.EditProgramActivity;
import com.fendarel.xzjs.massager.help.MassagerHelpActivity;
import com.fendarel.xzjs.massager.hotprogram.HotProgramActivity;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.massager.program.ProgramActivity;
import com.fendarel.xzjs.massager.program.ProgramInfoActivity;
import com.fendarel.xzjs.massager.program.RankingActivity;
import com.fendarel.xzjs.massager.program.info.SiteInfoActivity;
import com.fendarel.xzjs.massager.program.info.SiteUseActivity;
import com.fendarel.xzjs.massager.useinfo.MassagerUseActivity;
import com.fendarel.xzjs.server.Server;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.fendarel.xzjs.view.MyTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;

/** J19 positions and ranking, J20 ranking and hot programs, J23 position info and use, J24 massage help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramsTest {
    /**
     * Static and set by prepare, so the static helpers such as neck and text can use them without
     * a test instance.
     */
    static Application app;
    static Server server;

    @Before
    public void setUp() {
        // Kept in a static method so the same reset can be run without an instance of this class.
        prepare();
    }

    /** Fresh server, a logged-in user, language 1, no selection, Bluetooth on and allowed. */
    static void prepare() {
        app = RuntimeEnvironment.getApplication();
        server = Host.start();
        Host.login("13800138000");
        // MyApplication holds these as statics, which outlive a single test in the same JVM, so
        // each one is reset here. Language 1 matches the "1" that neck() passes to getSite.
        MyApplication.language = 1;
        MyApplication.setIsSelected(false);
        MyApplication.setIsMassagaRun(false);
        // Clearing sticky events here means selection() can only see a position chosen within the
        // current test.
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // LE support is switched on alongside the adapter and the permissions, so screens that
        // check for Bluetooth do not end early.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void positionTapStartsTheMassageScreenWithItsProgramAndTheRankingTabIsFilled() {
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Online, the positions list has 7 entries; later tests see 11 when the server can't be
        // reached.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 7, 5000));

        // The ranking tab: positions by the use of their programs, from getRanking through the presenter.
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Waiting for children as well as the adapter count matters because getChildAt reads
        // laid-out rows, which exist only after layout.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 0, 5000));
        assertEquals("颈部", text(list.getChildAt(0), R.id.tv_category));
        assertEquals("204人在用", text(list.getChildAt(0), R.id.tv_category_num));
        list.getChildAt(0).performClick();
        Intent hot = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotProgramActivity.class.getName(), hot.getComponent().getClassName());
        // The position id arrives as the string "1" in the POSITION extra, not as an int.
        assertEquals("1", hot.getStringExtra("POSITION"));

        // Back on the positions: before the first use only the first position opens.
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        Host.idleFor(100);
        list.getChildAt(1).performClick();
        // Before any use, a tap on the second row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A tap on the first row closes the positions screen and posts a sticky selection with
        // refId 1.
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, selection().getRefId());
        // The massage screen is built from the very intent the positions screen started, so what
        // it shows comes from the sticky selection.
        ActivityController<MassagerActivity> massager = Robolectric.buildActivity(MassagerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        Host.idleFor(100);
        assertEquals("颈部 颈部酸痛", text(massager.get(), R.id.tv_program) + " " + text(massager.get(), R.id.tv_symptoms));
        massager.pause().stop().destroy();
    }

    @Test
    public void offlineTheLocalPositionsKeepTheirPinnedImages() {
        // With this preference set, unlike in the first test, a tap on a row other than the first
        // goes through to a selection.
        PreferencesUtils.putBoolean("MASSAGE_USE_1", true);
        // Nothing listens on port 1 of the loopback address, so every request fails and the screen
        // falls back to its local list of 11 positions.
        Host.point("127.0.0.1:1/bpt");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 4, 5000));
        list.getChildAt(4).performClick();
        PositionBean bean = selection();
        assertEquals(5, bean.getId());
        assertEquals(app.getString(R.string.symptoms_yao), bean.getSymptoms());
        assertEquals("icon_paste_yao", app.getResources().getResourceEntryName(bean.getPasteimgRes()));
        // A literal resource id is checked against its entry name, so a change in resource
        // numbering shows up here.
        assertEquals("icon_pos_jing", app.getResources().getResourceEntryName(2131230960));
        // The library module's app_name and the app's own app_name must share one id in the merged
        // resources.
        assertEquals(fenrolix.com.library_map_so.R.string.app_name, R.string.app_name);
    }

    @Test
    public void deniedBluetoothEndsThePositions() {
        shadowOf(app).denyPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        // The permission helper's fragment is found by its tag, and the denial is delivered to it
        // by hand because Robolectric shows no system dialog.
        android.app.Fragment asker = activity.getFragmentManager().findFragmentByTag("XXPermissions");
        asker.onRequestPermissionsResult(1025, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rankingOpensHotProgramsPagedAndRefreshedAndAProgramOpensReadOnly() throws Exception {
        // 21 more public programs of the neck: 24 in all, two pages.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // Each save is a neck program of one category-0 minute; callback adds one entry per
            // answer, whether an id or an error, so the size check below waits for all 21 answers.
            HttpService.getInstance().saveDiyProgram("1", "热门" + i, "[{\"category\":0,\"min\":1}]", callback(ids));
        }
        assertTrue(Host.idleUntil(() -> ids.size() == 21, 10000));
        for (int id : ids) HttpService.getInstance().uploadDiyProgram(id, callback(new ArrayList<>()));
        // The count of 26 public programs means 5 were already public before the 21 uploads.
        assertTrue(Host.idleUntil(() -> server.programs().stream().filter(p -> p.getIntValue("status") == 1).count() == 26, 10000));

        Activity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        RecyclerView list = ranking.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 5000));
        assertEquals("颈部", text(list.getChildAt(0), R.id.tv_category));
        list.getChildAt(0).performClick();

        // Offline the first page fails and the spinner stops.
        Intent toHot = shadowOf(ranking).getNextStartedActivity();
        Host.point("127.0.0.1:1/bpt");
        // The first hot-program screen is built while offline; the check is only that its spinner
        // stops after the failed load. A second screen is then built from the same intent once the
        // address is restored.
        SwipeRefreshLayout spinner = Robolectric.buildActivity(HotProgramActivity.class, toHot).setup().get().findViewById(R.id.refresh_layout);
        assertTrue(Host.idleUntil(() -> !spinner.isRefreshing(), 5000));
        Host.point(server.host());

        HotProgramActivity hot = Robolectric.buildActivity(HotProgramActivity.class, toHot).setup().get();
        RecyclerView rows = hot.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getItemCount() == 21, 5000));
        assertEquals("颈部放松", text(rows.getChildAt(0), R.id.tv_program_name));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_index).getVisibility());
        // A page that fails is asked for again at the next scroll to the end.
        Host.point("127.0.0.1:1/bpt");
        // Resetting means showedToast below can only match a toast raised by this failed page
        // load.
        ShadowToast.reset();
        rows.smoothScrollToPosition(20);
        // A smooth scroll is animated on the main looper, so three seconds are idled for it to
        // reach the end and ask for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.text_err_net)), 5000));
        Host.point(server.host());
        // Scrolling back to the top before scrolling to the end again gives the load-more check a
        // fresh arrival at the end, which makes it retry the page that failed.
        rows.scrollToPosition(0);
        Host.idleFor(100);
        rows.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getItemCount() == 25, 5000));
        rows.scrollToPosition(24);
        Host.idleFor(100);
        // With 25 items, the row at position 24 is the tips row, and it carries the no-more-data
        // text.
        assertEquals(app.getString(R.string.no_more_data), text(rows.findViewHolderForAdapterPosition(24).itemView, R.id.tv_tips));

        // Pull to refresh: the first page again.
        rows.scrollToPosition(0);
        Host.idleFor(100);
        SwipeRefreshLayout refresh = hot.findViewById(R.id.refresh_layout);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // The refresh starts in the spinner's onAnimationEnd, which Robolectric calls only if a draw came in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A count still at 25 means the reload has not started. Reflection then calls the
        // protected View.onAnimationEnd on the layout's child at index 1 so that it does.
        if (rows.getAdapter().getItemCount() == 25) {
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(refresh.getChildAt(1));
        }
        // Dropping back to 21 items shows the refresh loaded only the first page again.
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getItemCount() == 21, 5000));

        rows.getChildAt(0).performClick();
        Intent open = shadowOf(hot).getNextStartedActivity();
        assertEquals(EditProgramActivity.TYPE_HOT, open.getIntExtra("TYPE", 0));
        Activity edit = Robolectric.buildActivity(EditProgramActivity.class, open).setup().get();
        assertEquals("颈部放松", text(edit, R.id.tv_title));
        // Opened as TYPE_HOT, the edit screen hides its pattern area but still lists the program's
        // 2 items.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_pattern).getVisibility());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void positionInfoLeadsToItsUseAndStartsThatPosition() {
        // The neck is fetched from the server with getSite, so the extra has the same shape the
        // screens get in normal use.
        ProgramBean.DataBean.BuweiBean neck = neck();
        Intent intent = new Intent(app, SiteInfoActivity.class).putExtra("POSITION", neck);
        SiteInfoActivity info = Robolectric.buildActivity(SiteInfoActivity.class, intent).setup().get();
        assertEquals("颈部", text(info, R.id.tv_title));
        assertEquals("久坐低头，颈部肌肉容易紧张", text(info, R.id.tv_site_summarize));
        ListView symptoms = info.findViewById(R.id.listview);
        assertEquals(2, symptoms.getAdapter().getCount());
        info.findViewById(R.id.tv_next).performClick();

        SiteUseActivity use = Robolectric.buildActivity(SiteUseActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ListView list = use.findViewById(R.id.listview);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 5000));
        assertEquals("30", text(list.getChildAt(0), R.id.tv_rate));
        ((MyTabLayout) use.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The second tab's rows use a different layout, so the wait goes on until a row carrying
        // tv_acupoint has been laid out.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_acupoint) != null, 5000));
        assertEquals("Fengchi", text(list.getChildAt(0), R.id.tv_acupoint));
        // The text keeps the server's \r\n line break as it is.
        assertEquals("Below the occiput,\r\nin the hollows", text(list.getChildAt(0), R.id.tv_find_acupoint));

        use.findViewById(R.id.ll_start).performClick();
        assertEquals(MassagerActivity.class.getName(), shadowOf(use).getNextStartedActivity().getComponent().getClassName());
        // Starting from the use screen closes both it and the info screen behind it, and posts the
        // neck as the sticky selection.
        assertTrue(info.isFinishing() && use.isFinishing());
        assertEquals("1 颈部", selection().getId() + " " + selection().getName());

        Intent program = new Intent(app, ProgramInfoActivity.class).putExtra("PROGROM_TITLE", "基础").putExtra("PROGROM_DESC", "说明");
        Activity programInfo = Robolectric.buildActivity(ProgramInfoActivity.class, program).setup().get();
        assertEquals("说明", text(programInfo, R.id.tv_program_desc));
        ((TabLayout) programInfo.findViewById(R.id.tablayout)).getTabAt(0).select();
        // Selecting tab 0 on the program info screen opens the positions screen.
        assertEquals(ProgramActivity.class.getName(), shadowOf(programInfo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void useInfoStartReachesTheRunningMassageScreenAsThatPosition() {
        PositionBean calf = new PositionBean();
        calf.setId(8);
        calf.setName("小腿");
        EventBusEvent<PositionBean> event = new EventBusEvent<>();
        event.setData(calf);
        // Posting the calf as a sticky event before the massage screen is built makes the screen
        // show it on create.
        EventBusUtil.sendStickyEvent(event);
        ActivityController<MassagerActivity> massager = Robolectric.buildActivity(MassagerActivity.class).setup();
        Host.idleFor(100);
        assertEquals("小腿", text(massager.get(), R.id.tv_program));
        // Only paused, so the same screen can be resumed after the neck is chosen elsewhere.
        massager.pause();

        // Massage screen -> programs -> the use of a position -> start: both close, the screen takes the neck.
        Activity programs = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        Intent intent = new Intent(app, MassagerUseActivity.class).putExtra("POSITION", neck());
        MassagerUseActivity use = Robolectric.buildActivity(MassagerUseActivity.class, intent).setup().get();
        assertEquals("久坐低头，颈部肌肉容易紧张", text(use, R.id.tv_desc));
        // The use tab pages through the position's pictures (getSitePic).
        ((TabLayout) use.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertTrue(Host.idleUntil(() -> "1/3".equals(text(use, R.id.tv_pos)), 5000));
        ((ViewPager) use.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/3", text(use, R.id.tv_pos));
        use.findViewById(R.id.ll_start).performClick();
        // A start from the use screen also finishes the programs screen that was opened beneath
        // it.
        assertTrue(use.isFinishing() && programs.isFinishing());
        // Resuming makes the massage screen read the newest sticky selection, which is now the
        // neck.
        massager.resume();
        Host.idleFor(100);
        assertEquals("颈部", text(massager.get(), R.id.tv_program));
        massager.pause().stop().destroy();

        // Turned, the use screen keeps one page in its container.
        ActivityController<MassagerUseActivity> turned = Robolectric.buildActivity(MassagerUseActivity.class, intent).setup();
        ((TabLayout) turned.get().findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate();
        // After recreate, exactly one fragment may sit in R.id.content; a restored fragment plus a
        // newly added one would make this count 2.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content).count());
    }

    @Test
    public void massageHelpListsThePagesAndOpensOne() {
        Activity help = Robolectric.buildActivity(MassagerHelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.recyclerview);
        // The help list has two pages, and the second one is checked and opened.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 5000));
        assertEquals("强度怎样调节", text(list.getChildAt(1), R.id.tv_title));
        list.getChildAt(1).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the server address that Host.url uses.
        assertEquals(Host.url("help_power.html"), page.getStringExtra("url"));
        assertEquals("强度怎样调节", page.getStringExtra("name"));
    }

    // ------------------------------------------------------------------------------------------------------

    /** The neck as getSite gives it (language 1). */
    static ProgramBean.DataBean.BuweiBean neck() {
        List<ProgramBean.DataBean.BuweiBean> got = new ArrayList<>();
        HttpService.getInstance().getSite("1", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean common) {
                // The answer's string form is parsed as a DataBean, and its buwei list is
                // collected.
                got.addAll(new Gson().fromJson(object.toString(), ProgramBean.DataBean.class).getBuwei());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean common) {
            }

            @Override
            public void onErrorNetwork(String error) {
            }
        });
        // Only a successful answer fills got; an error leaves it empty, so the wait fails the test
        // after 5 seconds.
        assertTrue(Host.idleUntil(() -> !got.isEmpty(), 5000));
        return got.get(0);
    }

    /** Collects the id of each answer, or the error code. */
    static NetworkCallback callback(List<Integer> out) {
        return new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean common) {
                // A null answer counts as 0, so the list still grows by one.
                out.add(object == null ? 0 : new Gson().fromJson(object.toString(), DIYProgramBean.class).getId());
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean common) {
                out.add(common.getCode());
            }

            @Override
            public void onErrorNetwork(String error) {
                // MIN_VALUE stands apart from any id or server code, so a network failure can be
                // told from an error answer.
                out.add(Integer.MIN_VALUE);
            }
        };
    }

    static PositionBean selection() {
        // Throws if no sticky event has been posted, so callers must run after a selection has
        // been made.
        return (PositionBean) EventBus.getDefault().getStickyEvent(EventBusEvent.class).getData();
    }

    static String text(Activity activity, int id) {
        // The decor view also covers views outside the content area, such as the title bar.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pull(SwipeRefreshLayout layout) {
        // The gesture is a press at y 10, moves down in 20-pixel steps to 800, then a release.
        // That drag is long enough to pass the refresh trigger, and each event time simply reuses
        // the y value as milliseconds.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int y = 20; y <= 800; y += 20) layout.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 300, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 300, 800, 0));
    }
}
