// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays, info window and listeners of a MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NONE = 3;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    int mapType = MAP_TYPE_NORMAL;
    InfoWindow infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    /**
     * Only stored, as is the configuration below: this stub draws no my-location layer, while the
     * SDK shows the device position on the map once location data is given to it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * The returned flags are only stored and nothing here reads them; this stub has no rotate or
     * overlook gestures and no compass, which the SDK's map has.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(view, status);
    }

    /** Applies the change at once and reports start and finish. */
    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
    }

    /** Moves the map now; the finish is reported on the main thread once the move is drawn. */
    public void animateMapStatus(MapStatusUpdate update) {
        // Unlike the SDK, which eases the map to the new status over a short animation, the status
        // here jumps at once and only the finish callback waits for the main thread.
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        final MapStatus moved = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onMapStatusChangeFinish(moved);
            }
        });
    }

    private void changeStatus(MapStatusUpdate update, int reason) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status, reason);
        MapStatus next = update.applyTo(status);
        status = new MapStatus(next.target, Math.max(3f, Math.min(21f, next.zoom)));
        if (statusListener != null) statusListener.onMapStatusChange(status);
        invalidate();
    }

    void moveBy(LatLng target, boolean finished) {
        status = new MapStatus(target, status.zoom);
        invalidate();
        if (statusListener != null) {
            if (finished) statusListener.onMapStatusChangeFinish(status);
            else statusListener.onMapStatusChange(status);
        }
    }

    void gestureStarted() {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
        invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        invalidate();
    }

    /** Markers in drawing order: lowest z-index first, then in the order added. */
    List<Marker> markers() {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : overlays) if (o instanceof Marker) list.add((Marker) o);
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return list;
    }

    /** A tap on the view: the info window, else the topmost marker under the point. */
    boolean tap(int x, int y) {
        Projection projection = getProjection();
        if (infoWindow != null && infoWindow.listener != null
                && MapView.bounds(projection.toScreenLocation(infoWindow.position), infoWindow.bitmap, 0.5f, 1f, infoWindow.yOffset).contains(x, y)) {
            infoWindow.listener.onInfoWindowClick();
            return true;
        }
        List<Marker> list = markers();
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            Point p = projection.toScreenLocation(m.getPosition());
            if (MapView.bounds(p, m.getIcon(), m.anchorX, m.anchorY, 0).contains(x, y)) {
                if (markerListener != null) markerListener.onMarkerClick(m);
                return true;
            }
        }
        return false;
    }

    void invalidate() {
        view.invalidate();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
