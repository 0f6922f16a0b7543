// Stand-in for the Baidu map SDK's Projection: map position <-> view pixel, around the centre at the current zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final MapView view;
    private final MapStatus status;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    /** Metres per pixel: 1 m per dp at zoom 18, doubling per level below. */
    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom) / view.getResources().getDisplayMetrics().density;
    }

    public Point toScreenLocation(LatLng p) {
        double mpp = metresPerPixel();
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        double dx = (p.longitude - status.target.longitude) * METRES_PER_DEGREE * cos / mpp;
        double dy = (p.latitude - status.target.latitude) * METRES_PER_DEGREE / mpp;
        return new Point((int) Math.round(view.getWidth() / 2.0 + dx), (int) Math.round(view.getHeight() / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point p) {
        double mpp = metresPerPixel();
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        double lat = status.target.latitude - (p.y - view.getHeight() / 2.0) * mpp / METRES_PER_DEGREE;
        double lon = status.target.longitude + (p.x - view.getWidth() / 2.0) * mpp / (METRES_PER_DEGREE * cos);
        return new LatLng(lat, lon);
    }
}
