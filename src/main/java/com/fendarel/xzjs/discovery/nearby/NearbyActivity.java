/*
 * Shows a Baidu map of nearby places of one kind, either hospitals or stores as chosen by the
 * "NearbyFlag" intent extra, lists them in a sliding drawer, and lets the user bookmark a place or
 * start navigation to it. init reads the kind, builds the views and checks permissions, and only
 * then does initMap start the location client. Each location fix, each location-change event and
 * each pan of at least 1000 m leads to searchNearby, whose asynchronous answer in onGetPoiResult
 * refills the shared list and redraws markers. Tapping a marker swaps the list for a single-item
 * panel, and back returns to the list. The kind, the last searched map centre and
 * MyApplication.myLocation are static or global state that both the activity and its static
 * adapter read.
 */
package com.fendarel.xzjs.discovery.nearby;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.util.JumpThirdAppUtil;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.StatusBarCompat;

import fenrolix.com.taxilibrary.Cache;
import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.MyLocation;
import fenrolix.com.taxilibrary.observer.Notify;
import fenrolix.com.taxilibrary.observer.impl.EventObserver;
import fenrolix.com.taxilibrary.observer.impl.EventSubject;
import fenrolix.com.taxilibrary.utils.basic.BaiduMapUtils;
import fenrolix.com.taxilibrary.utils.basic.LogUtil;
import fenrolix.com.taxilibrary.utils.basic.MyUtil;
import fenrolix.com.taxilibrary.utils.basic.ParcelableUtil;
import fenrolix.com.taxilibrary.utils.basic.PreferencesUtils;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;
import fenrolix.com.taxilibrary.view.BaseAdapter;
import fenrolix.com.taxilibrary.view.BaseHolder;
import fenrolix.com.taxilibrary.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listens to map status changes so that a finished pan can trigger a new search, and to POI search
 * results so that it can fill the list and markers.
 */
public class NearbyActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener {

    private static final String TAG = "NearbyActivity";

    /**
     * Static so that the static NearbyAdapter can read it; it defaults to HOSP, is overwritten in
     * init whenever an intent is present, and keeps its value across activity instances.
     */
    private static NearbyEnum nearbyType = NearbyEnum.HOSP;

    private RecyclerView mRecyclerView;

    private RelativeLayout mapRootRl;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private SlidingDrawer mSlidingDrawer;

    private PoiSearch mPoiSearch;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private EventObserver mLocationObserver;
    private NearbyAdapter mRecyclerViewAdapter;
    private ImageView locIv;

    /**
     * Zoom level passed to newLatLngZoom by both recentring methods.
     */
    private static final float mapZoom = 20;
    /**
     * Full map height in pixels, measured once in the global layout callback; zero until the first
     * layout pass has run.
     */
    private int mapHeight;
    /**
     * Map height used while the list drawer is open, 300dp less than mapHeight; the drawer
     * listeners skip resizing while this is not positive.
     */
    private int zoomMapListHeight;
    /**
     * Map height used while the single-item panel is shown, 80dp less than mapHeight.
     */
    private int zoomMapItemHeight;
    /**
     * Set once the drawer has opened, so that onGetPoiResult animates it open only for the first
     * result.
     */
    private boolean hasShowDrawer = false;
    private InfoWindow mInfoWindow;
    /**
     * Increasing counter handed out as marker z-index, so the most recently tapped marker or list
     * row draws above the others; it is never reset.
     */
    private int mapIndex = 0;

    /**
     * Minimum pan distance in metres between the last searched map centre and the new one before
     * onMapStatusChangeFinish searches again.
     */
    private static final int pullDataDistance = 1000;
    /**
     * Centre of the last map-driven search; also the navigation origin when no device location is
     * known. Being static, it survives into later instances of this activity.
     */
    private static MyLocation lastMapCenterLocation;

    /**
     * The same list instance is handed to the adapter, so results must be cleared and added in
     * place rather than replaced for the list to refresh.
     */
    private List<PoiInfo> poiInfoList = new ArrayList<>();
    /**
     * Maps each drawn marker to its POI; rebuilt on every non-empty result and read by marker taps
     * and list taps.
     */
    private HashMap<Marker, PoiInfo> poiInfoMaps = new HashMap<>();

    private TextView nameTv;
    private TextView addressTv;
    private TextView distanceTv;
    private TextView navTv;
    private RelativeLayout itemRl;
    private CheckBox itemCollect;
    private FrameLayout itemCollectRoot;

    /**
     * POI shown in the single-item panel; set by a marker tap and read by showItem and the panel's
     * bookmark toggle.
     */
    private PoiInfo itemPoiInfo;
    /**
     * Straight-line distances are multiplied by this before display; for example 2000 m becomes
     * 3000 m and is shown as 3.0.
     */
    public static final float distanceCoefficient = 1.5f;

    @Override
    public int getContentViewId() {
        // Initializes the Baidu map SDK with the application context each time the layout id that
        // holds the MapView is requested.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_nearby;
    }


    /**
     * Checks fine location, coarse location and external storage write; if any of the three is
     * missing, all three are requested with code 300 and initMap waits for
     * onRequestPermissionsResult, otherwise (or below API 23) the map is set up at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void judgePermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] LOCATIONGPS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, LOCATIONGPS[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, LOCATIONGPS[1]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, LOCATIONGPS[2]) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, LOCATIONGPS, 300);
            else {
                initMap();
            }

        } else {
            initMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 300 and 400 are handled alike, and only the first grant result, fine location,
        // decides; without a grant initMap never runs, mBaiduMap stays null and the recentring
        // methods return early.
        switch (requestCode) {
            case 400:
            case 300:
                // An empty result array, which Android delivers when the request is interrupted,
                // counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    ToastUtils.show("OK");
                    initMap();

                } else {
                ToastUtils.show("Cancel");
                }
                break;
        }
    }

    @Override
    protected int getTitleStringId() {
        return R.string.nearby_hosp;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        StatusBarCompat.compat(mContext, Color.BLACK);

        if (getIntent() != null) {
            // A missing extra falls back to 1, which NearbyEnum.valueOf turns into the kind used
            // for the title, search keyword, marker icon and bookmark store.
            int type = getIntent().getIntExtra("NearbyFlag", 1);
            nearbyType = NearbyEnum.valueOf(type);
        }

        // Views are bound before the permission check because initMap, which may run synchronously
        // from it, needs mMapView and the panel views.
        initView();

        //动态请求权限
        judgePermission();
    }

    public void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);

        itemCollect = (CheckBox) findViewById(R.id.cb_nearby_item_collect);
        itemCollectRoot = (FrameLayout) findViewById(R.id.cb_nearby_item_collect_root);
        // The click is taken on the frame around the checkbox; the new state is the inverse of the
        // current one, itemPoiInfo is added to or removed from the hospital or store bookmarks
        // according to nearbyType, and only then is the checkbox updated to match.
        itemCollectRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ischeck = !itemCollect.isChecked();
                if (ischeck) {
                    if (nearbyType == NearbyEnum.HOSP) {
                        Cache.INSTANCE.addHospitalCollect(itemPoiInfo);
                    } else {
                        Cache.INSTANCE.addStoreCollect(itemPoiInfo);
                    }
                } else {
                    if (nearbyType == NearbyEnum.HOSP) {
                        Cache.INSTANCE.deleteHospitalCollect(itemPoiInfo);
                    } else {
                        Cache.INSTANCE.deleteStoreCollect(itemPoiInfo);
                    }
                }
                itemCollect.setChecked(ischeck);
            }
        });
        mapRootRl = (RelativeLayout) findViewById(R.id.rl_nearby_maproot);

        locIv = ((ImageView) findViewById(R.id.img_home_loc));
        locIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToCenterlocation();
            }
        });

        // The title bar's back arrow follows the same rule as onBackPressed: from the item panel
        // it returns to the list, otherwise it finishes.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemRl.getVisibility() == View.VISIBLE) {
                    showList();
                } else {
                    finish();
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_nearby_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewAdapter = new NearbyAdapter(mContext, poiInfoList);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener
                .OnItemClickListener() {

            // A row tap only raises the matching marker, comparing POIs with equals, above all
            // others; it does not open the item panel or move the map.
            @Override
            public void onItemClick(View view, int position) {
                PoiInfo poiInfo = poiInfoList.get(position);
                Set<Map.Entry<Marker, PoiInfo>> entries = poiInfoMaps.entrySet();
                for (Map.Entry<Marker, PoiInfo> entry : entries) {
                    if (poiInfo.equals(entry.getValue())) {
                        mapIndex++;
                        entry.getKey().setZIndex(mapIndex);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }, mRecyclerViewAdapter));

        nameTv = (TextView) findViewById(R.id.tv_nearby_item_name);
        addressTv = (TextView) findViewById(R.id.tv_nearby_item_address);
        distanceTv = (TextView) findViewById(R.id.tv_nearby_item_distance);
        navTv = (TextView) findViewById(R.id.tv_nearby_item_nav);
        itemRl = (RelativeLayout) findViewById(R.id.rl_item_nearby);

        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(nearbyType == NearbyEnum.HOSP ? getResources().getString(R.string.nearby_hosp) : getResources().getString(R.string.nearby_store));

        ViewTreeObserver vto = mapRootRl.getViewTreeObserver();
        // One-shot listener that removes itself and then sizes the map from the measured root; for
        // example a 1800px root at density 3 gives mapHeight 1734 (22dp = 66px), list height 834
        // (300dp = 900px) and item height 1494 (80dp = 240px).
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapRootRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mapHeight = mapRootRl.getHeight() - MyUtil.dp2px(mContext, 22);
                zoomMapListHeight = mapHeight - MyUtil.dp2px(mContext, 300);
                zoomMapItemHeight = mapHeight - MyUtil.dp2px(mContext, 80);
                ViewGroup.LayoutParams params = mapRootRl.getLayoutParams();
                params.height = mapHeight;
                mapRootRl.setLayoutParams(params);
            }
        });
        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.sd_nearby_list);
        mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // Before the first layout the heights are zero, and a root shorter than 322dp
                // makes the list height negative; in both cases the map is left at its current
                // size.
                if (zoomMapListHeight > 0) {
                    ViewGroup.LayoutParams params = mapRootRl.getLayoutParams();
                    if (itemRl.getVisibility() == View.VISIBLE) {
                        params.height = zoomMapItemHeight;
                    } else {
                        params.height = zoomMapListHeight;
                    }
                    mapRootRl.setLayoutParams(params);
                }
                // Marks the drawer as shown so that a later result does not open it again.
                hasShowDrawer = true;
            }
        });
        mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                if (zoomMapListHeight > 0) {
                    final ViewGroup.LayoutParams params = mapRootRl.getLayoutParams();
                    // Closing the drawer always restores the full mapHeight, whichever panel was
                    // showing.
                    params.height = mapHeight;
                    mapRootRl.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        MyLogUtil.e("初始化地图");
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Shows the device location in normal mode with no direction arrow and the default icon.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Rotation and tilt gestures are switched off so that the map stays flat and north-up.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setCompassEnabled(true);
        mMapView.showZoomControls(true);

        // Pans and zooms now reach onMapStatusChangeFinish, which may trigger a search.
        mBaiduMap.setOnMapStatusChangeListener(this);

        // Starts the location client; its fixes arrive in MyLocationListener.
        initLocationOption();

        // If a location is already known app-wide, the map recentres and searches at once instead
        // of waiting for a fix.
        if (MyApplication.myLocation != null) {
            moveToCenterlocation();
            searchNearby(MyApplication.myLocation);
        }

        // The event's byte payload is ignored; the handler reads MyApplication.myLocation instead.
        // The observer is kept in a field so that onDestroy can remove it.
        EventSubject.getInstance().registerObserver(mLocationObserver = new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] parcel) {
                moveToCenterlocation();
                searchNearby(MyApplication.myLocation);
            }
        }, "LBS_BAIDU_LOCATION_CHANGE");

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers not in poiInfoMaps get no panel; the lookup also sets itemPoiInfo, which
                // showItem then reads.
                itemPoiInfo = poiInfoMaps.get(marker);
                if (itemPoiInfo == null) {
                    return false;
                }
                mapIndex++;
                marker.setZIndex(mapIndex);
                showMapInfoWindow(itemPoiInfo);
                return false;
            }
        });
    }

    /**
     * Builds the client from the application context and registers a fresh listener; if
     * construction throws, the exception is printed, mLocationClient stays null and onDestroy
     * skips stopping it.
     */
    private void initLocationOption() {
        try {
            LocationClient locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            MyLocationListener myLocationListener = new MyLocationListener();
            locationClient.registerLocationListener(myLocationListener);

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setCoorType(BaiduMapUtils.COOR_BD09LL);//设置返回的坐标类型
            option.setScanSpan(0);//设置发起定位请求的间隔时间
            option.setIsNeedAddress(true);//返回的定位结果包含地址信息
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位SDK的进程
            option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            option.SetIgnoreCacheException(true);//设置是否收集CRASH信息
            option.setIsNeedAltitude(false);//设置定位结果是否包含海拔信息
            // A scan span of 0 together with auto notify mode (arguments 3000, 1, 1) lets the SDK
            // decide when to push new fixes instead of polling.
            option.setOpenAutoNotifyMode();
            option.setOpenAutoNotifyMode(3000, 1, 1);
            locationClient.setLocOption(option);
            // Stored before start so that onDestroy can stop the client.
            mLocationClient = locationClient;
            locationClient.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a BD09LL option, the coordinate type initLocationOption also asks for; initLocationOption
     * does not use this method.
     */
    private LocationClientOption getDefaultLocationOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType(BaiduMapUtils.COOR_BD09LL);
        mOption.setScanSpan(0);
        mOption.setIgnoreKillProcess(true);
        mOption.setIsNeedAddress(true);
        return mOption;
    }

    /**
     * Builds a bold, at most three-line TextView, turns it into a bitmap as an info window
     * anchored 30 pixels above the POI, switches the drawer to the item panel and fills the panel
     * from the POI; the marker tap has already set itemPoiInfo to the same POI, which showItem
     * uses for the bookmark state.
     */
    protected void showMapInfoWindow(final PoiInfo poiInfo) {
        LatLng ll = poiInfo.location;
        //创建InfoWindow展示的view
        TextView tv = new TextView(mContext);
        ViewGroup.LayoutParams lparams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lparams);
        tv.setBackgroundResource(R.drawable.near_ico_inf);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setMaxLines(3);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getResources().getColor(android.R.color.black));
        TextPaint textPaint = tv.getPaint();
        textPaint.setFakeBoldText(true);
        // A null or empty name becomes an empty label instead of failing.
        String name = TextUtils.isEmpty(poiInfo.name) ? "" : poiInfo.name;
        tv.setText(name);
        //创建InfoWindow
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(tv), ll, -30, null);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

        showItem();

        nameTv.setText(poiInfo.name);
        addressTv.setText(TextUtils.isEmpty(poiInfo.address) ? "" : poiInfo.address);
        if (MyApplication.myLocation == null) {
            // Without any device location the distance reads "未知".
            distanceTv.setText("未知");
        } else {
            double distance = DistanceUtil.getDistance(poiInfo.location, new LatLng(MyApplication.myLocation.getLat(), MyApplication.myLocation.getLon()))
                    * distanceCoefficient;
            // A negative distance becomes 0.1 m, which the formatting below shows as 0.0.
            if (distance < 0) {
                distance = 0.1;
            }
            // Metres are cut to whole hundreds and divided by ten to show kilometres with one
            // truncated decimal; for example 1234 m times 1.5 gives 1851, then 18, then 1.8.
            distanceTv.setText(((int) (distance / 100) / 10.0) + "");
        }
        // The destination is built in BD09 from the POI and stays null when the POI has no
        // location; the origin is the device location, or else the last searched map centre.
        navTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLocation desLatLng = null;
                if (poiInfo != null && poiInfo.location != null) {
                    desLatLng = new MyLocation.Builder(poiInfo.location.longitude, poiInfo.location.latitude, MyLocation.TYPE_BD09)
                            .building(poiInfo.name).build();
                }
                if (MyApplication.myLocation != null) {
                    JumpThirdAppUtil.checkNavMapdialog(mContext, MyApplication.myLocation, desLatLng);
                } else {
                    JumpThirdAppUtil.checkNavMapdialog(mContext, lastMapCenterLocation, desLatLng);
                }
            }
        });
    }

    /**
     * 展示列表
     */
    private void showList() {
        // Switches the drawer to the list at 322dp, opens it if closed, and shrinks the map to its
        // list-mode height.
        mRecyclerView.setVisibility(View.VISIBLE);
        itemRl.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = mSlidingDrawer.getLayoutParams();
        params.height = MyUtil.dp2px(mContext, 322);
        mSlidingDrawer.setLayoutParams(params);
        if (!mSlidingDrawer.isOpened()) {
            mSlidingDrawer.animateOpen();
        }

        ViewGroup.LayoutParams mapParams = mapRootRl.getLayoutParams();
        mapParams.height = zoomMapListHeight;
        mapRootRl.setLayoutParams(mapParams);
    }

    /**
     * 展示当前项
     */
    private void showItem() {
        // Switches the drawer to the single-item panel at 102dp, sets the bookmark checkbox from
        // the cache for itemPoiInfo, opens the drawer if closed, and sizes the map for item mode.
        mRecyclerView.setVisibility(View.GONE);
        itemRl.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = mSlidingDrawer.getLayoutParams();
        params.height = MyUtil.dp2px(mContext, 102);
        mSlidingDrawer.setLayoutParams(params);
        itemCollect.setChecked(nearbyType == NearbyEnum.HOSP ? Cache.INSTANCE.hospitalIsCollected(itemPoiInfo) : Cache.INSTANCE.storeCollected(itemPoiInfo));
        if (!mSlidingDrawer.isOpened()) {
            mSlidingDrawer.animateOpen();
        }

        ViewGroup.LayoutParams mapParams = mapRootRl.getLayoutParams();
        mapParams.height = zoomMapItemHeight;
        mapRootRl.setLayoutParams(mapParams);
    }

    private void searchNearby(MyLocation myLocation) {
        // A null location means no search, so nothing changes until a location is known.
        if (myLocation == null) {
            return;
        }
        //创建POI检索实例，先销毁上一次的
        if (mPoiSearch != null) {
            // Only the newest PoiSearch stays alive, so results from an earlier search that has
            // not yet answered no longer arrive.
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        //设置poi检索监听者；
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // Searches a 3000 m radius around the location for the kind's keyword, taking the first
        // page of up to 30 results sorted nearest first; the answer arrives later in
        // onGetPoiResult.
        PoiNearbySearchOption mPoiNearbySearchOption =
                new PoiNearbySearchOption().location(new LatLng(myLocation.getLat(), myLocation.getLon()))
                        .radius(3000)  // 设置查询范围
                        .pageCapacity(30) //返回更多POI信息
                        .pageNum(0) //分页编号
                        .keyword(nearbyType.getName())
                        .sortType(PoiSortType.distance_from_near_to_far);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    /**
     * 移动到我的定位界面
     */
    private void moveToCenterlocation() {
        // Before initMap has run, or while no device location is known, this does nothing.
        if (MyApplication.myLocation == null || mBaiduMap == null) {
            return;
        }
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(MyApplication.myLocation.getLat(), MyApplication.myLocation.getLon()), mapZoom);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 移动到指定位置
     */
    private void moveToCenterlocation(MyLocation loc) {
        // Does nothing while the location or the map is missing; otherwise it converts the
        // location with baiduLocation before animating to it.
        if (loc == null || mBaiduMap == null) {
            return;
        }
        loc.baiduLocation();
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(loc.getLat(), loc.getLon()), mapZoom);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 定位结果回调
     *
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            MyLogUtil.e("定位回调    onReceiveLocation");
            if (location == null) {
                return;
            }
            String province = location.getProvince();
            String city = location.getCity();
            MyLocation.Builder locationBuilder = new MyLocation.Builder(location.getLongitude(), location.getLatitude(), MyLocation.TYPE_BD09);
            locationBuilder.citycode(location.getCityCode());
            locationBuilder.province(province);
            locationBuilder.city(city);
            locationBuilder.district(location.getDistrict());
            locationBuilder.street(location.getStreet());
            locationBuilder.streetNumber(location.getStreetNumber());
            locationBuilder.road(location.getAddress().address);
            locationBuilder.building(location.getBuildingName());
            MyLocation myLocation = locationBuilder.build();

            // If either name is missing, both are blanked so that the pair stays consistent.
            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
                province = "";
                city = "";
            }
            // DeviceInfo fields are filled only while they are still empty, so a later fix never
            // overwrites an earlier non-empty value.
            if (TextUtils.isEmpty(DeviceInfo.province)) {
                DeviceInfo.province = province;
            }

            if (TextUtils.isEmpty(DeviceInfo.city)) {
                DeviceInfo.city = city;
            }

            // Only the first fix is stored app-wide and broadcast; later fixes leave
            // MyApplication.myLocation unchanged but still search around themselves below.
            if (MyApplication.myLocation == null) {
                MyApplication.myLocation = myLocation;
                Notify.getInstance().notifyChange("LBS_BAIDU_LOCATION_CHANGE", ParcelableUtil.marshall(myLocation));
            }

            moveToCenterlocation();

            // After a 500 ms pause this searches again around the stored app-wide location, which
            // may differ from this fix once the first fix has been stored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        searchNearby(MyApplication.myLocation);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Searches around this fix immediately; since each search destroys the previous
            // PoiSearch, whichever of the two calls runs last delivers the shown result.
            searchNearby(myLocation);

            // The fix is persisted as JSON under "MYLOCATION" with fastjson.
            PreferencesUtils.putString("MYLOCATION", JSON.toJSONString(myLocation));

            // Builds a diagnostic log message whose extra fields depend on the fix type; it only
            // goes to the log.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\npr : ");
            sb.append(province);
            sb.append("\ncity : ");
            sb.append(city);
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            LogUtil.e(TAG, sb.toString());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the location layer before the MapView is destroyed, then stops the client,
        // drops the observer and ends any pending search.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        mMapView.onDestroy();
        mMapView = null;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        EventSubject.getInstance().removeObserver(mLocationObserver);
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must get the activity's resume and pause callbacks, as the Baidu map SDK
        // requires.
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Searches again only when the map centre has moved far enough; for example a pan of 800 m
     * does nothing, while a pan of 1200 m records the new centre and searches there.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus == null) {
            return;
        }
        LatLng latLngNew = mapStatus.target;

        // On the first call the device location becomes the baseline and is searched; if it is
        // still null, the baseline stays unset and the next pan tries again.
        if (lastMapCenterLocation != null) {
            double dis = DistanceUtil.getDistance(latLngNew,
                    new LatLng(lastMapCenterLocation.getLat(), lastMapCenterLocation.getLon()));

            if (dis < pullDataDistance) {
                return;
            } else {
                lastMapCenterLocation = new MyLocation.Builder(latLngNew.longitude, latLngNew.latitude, MyLocation.TYPE_BD09)
                        .build();
            }
        } else {
            lastMapCenterLocation = MyApplication.myLocation;
        }

        searchNearby(lastMapCenterLocation);
    }

    private void filterRepeatAddress(List<PoiInfo> poiInfoList) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        //获取POI检索结果
        if (mBaiduMap != null && !isDestroyed() && !isFinishing()) {
            // Clears every overlay, including markers and the info window, before the result is
            // checked, so a null or empty result leaves the map blank while the list keeps its
            // previous entries.
            mBaiduMap.clear();
        }
        if (poiResult == null) {
            return;
        }
        List<PoiInfo> list = poiResult.getAllPoi();

        filterRepeatAddress(list);

        if (list == null || list.size() == 0) {
            return;
        }

        // The list is refilled in place because the adapter holds this exact instance.
        if (poiInfoList != null) {
            poiInfoList.clear();
            poiInfoList.addAll(list);
        } else {
            poiInfoList = list;
        }
        // A new result always returns to list mode, even while the item panel was open.
        showList();
        mRecyclerViewAdapter.notifyDataSetChanged();

        if (!hasShowDrawer) {
            mSlidingDrawer.animateOpen();
            hasShowDrawer = true;
        }

        // Markers are rebuilt from scratch: one per POI, with the kind's icon, centred on the
        // point and titled with the wrapped name.
        poiInfoMaps.clear();
        for (PoiInfo p : list) {
            String name = p.name;
            String expectStr = getShifterString(name);

            //定义Marker图标和坐标点
            BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(nearbyType.getResourceId());
            MarkerOptions option = new MarkerOptions()
                    .position(p.location)
                    .icon(mBitmapDescriptor)
                    .draggable(false);

            option.anchor(0.5f, 0.5f);



            // addOverlay returns the generic overlay, which is cast to Marker so it can carry a
            // title and serve as the map key.
            Marker m = (Marker) mBaiduMap.addOverlay(option);
            m.setTitle(expectStr);
            poiInfoMaps.put(m, p);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        //获取Place详情页检索结果
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onBackPressed() {
        // Back first leaves the item panel for the list and only then closes the activity.
        if (itemRl.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cuts the name to 15 characters and breaks it every 5 with "\r\n"; for example an 8-character
     * name becomes 5 and 3 characters on two lines, a 20-character name becomes three lines of 5,
     * and a name of 5 or fewer characters, or a null one shown as empty, is unchanged.
     */
    private String getShifterString(String name) {
        String expectStr;
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (name.length() > 15) {
            name = name.substring(0, 15);
        }
        if (name.length() > 5 && name.length() <= 10) {
            expectStr = name.substring(0, 5) + "\r\n" + name.substring(5);
        } else if (name.length() > 10) {
            expectStr = name.substring(0, 5) + "\r\n" + name.substring(5, 10) + "\r\n" + name.substring(10);
        } else {
            expectStr = name;
        }
        return expectStr;
    }

    /**
     * Static adapter for the POI rows; it reaches the activity's state only through the static
     * nearbyType and lastMapCenterLocation and the shared list passed in.
     */
    private static class NearbyAdapter extends BaseAdapter<PoiInfo, NearbyAdapter.ViewHolder> {

        private List<PoiInfo> mPoiInfo;
        private Context mContext;

        private boolean gaodeInstall;
        private boolean baiduInstall;


        /**
         * A raw List is accepted; a null list is replaced by an empty one for counting, while a
         * non-null list is kept as the same instance the activity refills.
         */
        public NearbyAdapter(Context context, List aPoiInfo) {
            super(context, aPoiInfo);
            mContext = context;
            if (aPoiInfo == null) {
                mPoiInfo = new ArrayList<PoiInfo>();
            } else {
                mPoiInfo = aPoiInfo;
            }
        }

        @SuppressWarnings("unused")
        public class ViewHolder extends BaseHolder {
            public final View mView;
            public final TextView nameTv;
            public final CheckBox collect;
            public final FrameLayout collectRoot;
            public final TextView addressTv;
            public final TextView distanceTv;
            public final TextView navTv;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                nameTv = (TextView) view.findViewById(R.id.tv_nearby_poi_item_name);
                collect = (CheckBox) view.findViewById(R.id.cb_nearby_poi_item_collect);
                addressTv = (TextView) view.findViewById(R.id.tv_nearby_poi_item_address);
                distanceTv = (TextView) view.findViewById(R.id.tv_nearby_poi_item_distance);
                navTv = (TextView) view.findViewById(R.id.tv_nearby_poi_item_nav);
                collectRoot = (FrameLayout) view.findViewById(R.id.cb_nearby_poi_item_collect_root);
            }
        }

        @Override
        public int getCustomViewType(int position) {
            // Every row uses the single item_nearby_poi layout.
            return 0;
        }

        @Override
        public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_nearby_poi, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindCustomViewHolder(final ViewHolder holder, int position) {
            final PoiInfo bean = getValueAt(position);
            holder.nameTv.setText(bean.name);
            //此处每次绑定都会检测
            holder.collect.setChecked(nearbyType == NearbyEnum.HOSP ? Cache.INSTANCE.hospitalIsCollected(bean) : Cache.INSTANCE.storeCollected(bean));

            // A new listener is set on each bind so that it captures this row's POI; the toggle
            // works like the item panel's, adding or deleting by nearbyType and then updating the
            // checkbox.
            holder.collectRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean ischeck = !holder.collect.isChecked();
                    if (ischeck) {
                        if (nearbyType == NearbyEnum.HOSP) {
                            Cache.INSTANCE.addHospitalCollect(bean);
                        } else {
                            Cache.INSTANCE.addStoreCollect(bean);
                        }
                    } else {
                        if (nearbyType == NearbyEnum.HOSP) {
                            Cache.INSTANCE.deleteHospitalCollect(bean);
                        } else {
                            Cache.INSTANCE.deleteStoreCollect(bean);
                        }
                    }
                    holder.collect.setChecked(ischeck);
                }
            });
            holder.addressTv.setText(TextUtils.isEmpty(bean.address) ? "" : bean.address);
            if (MyApplication.myLocation == null) {
                holder.distanceTv.setText("未知");
            } else {
                // Same distance display as the item panel: metres times 1.5, cut to hundreds and
                // shown as kilometres with one decimal, so 400 m gives 600 and shows 0.6.
                double distance = DistanceUtil.getDistance(bean.location, new LatLng(MyApplication.myLocation.getLat(), MyApplication.myLocation.getLon()))
                        * distanceCoefficient;
                if (distance < 0) {
                    distance = 0.1;
                }
                holder.distanceTv.setText(((int) (distance / 100) / 10.0) + "");
            }
            // The navigation origin falls back to the activity's static last search centre when no
            // device location is known; the destination is null for a POI without a location.
            holder.navTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLocation desLatLng = null;
                    if (bean != null && bean.location != null) {
                        desLatLng = new MyLocation.Builder(bean.location.longitude, bean.location.latitude, MyLocation.TYPE_BD09)
                                .building(bean.name).build();
                    }
                    if (MyApplication.myLocation != null) {
                        JumpThirdAppUtil.checkNavMapdialog(mContext, MyApplication.myLocation, desLatLng);
                    } else {
                        JumpThirdAppUtil.checkNavMapdialog(mContext, lastMapCenterLocation, desLatLng);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The constructor replaces a null list, so the null check here never returns 0 for a
            // missing list; the count follows the shared list's current size.
            if (mPoiInfo == null)
                return 0;
            return mPoiInfo.size();
        }

        /**
         * Reads directly from the shared list, so a position past the current size will throw from
         * List.get.
         */
        public PoiInfo getValueAt(int position) {
            if (mPoiInfo == null)
                return null;
            return mPoiInfo.get(position);
        }
    }
}
