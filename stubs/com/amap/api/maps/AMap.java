// Stand-in for the AMap SDK's map (a renderer): keeps markers and the camera (Web Mercator, 256 dp tiles), calls listeners.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The polyline is not kept by this map and nothing is drawn, unlike AMap, which shows it
        // on the map.
        return new Polyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    /** Every marker added and not removed. */
    public List<Marker> getMapScreenMarkers() {
        // Off-screen markers are included here, unlike AMap, which lists only the markers shown on
        // screen.
        return new ArrayList<Marker>(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored: the camera jumps at once, and the listener and callback run later on
     * the main thread, unlike AMap, which animates over the duration.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition position = place(update);
        camera = position;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The device's last known fix (GPS, else network), or null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The load callback is posted at once because nothing loads here, unlike AMap, which calls it
     * when the map has finished loading.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** A tap at view pixel (x, y): the top clickable marker whose 40x40 dp icon (bottom-centre on its point) holds it, else the map. */
    void tap(float x, float y) {
        double world = worldSize(camera.zoom);
        double left = mercX(camera.target.longitude) * world - view.getWidth() / 2.0;
        double top = mercY(camera.target.latitude) * world - view.getHeight() / 2.0;
        float dp = view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker m : getMapScreenMarkers()) {
            double mx = mercX(m.getPosition().longitude) * world - left;
            double my = mercY(m.getPosition().latitude) * world - top;
            if (m.isClickable() && Math.abs(x - mx) <= 20 * dp && y <= my && y >= my - 40 * dp
                && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                hit = m;
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                // The boolean returned is ignored, so nothing follows a marker tap here, unlike
                // AMap, which runs its default marker handling when the listener returns false.
                markerClickListener.onMarkerClick(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(point((left + x) / world, (top + y) / world));
        }
    }

    private CameraPosition place(CameraUpdate u) {
        if (u.bounds == null) {
            return new CameraPosition(u.target, clamp(u.zoom));
        }
        LatLngBounds b = u.bounds;
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        double x0 = mercX(b.southwest.longitude), x1 = mercX(b.northeast.longitude);
        double y0 = mercY(b.northeast.latitude), y1 = mercY(b.southwest.latitude);
        double base = worldSize(0);
        double fit = Math.min(Math.max(1, w - u.left - u.right) / ((x1 - x0) * base),
            Math.max(1, h - u.top - u.bottom) / ((y1 - y0) * base));
        float zoom = clamp((float) (Math.log(fit) / Math.log(2)));
        double world = worldSize(zoom);
        // the box's centre goes to the centre of the padded area
        return new CameraPosition(point((x0 + x1) / 2 - (u.left - u.right) / 2.0 / world,
            (y0 + y1) / 2 - (u.top - u.bottom) / 2.0 / world), zoom);
    }

    private static float clamp(float zoom) {
        return Math.max(3, Math.min(20, zoom));
    }

    private double worldSize(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static LatLng point(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
