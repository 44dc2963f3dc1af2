// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// the map controller. It keeps the markers and the camera, calls the camera listener when
// moveCamera changes the camera, and clickMarker(Marker) delivers a marker tap to the marker click
// listener. As the SDK does, it reports the map loaded once it has loaded its tiles over the network,
// which it starts when the view is laid out (after the privacy consent): it fetches the tile under
// the camera from its tile server, here the backend stand-in (https://localhost/appmaptile), over the
// app's network stack (OkHttpUtils' client). As on a device, where the small requests a screen sent
// before its map began to load are answered before the map's tiles, it reports loaded only once
// those requests have been answered too, so their answers come first on the main thread.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
    private boolean loading;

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
     * 视图布局完成且用户同意隐私政策后，开始加载瓦片（只加载一次）
     */
    private void notifyMapLoaded() {
        if (laidOut && !loading && mapLoadedListener != null && MapsInitializer.isPrivacyAgreed()) {
            loading = true;
            loadTiles();
        }
    }

    /**
     * 从网络取镜头中心的瓦片；取到后，等开始加载时已发出的请求都得到应答（应答先交给主线程），
     * 再在主线程回调加载完成。取不到瓦片时不回调
     */
    private void loadTiles() {
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        final List<Call> sentBefore = inFlight(client.dispatcher());
        final Request tile = new Request.Builder().url(tileUrl()).build();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("amap-tiles") {
            @Override
            public void run() {
                try (Response response = client.newCall(tile).execute()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    response.body().bytes();
                    while (!Collections.disjoint(inFlight(client.dispatcher()), sentBefore)) {
                        Thread.sleep(5);
                    }
                } catch (IOException | InterruptedException e) {
                    return;
                }
                main.post(AMap.this::loaded);
            }
        }.start();
    }

    private static List<Call> inFlight(Dispatcher dispatcher) {
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        return calls;
    }

    /**
     * 镜头中心所在瓦片的地址（Web 墨卡托的 x/y/z）
     */
    private String tileUrl() {
        int z = Math.round(camera.zoom);
        double n = Math.pow(2, z);
        double latitude = Math.toRadians(camera.target.latitude);
        int x = (int) Math.floor((camera.target.longitude + 180) / 360 * n);
        int y = (int) Math.floor((1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * n);
        return "https://localhost/appmaptile?x=" + x + "&y=" + y + "&z=" + z;
    }

    /**
     * 瓦片加载完成：地图仍在窗口上时回调一次加载完成
     */
    private void loaded() {
        if (mapLoadedListener != null && mapView.isAttachedToWindow()) {
            OnMapLoadedListener listener = mapLoadedListener;
            mapLoadedListener = null;
            listener.onMapLoaded();
        }
    }
}
