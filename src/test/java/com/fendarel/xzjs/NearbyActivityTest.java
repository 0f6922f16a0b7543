package com.fendarel.xzjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fendarel.xzjs.discovery.nearby.NearbyActivity;
import com.fendarel.xzjs.discovery.nearby.NearbyEnum;
import com.fendarel.xzjs.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenrolix.com.taxilibrary.Cache;

/**
 * J7: nearby hospitals and pharmacies on the (stand-in) Baidu map. The device fix is WGS-84 (39.907255, 116.391386),
 * which the location client turns into BD-09 (39.915, 116.404); the stand-in's place list (pois.txt) lies around it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearbyActivityTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.907255);
        fix.setLongitude(116.391386);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MyApplication.myLocation = null;
    }

    /** Names and distance texts of the list rows, bound through the activity's own adapter. */
    private static List<String> rows(NearbyActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_nearby_content);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.tv_nearby_poi_item_name) + " " + text(holder.itemView, R.id.tv_nearby_poi_item_distance));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static NearbyActivity waitForList(ActivityController<NearbyActivity> controller) {
        NearbyActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_nearby_content);
        assertTrue(Host.idleUntil(() -> MyApplication.myLocation != null && list.getAdapter().getItemCount() > 0, 5000));
        // the delayed second search (500 ms, same centre) lands too
        Host.idleFor(800);
        return activity;
    }

    private static void tap(View view, Point p) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Host.idleFor(50);
    }

    /** Find's hospital icon -> map on the fix, hospitals within 3 km nearest first, marker panel, collect, navigate. */
    @Test
    public void hospitalIconShowsNearbyHospitalsOnTheMap() {
        Host.login("13800000007");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("Index", 1)).setup().get();
        Host.idleFor(300);
        home.findViewById(R.id.iv_find_hosp).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NearbyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NearbyEnum.HOSP.getValue(), intent.getIntExtra(NearbyEnum.FLAG, 0));

        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class, intent).setup();
        NearbyActivity activity = waitForList(controller);
        assertEquals(app.getString(R.string.nearby_hosp), text(activity.getWindow().getDecorView(), R.id.tv_title));
        // the fix, in BD-09 as the app tags it and the search and map use it, is the app's location and the map centre
        assertEquals(39.915, MyApplication.myLocation.getLat(), 1e-5);
        assertEquals(116.404, MyApplication.myLocation.getLon(), 1e-5);
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.915, map.getMapStatus().target.latitude, 1e-5);
        assertEquals(20f, map.getMapStatus().zoom, 0f);
        // hospitals only, within 3000 m (not the one 4.5 km away), nearest first; km = metres x 1.5, one decimal cut
        assertEquals(Arrays.asList("东华门医院 0.0", "南池子社区医院 0.6", "王府井医院 1.7", "崇文门医院 3.0"), rows(activity));

        // tap the nearest hospital's marker (34 m away, on screen at zoom 20): its panel replaces the list
        MapView mapView = activity.findViewById(R.id.bmapView);
        tap(mapView, map.getProjection().toScreenLocation(new LatLng(39.9152, 116.4043)));
        View panel = activity.findViewById(R.id.rl_item_nearby);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_nearby_content).getVisibility());
        assertEquals("东华门医院", text(panel, R.id.tv_nearby_item_name));
        assertEquals("东华门大街12号", text(panel, R.id.tv_nearby_item_address));
        assertEquals("0.0", text(panel, R.id.tv_nearby_item_distance));

        // collect, then uncollect, for the logged-in user
        CheckBox collect = activity.findViewById(R.id.cb_nearby_item_collect);
        assertFalse(collect.isChecked());
        activity.findViewById(R.id.cb_nearby_item_collect_root).performClick();
        assertTrue(collect.isChecked());
        assertEquals("东华门医院", Cache.INSTANCE.getHospitalCollectList().get(0).getName());
        assertEquals(1, Cache.INSTANCE.getHospitalCollectList().size());
        activity.findViewById(R.id.cb_nearby_item_collect_root).performClick();
        assertFalse(collect.isChecked());
        assertTrue(Cache.INSTANCE.getHospitalCollectList().isEmpty());

        // navigation offers the installed map app and hands it the route to the place (BD-09, as searched)
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baiduMap);
        activity.findViewById(R.id.tv_nearby_item_nav).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView maps = choice.getListView();
        assertEquals(1, maps.getAdapter().getCount());
        maps.performItemClick(maps.getAdapter().getView(0, null, maps), 0, 0);
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().contains("destination=latlng:39.9152,116.4043|name:东华门医院"));

        // back returns from the panel to the list, then leaves
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview_nearby_content).getVisibility());
        controller.destroy();
    }

    /** Flag 2: pharmacies, collected from the list; a pan over 1 km searches again; the location client ends with the screen. */
    @Test
    public void storeListCollectsResearchesAndStopsLocating() {
        Host.login("13800000008");
        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class,
                new Intent(app, NearbyActivity.class).putExtra(NearbyEnum.FLAG, NearbyEnum.STORE.getValue())).setup();
        NearbyActivity activity = waitForList(controller);
        assertEquals(app.getString(R.string.nearby_store), text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(Arrays.asList("天安药店 0.1", "北池子药店 0.8", "前门大药房药店 2.8"), rows(activity));

        // collect the first row from the list
        RecyclerView list = activity.findViewById(R.id.recyclerview_nearby_content);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.cb_nearby_poi_item_collect_root).performClick();
        assertEquals("天安药店", Cache.INSTANCE.getStoreCollectList().get(0).getName());
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.cb_nearby_poi_item_collect)).isChecked());
        assertTrue(Cache.INSTANCE.getHospitalCollectList().isEmpty());

        // the map moved 3.6 km west: the search runs around the new centre (distances stay from the user)
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9330, 116.3690)));
        assertTrue(Host.idleUntil(() -> rows(activity).get(0).startsWith("西四药店"), 3000));

        // the options set (auto notify) keep the client listening while the screen lives; destroy stops it
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
