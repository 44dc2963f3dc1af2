// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served but its native renderer can't run here):
// a marker on the map. It keeps its position, icon and attached object; with no renderer its
// animation finishes as soon as it starts. Taps are delivered through AMap.clickMarker.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private Object object;
    private Animation animation;
    private Animation.AnimationListener animationListener;

    /**
     * @param mapMarkers 地图持有的 marker 列表，remove 时从中移除
     */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * @return 没有设置动画时返回 false
     */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        if (animationListener != null) {
            animationListener.onAnimationStart();
            animationListener.onAnimationEnd();
        }
        return true;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
