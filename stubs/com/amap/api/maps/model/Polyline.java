// Stand-in for the AMap SDK's map model: a line on the map (not drawn), gone after remove().
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private boolean visible = true;

    public Polyline(PolylineOptions options) {
        this.points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        visible = false;
    }
}
