// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// the visible region, worked out from the camera target and zoom and the view's size on a Web
// Mercator world 256dp wide at zoom 0, doubling with each zoom level.
package com.amap.api.maps;

import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition camera = map.camera;
        DisplayMetrics metrics = map.mapView.getResources().getDisplayMetrics();
        // 视图还没布局时按屏幕大小算
        int width = map.mapView.getWidth() > 0 ? map.mapView.getWidth() : metrics.widthPixels;
        int height = map.mapView.getHeight() > 0 ? map.mapView.getHeight() : metrics.heightPixels;

        double worldSize = 256 * metrics.density * Math.pow(2, camera.zoom);
        double centreX = (camera.target.longitude + 180) / 360 * worldSize;
        double sinLatitude = Math.sin(Math.toRadians(camera.target.latitude));
        double centreY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;

        LatLng farLeft = fromWorldPoint(centreX - width / 2.0, centreY - height / 2.0, worldSize);
        LatLng nearRight = fromWorldPoint(centreX + width / 2.0, centreY + height / 2.0, worldSize);
        return new VisibleRegion(farLeft, nearRight);
    }

    private static LatLng fromWorldPoint(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
