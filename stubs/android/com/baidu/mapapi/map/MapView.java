// Stand-in for the Baidu map SDK's MapView: a plain view that draws its BaiduMap's markers and info window on a grid, pans on drag, zooms with +/- and reports taps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;
    private float downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    // The plain view has no renderer to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only drops the overlays and the info window; the SDK's onDestroy also releases the resources
     * the map holds.
     */
    public void onDestroy() {
        map.clear();
    }

    static Rect bounds(Point p, BitmapDescriptor d, float anchorX, float anchorY, int yOffset) {
        int w = d.getBitmap().getWidth(), h = d.getBitmap().getHeight();
        int left = p.x - Math.round(w * anchorX), top = p.y - Math.round(h * anchorY) + yOffset;
        return new Rect(left, top, left + w, top + h);
    }

    private Rect zoomButton(boolean in) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int right = getWidth() - size / 3, bottom = getHeight() - size / 3 - (in ? size : 0);
        return new Rect(right - size, bottom - size, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        // Grid lines every 100 dp, fixed to the map so that panning shows (none for MAP_TYPE_NONE).
        float step = 100 * getResources().getDisplayMetrics().density;
        Point origin = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(0, 0));
        paint.setColor(Color.rgb(0xD6, 0xD2, 0xC8));
        paint.setStrokeWidth(2);
        for (float x = ((origin.x % step) + step) % step; map.mapType != BaiduMap.MAP_TYPE_NONE && x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = ((origin.y % step) + step) % step; map.mapType != BaiduMap.MAP_TYPE_NONE && y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Marker m : map.markers()) {
            Rect r = bounds(projection.toScreenLocation(m.getPosition()), m.getIcon(), m.anchorX, m.anchorY, 0);
            canvas.drawBitmap(m.getIcon().getBitmap(), r.left, r.top, null);
        }
        InfoWindow w = map.infoWindow;
        if (w != null) {
            Rect r = bounds(projection.toScreenLocation(w.position), w.bitmap, 0.5f, 1f, w.yOffset);
            canvas.drawBitmap(w.bitmap.getBitmap(), r.left, r.top, null);
        }
        if (zoomControls) {
            paint.setTextSize(24 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (boolean in : new boolean[]{true, false}) {
                Rect r = zoomButton(in);
                paint.setColor(Color.WHITE);
                canvas.drawRect(r, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(in ? "+" : "-", r.exactCenterX(), r.exactCenterY() + paint.getTextSize() / 3, paint);
            }
        }
    }

    /**
     * Only a one-finger drag pans and the drawn +/- buttons zoom; the SDK's MapView also zooms by
     * pinch and double tap, which this stub does not handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = e.getX() - downX, dy = e.getY() - downY;
                boolean up = e.getAction() == MotionEvent.ACTION_UP;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.gestureStarted();
                }
                if (dragging) {
                    Point centre = new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
                    map.moveBy(map.getProjection().fromScreenLocation(centre), up);
                    downX = e.getX();
                    downY = e.getY();
                } else if (up) {
                    int x = (int) e.getX(), y = (int) e.getY();
                    if (zoomControls && (zoomButton(true).contains(x, y) || zoomButton(false).contains(x, y))) {
                        map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + (zoomButton(true).contains(x, y) ? 1 : -1)));
                    } else if (map.tap(x, y)) {
                        performClick();
                    }
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
