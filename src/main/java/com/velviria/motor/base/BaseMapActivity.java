/*
 * Drives the shared map screen. initView inflates the map layout and wires three things: the
 * map-loaded hook, a riding route search and a location client that reports every 5000 ms. It then
 * starts locating or asks for fine location permission. Each valid fix updates the static
 * myMapLocation and the instance location, but only the first one moves the camera and calls
 * loadStationData. searchRouteResult starts an asynchronous search whose callback replaces the
 * drawn route and, when asked, animates the camera to it. The lifecycle overrides forward to the
 * MapView and location client that initView creates, so initView must have run before they are
 * reached.
 */
package com.velviria.motor.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.velviria.motor.R;
import com.velviria.motor.overlay.RideRouteOverlay;
import com.velviria.motor.utils.AMapUtil;
import com.velviria.motor.utils.DeviceUtil;

/**
 * Base of the map screen: sets the map layout, follows the device location and plans riding
 * routes. Subclasses hook in with setMarkerCluster() (map ready) and loadStationData() (first fix).
 */
public class BaseMapActivity extends BaseActivity implements AMap.CancelableCallback {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it
     * and re-checks the permission directly instead.
     */
    private static final int LOCATION_REQUEST = 0x10;

    /** The latest location fix, for screens that share the user's position. */
    public static AMapLocation myMapLocation;

    /** The coordinate system of getLocation(): "WGS-84" for a device fix. */
    protected String coordinate = "WGS-84";
    /**
     * The route currently drawn; each successful search removes it from the map before a new
     * overlay takes its place, so this path shows at most one route.
     */
    protected RideRouteOverlay rideRouteOverlay;

    /**
     * Bundle from onCreate, held until initView hands it to mapView.onCreate.
     */
    private Bundle savedState;
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private RouteSearch routeSearch;
    /**
     * Unconverted coordinates of the latest valid fix; starts at (0,0) and is only ever replaced
     * by a new LatLng, so getLocation never returns null.
     */
    private LatLng location = new LatLng(0, 0);
    /**
     * Set on the first valid fix, so the camera jump and loadStationData run only once per
     * activity instance.
     */
    private boolean located;
    /**
     * Copied from the latest searchRouteResult call and read only when the asynchronous result
     * arrives, so if a second search overlaps the first, its flag decides the zoom for both.
     */
    private boolean zoomToRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before the super call so it is already set if initView runs from inside
        // super.onCreate.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_map);
        mapView = (MapView) findViewById(R.id.activity_map_view);
        // Forwards the saved bundle so the map view can restore its state; the view must receive
        // onCreate before onResume, onPause, onSaveInstanceState and onDestroy are forwarded to it
        // below.
        mapView.onCreate(savedState);
        aMap = mapView.getMap();
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Subclass hook; map loading and the first location fix arrive independently, so
                // setMarkerCluster cannot rely on location being set yet.
                setMarkerCluster();
            }
        });

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                // Drops the result on any code other than 1000, a null result or an empty path
                // list, leaving the earlier route on screen.
                if (errorCode != 1000 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    return;
                }
                if (rideRouteOverlay != null) {
                    rideRouteOverlay.removeFromMap();
                }
                // Only the first path is drawn, between the start and target positions that the
                // result reports.
                rideRouteOverlay = new RideRouteOverlay(aMap, result.getPaths().get(0), result.getStartPos(), result.getTargetPos());
                rideRouteOverlay.addToMap();
                if (zoomToRoute) {
                    // Fits the whole route with 80 dp of padding, converted to pixels, over 500
                    // ms; this activity is the callback, and its onFinish and onCancel do nothing.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(rideRouteOverlay.getBounds(),
                            DeviceUtil.dp2px(BaseMapActivity.this, 80)), 500, BaseMapActivity.this);
                }
            }
        });

        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a fix every 5000 ms (5 s); each one is passed to onLocation.
        option.setInterval(5000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                onLocation(aMapLocation);
            }
        });
        // Starts locating at once when fine location is already granted; otherwise the answer to
        // the request is handled in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    private void onLocation(AMapLocation aMapLocation) {
        // Fixes that are null or carry a nonzero error code change nothing, not even
        // myMapLocation.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        myMapLocation = aMapLocation;
        location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // Set again on every fix, so a subclass that changed coordinate gets it back to the device
        // value.
        coordinate = "WGS-84";
        if (!located) {
            located = true;
            // The camera centres at zoom 17 on the point AMapUtil.GpsConvertToGD returns for the
            // fix, while location keeps the unconverted coordinates.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.GpsConvertToGD(this, location), 17));
            loadStationData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // locationClient is still null if initView has not run; the permission is re-checked
        // rather than read from grantResults, so a denial just leaves locating off.
        if (locationClient != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationClient.startLocation();
        }
    }

    /**
     * Null until initView has run.
     */
    public AMap getMap() {
        return aMap;
    }

    /** The latest device position, (0,0) before the first fix. */
    public LatLng getLocation() {
        return location;
    }

    /**
     * Plans a riding route between the two points and draws it; with zoomToSpan the camera then
     * shows the whole route.
     */
    public void searchRouteResult(LatLonPoint from, LatLonPoint to, boolean zoomToSpan) {
        zoomToRoute = zoomToSpan;
        routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(new RouteSearch.FromAndTo(from, to)));
    }

    /** Called once the map is ready. */
    protected void setMarkerCluster() {
    }

    /** Called at the first location fix. */
    protected void loadStationData() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, then stops and frees the location client; both come from
        // initView, so this assumes initView ran.
        mapView.onDestroy();
        locationClient.onDestroy();
    }
}
