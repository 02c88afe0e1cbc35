/*
 * Wraps the AMap CoordinateConverter. A position in GPS (WGS-84) coordinates goes in and the map
 * SDK's coordinate comes out. convertToLatLonPoint copies a LatLng into the LatLonPoint that the
 * search services take, and convertGPSToLatLonPoint chains both steps.
 */
package com.velviria.motor.utils;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts device (GPS) positions to map coordinates and map positions to route-search points.
 */
public class AMapUtil {

    public static LatLng GpsConvertToGD(Context context, LatLng latLng) {
        // Each call builds a new converter; the source type and the coordinate must be set before
        // convert().
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }

    public static LatLng GpsConvertToGD(Context context, double lat, double lng) {
        return GpsConvertToGD(context, new LatLng(lat, lng));
    }

    public static LatLonPoint convertGPSToLatLonPoint(Context context, LatLng latLng) {
        return convertToLatLonPoint(GpsConvertToGD(context, latLng));
    }

    /**
     * Copies the values only, with no conversion, so it suits positions already in map
     * coordinates.
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
