// Stand-in for the AMap SDK's map model: a marker shown on the map until remove().
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {
    private final List<Marker> shown;
    private LatLng position;
    private Object object;
    private float zIndex;
    private boolean clickable = true;

    public Marker(List<Marker> shown, MarkerOptions options) {
        this.shown = shown;
        this.position = options.position;
    }

    public void remove() {
        shown.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Empty in this stub, as is startAnimation(); the AMap SDK plays the animation set here when
     * startAnimation() is called.
     */
    public void setAnimation(Animation animation) {
    }

    public void startAnimation() {
    }
}
