/*
 * Exercises the shared library's services inside Robolectric without a server. Covers per-user
 * collections kept in preferences, family-member choices per measurement kind, network events,
 * alarms, reply-code checks, a history screen that caches its last good reply, city XML parsing
 * and image caching. Most tests depend on the user held in DeviceInfo: the login helper sets the
 * uid and login flag that the caches read. Several services are singletons, so each test uses its
 * own uid, or undoes what it registers, to keep state from leaking into other tests.
 */
package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.util.Xml;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fenrolix.com.taxilibrary.BaseApplication;
import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.CollectCache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.R;
import fenrolix.com.taxilibrary.activitys.BaseDisplayHistoricalDataActivity;
import fenrolix.com.taxilibrary.bean.HealthInfoListBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.model.FamilyUserCache;
import fenrolix.com.taxilibrary.network.impl.ImageCacheUtil;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.presenter.TimerManager;
import fenrolix.com.taxilibrary.utils.CheckStatusUtil;
import fenrolix.com.taxilibrary.utils.SaveImgSD;
import fenrolix.com.taxilibrary.utils.basic.TimeUtils;
import fenrolix.com.taxilibrary.view.wheelview.Country;
import fenrolix.com.taxilibrary.view.wheelview.Method;
import fenrolix.com.taxilibrary.view.wheelview.PullParserToXml;

/** J31: the library's services (collections, family members, events, timers, status checks, history screens, city XML, images). */
@RunWith(RobolectricTestRunner.class)
public class LibraryServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only sets the uid and the login flag in DeviceInfo, which is enough for Cache and
     * FamilyUserCache to key their data by this user.
     */
    private static void login(String uid) {
        DeviceInfo.getInstance().setUid(uid);
        DeviceInfo.getInstance().setIsLogin(true);
    }

    /**
     * Every POI gets the same location, so the tests tell places apart only by uid and name.
     */
    private static PoiInfo poi(String uid, String name) {
        PoiInfo info = new PoiInfo();
        info.uid = uid;
        info.name = name;
        info.location = new LatLng(22.5, 114.0);
        return info;
    }

    private static HealthInfoListBean news(int id) {
        HealthInfoListBean bean = new HealthInfoListBean();
        bean.setId(id);
        bean.setTitle("t" + id);
        return bean;
    }

    private static FamilyUserBean member(int id) {
        // Only the id and the nickname ("m" plus the id) differ between members; every other field
        // is fixed.
        return new FamilyUserBean(id, "m" + id, 1, "1990-01-01", 170, 60, "本人");
    }

    // ---- Cache: collections per user, kept across a restart ----

    @Test
    public void collectionsArePerUserAndSurviveRestart() {
        login("u1");
        Cache.INSTANCE.addHospitalCollect(poi("h1", "Hospital"));
        Cache.INSTANCE.addStoreCollect(poi("s1", "Store"));
        Cache.INSTANCE.addNewsCollect(news(7));
        assertTrue(Cache.INSTANCE.hospitalIsCollected(poi("h1", "Hospital")));
        assertTrue(Cache.INSTANCE.storeCollected(poi("s1", "Store")));
        // A hospital's POI is not reported as a collected store: hospitals and stores are kept
        // apart.
        assertFalse(Cache.INSTANCE.storeCollected(poi("h1", "Hospital")));

        login("u2");
        // u2 sees none of u1's collections, although nothing was deleted.
        assertFalse(Cache.INSTANCE.hospitalIsCollected(poi("h1", "Hospital")));
        assertTrue(Cache.INSTANCE.getNewsCollectList().isEmpty());

        // restart: the session comes back from preferences
        DeviceInfo.getInstance().setUid("u1");
        // Clearing the static uid and calling initContext again imitates a restart, so the session
        // has to be reread from preferences, where setUid just stored u1.
        DeviceInfo.uid = null;
        DeviceInfo.initContext(app);
        assertEquals("u1", DeviceInfo.uid);
        assertTrue(DeviceInfo.isLogin);
        assertTrue(Cache.INSTANCE.newsCollected(news(7)));
        // A hospital restored from storage still reports itself as collected.
        assertTrue(Cache.INSTANCE.getHospitalCollectList().get(0).isCollect());

        Cache.INSTANCE.deleteNewsCollect(news(7));
        assertFalse(Cache.INSTANCE.newsCollected(news(7)));
        // deleteStoreCollect returns true when it removes an entry; the list is then empty.
        assertTrue(Cache.INSTANCE.deleteStoreCollect(Cache.INSTANCE.getStoreCollectList().get(0)));
        assertTrue(Cache.INSTANCE.getStoreCollectList().isEmpty());

        // CollectCache keeps hospitals per phone number
        DeviceInfo.getInstance().setPhoneNumber("13800000001");
        // CollectCache keys its hospital list by the phone number, not the uid, so changing the
        // number to ...002 shows an empty list.
        CollectCache.INSTANCE.addHospitalCollect(poi("h2", "Clinic"));
        assertEquals("h2", CollectCache.INSTANCE.getHospitalCollectList().get(0).getUid());
        DeviceInfo.getInstance().setPhoneNumber("13800000002");
        assertTrue(CollectCache.INSTANCE.getHospitalCollectList().isEmpty());
    }

    // ---- FamilyUserCache: family list and last user per kind ----

    @Test
    public void glucoseAndPressureFallbacksKeepTheTemperatureUser() {
        login("f1");
        FamilyUserCache cache = FamilyUserCache.getInstance();
        cache.saveFamilyUserBeanList(new ArrayList<>(Arrays.asList(member(1), member(2))));
        // The first member of the saved list is the default here.
        assertEquals(1, cache.getDefaultUser().getId());
        // Without a kind argument, saveLastUser sets the temperature user, which the later
        // getLastUser reads.
        cache.saveLastUser(member(2));

        // nothing stored for glucose/pressure yet: both fall back to the default member ...
        assertEquals(1, cache.getGlucoseUser().getId());
        assertEquals(1, cache.getPressureUser().getId());
        // ... without replacing the temperature user
        assertEquals(2, cache.getLastUser().getId());

        // Saving for TYPE_PRESSURE changes only the pressure user; glucose still falls back to
        // member 1.
        cache.saveLastUser(member(2), FamilyUserBean.TYPE_PRESSURE);
        assertEquals(2, cache.getPressureUser().getId());
        assertEquals(1, cache.getGlucoseUser().getId());
        assertEquals(2, cache.getFamilyUserBean(2).getId());
    }

    @Test
    public void lastUserRemovedFromFamilyFallsBackToDefault() {
        login("f2");
        FamilyUserCache cache = FamilyUserCache.getInstance();
        cache.saveFamilyUserBeanList(new ArrayList<>(Arrays.asList(member(11), member(12), member(13))));
        cache.saveLastUser(member(13));
        // State before the list is replaced: temperature user 13, pressure user 12, three members.
        cache.saveLastUser(member(12), FamilyUserBean.TYPE_PRESSURE);

        // The members still in the list are refreshed from it (here a renamed pressure member).
        FamilyUserBean renamed = member(12);
        renamed.setNickname("renamed");
        cache.saveFamilyUserBeanList(new ArrayList<>(Arrays.asList(member(11), renamed)));
        // Member 13 is gone from the new list, so the temperature user falls back to the default,
        // 11.
        assertEquals(11, cache.getLastUser().getId());
        assertEquals("renamed", cache.getPressureUser().getNickname());
        assertEquals(2, cache.getFamilyUserBeanList().size());
        // A member who is no longer listed cannot be looked up by id.
        assertNull(cache.getFamilyUserBean(13));

        DeviceInfo.getInstance().setIsLogin(false);
        // With the login flag off, the cache returns no family list at all.
        assertNull(cache.getFamilyUserBeanList());
    }

    // ---- events: network state through Notify and EventSubject ----

    @Test
    public void networkLossAndReturnAreNotified() {
        final List<String> events = new ArrayList<>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] data) {
                events.add(eventType);
            }
        };
        // Subscribes only to the two network event types, so unrelated events posted during the
        // test are not recorded.
        EventSubject.getInstance().registerObserver(observer, new String[]{"SYSTEM_NETWORK_ERROR", "SYSTEM_NETWORK_OK"});
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            ((BaseApplication) app).registerNetworkReceiver();
            // Keeps the connected state so it can be restored after the loss is simulated.
            android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The receiver's work is delivered on the paused main looper, so the looper must be
            // idled before events are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("SYSTEM_NETWORK_ERROR"), events);

            shadowOf(cm).setActiveNetworkInfo(connected);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SYSTEM_NETWORK_OK", events.get(events.size() - 1));
            // The return to a connection must not repeat the error event: exactly one error in
            // total.
            assertEquals(1, Collections.frequency(events, "SYSTEM_NETWORK_ERROR"));
        } finally {
            ((BaseApplication) app).unRegisterNetworkReceiver();
            // EventSubject is a singleton, so the observer and the receiver are removed in
            // finally, or they would outlive a failing test.
            EventSubject.getInstance().removeObserver(observer);
        }
    }

    // ---- TimerManager ----

    @Test
    public void timersAreSetAndCancelledByType() {
        // The shadow records scheduled alarms, so the test can count and inspect them without
        // waiting for them to fire.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long at = System.currentTimeMillis() + 60000;
        // A one-shot alarm with request code 3, due one minute from now.
        TimerManager.createDelaystartBroacast(app, at, "action_repeat_time", 3);
        assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // A second alarm, code 4, repeating every 30 s; the two codes keep the alarms separate.
        TimerManager.setRepeatingBroacast(app, at, "action_repeat_time", 4, 30000);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancelling code 3 returns true and leaves only the repeating alarm, whose 30000 ms
        // interval confirms which alarm stayed.
        assertTrue(TimerManager.cancelAlarm(app, 3));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(30000, alarms.peekNextScheduledAlarm().getIntervalMs());
        // Code 99 was never scheduled, so cancelAlarm returns false.
        assertFalse(TimerManager.cancelAlarm(app, 99));
    }

    // ---- CheckStatusUtil ----

    @Test
    public void statusChecksReadTheReplyCode() throws Exception {
        // Each check reads only the "code" field of the reply; the same helpers accept either a
        // JSONObject or raw bytes.
        assertTrue(CheckStatusUtil.checkState(new JSONObject("{\"code\":1}")));
        assertFalse(CheckStatusUtil.checkState(new JSONObject("{\"code\":-7}")));
        assertTrue(CheckStatusUtil.checkNeedLogin(new JSONObject("{\"code\":-43}")));
        assertFalse(CheckStatusUtil.checkNeedLogin(new JSONObject("{\"code\":1}")));
        assertFalse(CheckStatusUtil.checkCode("{\"code\":-1}".getBytes()));
        assertTrue(CheckStatusUtil.checkTokenIsValid("{\"code\":-13}".getBytes()));

        assertFalse(CheckStatusUtil.checkHttpCode(new JSONObject("{\"code\":-11}")));
        // A failing checkHttpCode also shows the library's code_error text as a toast.
        assertEquals(app.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertTrue(CheckStatusUtil.checkHttpCode(new JSONObject("{\"code\":1}")));
    }

    // ---- TimeUtils ----

    @Test
    public void serverTimeFormatKeepsAfternoonHours() throws Exception {
        long afternoon = TimeUtils.DEFAULT_DATE_FORMAT.parse("2024-05-06 14:07:08").getTime();
        // The server format must print the hour in 24-hour form: 14:07:08 becomes 140708.
        assertEquals("20240506140708", TimeUtils.getTime(afternoon, TimeUtils.DATE_FORMAT_SERVER));
    }

    // ---- BaseDisplayHistoricalDataActivity ----

    public static class HistoryActivity extends BaseDisplayHistoricalDataActivity {
        /**
         * Records what the screen shows, a reply's "data" value or "error " plus the error text,
         * in the order shown.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Counts initData calls, so a test can tell how many times the screen asked for data.
         */
        int requests;

        /**
         * Everything the base screen needs is stubbed, so only its reply handling and caching are
         * tested.
         */
        @Override protected boolean lightTheme() { return true; }
        @Override protected int getContentViewId() { return R.layout.activity_shuck; }
        @Override protected void init() { }
        @Override protected int getTitleStringId() { return 0; }
        @Override protected String[] getObserverEventType() { return new String[]{"HISTORY_TEST"}; }
        @Override protected void onChange(String eventType, byte[] data) { }
        @Override protected void onDataErrorResponse(String error) { shown.add("error " + error); }
        @Override protected void onDataResponse(JSONObject data) { shown.add(data.optString("data")); }
        @Override protected void initData() { requests++; }
        @Override protected void initView() { }
        @Override protected void initEvent() { }
    }

    @Test
    public void historyScreenShowsTheLastGoodReplyFirst() throws Exception {
        try (ActivityController<HistoryActivity> first = Robolectric.buildActivity(HistoryActivity.class).setup()) {
            HistoryActivity activity = first.get();
            // setup runs the lifecycle once, which requests data exactly once and shows nothing
            // yet.
            assertEquals(1, activity.requests);
            assertTrue(activity.shown.isEmpty());
            activity.onResponse(new JSONObject("{\"code\":1,\"data\":\"good\"}"));
            // Code 1 is passed to onDataResponse and code -1 to onDataErrorResponse; in this case
            // both show the "data" value.
            activity.onResponse(new JSONObject("{\"code\":-1,\"data\":\"bad\"}"));
            assertEquals(Arrays.asList("good", "bad"), activity.shown);
        }
        try (ActivityController<HistoryActivity> second = Robolectric.buildActivity(HistoryActivity.class).setup()) {
            // A fresh screen shows "good" before any reply arrives: only the reply with code 1 was
            // kept for the next start, and "bad" was not.
            assertEquals(Arrays.asList("good"), second.get().shown);
        }
    }

    // ---- wheelview: city XML ----

    @Test
    public void cityXmlIsParsedIntoProvincesCitiesAndAreas() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<root><province name=\"广东\">"
                + "<city name=\"广州\" zip=\"510000\" code=\"020\"><area name=\"天河\"/><area name=\"越秀\"/></city>"
                + "<city name=\"深圳\" zip=\"518000\" code=\"0755\"/></province></root>"));
        Map<String, List<Country>> map = PullParserToXml.getManeger(parser);
        assertEquals(Arrays.asList("广东"), Method.getProvince(map));
        // Cities are indexed by province position: 0 is 广东, the only province.
        assertEquals(Arrays.asList("广州", "深圳"), Method.getCity(map, 0));
        assertEquals(Arrays.asList("020", "0755"), Method.getCityCode(map, 0));
        // Areas are indexed by province and then by city: (0, 0) is 广州; 深圳 has no areas.
        assertEquals(Arrays.asList("天河", "越秀"), Method.getArea(map, 0, 0));
        // Province index 1 is out of range with one province, and returns null rather than
        // throwing.
        assertNull(Method.getCity(map, 1));
    }

    // ---- image and file helpers ----

    @Test
    public void imagesAreCachedAndReadBack() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8x6 red PNG, Base64-encoded in an "image" field, as a server reply would carry it.
        String reply = new JSONObject().put("image", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).toString();

        // The image is stored under a kind ("head") and an owner id ("u1"); the same pair reads it
        // back.
        assertNotNull(ImageCacheUtil.cacheImage("head", "u1", reply));
        Bitmap back = ImageCacheUtil.getImageBitmap("head", "u1");
        assertEquals(8, back.getWidth());
        // Width 8 and a red pixel inside show that the decoded bitmap matches the one encoded
        // above.
        assertEquals(Color.RED, back.getPixel(3, 3));
        ImageView view = new ImageView(app);
        assertTrue(ImageCacheUtil.setImage("head", "u1", view));
        // setImage returns false when nothing is cached for the owner.
        assertFalse(ImageCacheUtil.setImage("head", "nobody", view));

        File dir = new File(app.getCacheDir(), "sd");
        assertTrue(SaveImgSD.saveFileTOSD(dir.getPath(), png.toByteArray()));
        // Afterwards the directory holds exactly one file for the saved bytes.
        assertEquals(1, dir.listFiles().length);
    }
}
