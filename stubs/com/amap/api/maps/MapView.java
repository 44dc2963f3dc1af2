// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// the map view. It draws no tiles; it holds its AMap, tells it when it has been laid out, and
// saves/restores the camera across a recreation.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA_LATITUDE = "amap_camera_latitude";
    private static final String KEY_CAMERA_LONGITUDE = "amap_camera_longitude";
    private static final String KEY_CAMERA_ZOOM = "amap_camera_zoom";

    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // 恢复重建前保存的镜头
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_CAMERA_LATITUDE),
                    savedInstanceState.getDouble(KEY_CAMERA_LONGITUDE));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_CAMERA_ZOOM)));
        }
    }

    public void onResume() {
        // 没有渲染线程可恢复
    }

    public void onPause() {
        // 没有渲染线程可暂停
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(KEY_CAMERA_LATITUDE, map.camera.target.latitude);
        outState.putDouble(KEY_CAMERA_LONGITUDE, map.camera.target.longitude);
        outState.putFloat(KEY_CAMERA_ZOOM, map.camera.zoom);
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLaidOut();
    }
}
