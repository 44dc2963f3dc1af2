// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// where the camera looks (target) and its zoom level.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
