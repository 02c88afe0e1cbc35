// Stand-in for the AMap SDK's map model: an area on the map (not drawn), gone after remove().
package com.amap.api.maps.model;

import java.util.List;

public class Polygon {
    private final List<LatLng> points;
    private boolean visible = true;

    public Polygon(PolygonOptions options) {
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
