/*
 * The constructor flattens the route into a fixed point list once. addToMap draws that list,
 * removeFromMap takes the line off, and getBounds measures the same list, so all three work on the
 * same route.
 */
package com.velviria.motor.overlay;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a riding route on the map as one polyline, from the start through every step to the end.
 */
public class RideRouteOverlay {

    private final AMap aMap;
    private final List<LatLng> points = new ArrayList<LatLng>();
    private Polyline polyline;

    public RideRouteOverlay(AMap aMap, RidePath path, LatLonPoint start, LatLonPoint target) {
        this.aMap = aMap;
        // The list holds the start first, then each step's points in step order, then the target.
        // It therefore has at least two points even when the path has no steps, so getBounds
        // always has something to include.
        points.add(toLatLng(start));
        for (RideStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(target));
    }

    public void addToMap() {
        // Removing any earlier line first stops repeated calls from stacking several polylines on
        // the map.
        removeFromMap();
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(Color.parseColor("#3A8EF6")));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            // Clearing the field makes a second removeFromMap do nothing.
            polyline = null;
        }
    }

    /** The box that holds the whole route. */
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    /**
     * Converts the services-package point into the map-package type; LatLng takes latitude first.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
