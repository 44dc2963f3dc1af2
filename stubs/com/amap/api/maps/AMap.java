// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// the map controller. It keeps the markers and the camera, calls the camera listener when
// moveCamera changes the camera, calls the loaded listener once the view is laid out (after the
// privacy consent), and clickMarker(Marker) delivers a marker tap to the marker click listener.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView mapView;
    // SDK 的默认镜头：北京，10级
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private final List<Marker> markers = new ArrayList<>();
    private final Projection projection;
    private boolean laidOut;

    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = new CameraPosition(update.target, update.zoom);
        boolean changed = position.zoom != camera.zoom
                || position.target.latitude != camera.target.latitude
                || position.target.longitude != camera.target.longitude;
        camera = position;
        if (changed && cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        notifyMapLoaded();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * 点击一个 marker：交给 marker 点击监听，返回它的结果（没有监听时为 false）
     */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void onLaidOut() {
        laidOut = true;
        notifyMapLoaded();
    }

    /**
     * 视图布局完成且用户同意隐私政策后，地图加载完成，监听只回调一次
     */
    private void notifyMapLoaded() {
        if (laidOut && mapLoadedListener != null && MapsInitializer.isPrivacyAgreed()) {
            OnMapLoadedListener listener = mapLoadedListener;
            mapLoadedListener = null;
            listener.onMapLoaded();
        }
    }
}
