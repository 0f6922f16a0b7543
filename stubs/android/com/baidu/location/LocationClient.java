// Stand-in for the Baidu location SDK's LocationClient: reports the fixes Android's LocationManager holds, in the option's coordinate type, geocoded by Android's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (oneFix()) manager.removeUpdates(this);
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Reports the newest known fix, and listens for new ones when there is none or updates are wanted. */
    public void start() {
        if (started) return;
        started = true;
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            // With no stored fix and no update, or without location permission, listeners get no
            // callback at all; the Baidu SDK instead reports failures as a BDLocation with an
            // error type such as 62 or 167.
            if (last != null) deliver(last);
            if (last == null || !oneFix()) {
                long interval = option.scanSpan >= 1000 ? option.scanSpan : option.autoNotifyMinTime;
                for (String provider : manager.getProviders(true)) {
                    manager.requestLocationUpdates(provider, interval, option.autoNotifyMinDistance, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // No location permission: nothing to report.
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    private boolean oneFix() {
        return option.scanSpan < 1000 && !option.autoNotify;
    }

    private void deliver(final Location fix) {
        final LocationClientOption o = option;
        // Geocoding may block on the network, so the fix is built off the main thread and reported on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = toBDLocation(fix, o);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) return;
                        for (BDLocationListener l : listeners) l.onReceiveLocation(location);
                    }
                });
            }
        }).start();
    }

    private BDLocation toBDLocation(Location fix, LocationClientOption o) {
        BDLocation b = new BDLocation();
        // Only 61 or 161 are ever set here, from the Android provider name; the other type
        // constants are never reported by this stub.
        b.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        b.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime())));
        double[] p = {fix.getLatitude(), fix.getLongitude()};
        if ("gcj02".equals(o.coorType) || "bd09ll".equals(o.coorType) || "bd09".equals(o.coorType)) p = wgsToGcj(p[0], p[1]);
        if ("bd09ll".equals(o.coorType) || "bd09".equals(o.coorType)) p = gcjToBd(p[0], p[1]);
        b.setLatitude(p[0]);
        b.setLongitude(p[1]);
        b.setRadius(fix.getAccuracy());
        b.setSpeed(fix.getSpeed() * 3.6f);
        b.setDirection(fix.getBearing());
        if (o.needAltitude) b.setAltitude(fix.getAltitude());
        if (fix.getExtras() != null) b.setSatelliteNumber(fix.getExtras().getInt("satellites"));
        if ((o.needAddress || o.needLocationDescribe) && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    if (o.needAddress) {
                        // The city code is always null in this stub, while the Baidu SDK fills it
                        // in its address.
                        b.setAddr(new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null, a.getCountryName(),
                                a.getAdminArea(), a.getLocality(), null, a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()));
                        b.setBuildingName(a.getPremises());
                    }
                    if (o.needLocationDescribe) b.setLocationDescribe(a.getFeatureName());
                }
            } catch (Exception e) {
                // No geocoder answer: the fix is reported without an address.
            }
        }
        return b;
    }

    // WGS-84 -> GCJ-02, the published offset used inside mainland China (none outside it).
    private static double[] wgsToGcj(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lon};
        double a = 6378245.0, ee = 0.00669342162296594323;
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    // GCJ-02 -> BD-09.
    private static double[] gcjToBd(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
