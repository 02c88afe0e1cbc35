/*
 * Tests the map home screen against the local backend. It covers station and bike markers loaded
 * around the GPS fix and the camera, the route and bike carousel, the note card, login-gated
 * buttons, banner redirects, the exit tip, the message badge and the start button. Each test
 * resets the backend first; start() then stores a token, builds MainActivity and calls settle(),
 * which waits for the HTTP queue to drain. Private state is read through the reflective get(), and
 * markers are told apart by z index, 2 for stations and 3 for bikes. Other tests in the package
 * reuse settle and get.
 */
package com.velviria.motor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.a_2;
import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.Startup;
import com.velviria.motor.db.Station;
import com.velviria.motor.db.User;
import com.velviria.motor.overlay.BikeMarkOverlay;
import com.velviria.motor.overlay.StationMarkOverlay;
import com.velviria.motor.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the map home screen, against the backend and SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The simulated fix; the seed stations and bikes lie around it.
     */
    private static final LatLng HERE = new LatLng(22.5401, 113.9502);
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestUtil.startBackend();
        BackendServer.reset();
        a_2.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * An empty token means logged out, and a null intent builds the activity with its default
     * intent.
     */
    private void start(String token, Intent intent) throws Exception {
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).putToken(token);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
    }

    private void locate() throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(HERE.latitude);
        l.setLongitude(HERE.longitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix goes through the shadow LocationManager. The three station markers are the sign
        // that it has been handled.
        shadowOf((LocationManager) main.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(l);
        TestUtil.waitFor(() -> markers(2).size() == 3);
    }

    /** Runs the main looper until no request is in flight. */
    static void settle() throws Exception {
        TestUtil.waitFor(() -> {
            final List<Object> busy = new ArrayList<>();
            // cancelAll only lists requests here. add() returns true, so true && false makes the
            // filter return false for each one and nothing is cancelled.
            MyApplication.getHttpQueue().cancelAll(r -> busy.add(r) && false);
            return busy.isEmpty();
        });
    }

    private List<Marker> markers(int zIndex) {
        List<Marker> list = new ArrayList<>();
        for (Marker m : main.getMap().getMapScreenMarkers()) {
            // getMapScreenMarkers covers only markers on screen, so markers outside the view are
            // not counted.
            if (m.getZIndex() == zIndex) {
                list.add(m);
            }
        }
        return list;
    }

    private void camera(LatLng target, float zoom) throws Exception {
        // settle waits for any load that the camera change sends.
        main.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        settle();
    }

    private void zoomToBikes() throws Exception {
        camera(HERE, 19);
        // At zoom 19 five bikes load; zoomLoadsAndRemovesBikes shows that zoom 17 clears them.
        TestUtil.waitFor(() -> markers(3).size() == 5);
    }

    /**
     * Walks up the class chain until the field is found. A name that no class declares reaches
     * Object's null superclass and ends in a NullPointerException, not NoSuchFieldException.
     */
    static Object get(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    private Polyline route() throws Exception {
        Object overlay = get(main, "rideRouteOverlay");
        // Returns null while no route overlay exists, so waitFor can poll it.
        return overlay == null ? null : (Polyline) get(overlay, "polyline");
    }

    private boolean carouselShown() {
        return main.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE;
    }

    private String opened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Consumes the next started intent and cuts the name down to the simple class name, so
        // .activity.HtmlActivity becomes HtmlActivity. Returns null if nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private LatLng routeEnd() throws Exception {
        List<LatLng> points = route().getPoints();
        return points.get(points.size() - 1);
    }

    @Test
    public void stationsAtFirstFix() throws Exception {
        start("", null);
        assertTrue(markers(2).isEmpty());
        locate();
        Object overlay = get(main, "stationMarkOverlay");
        // The seed stations near the fix draw one polygon and two polylines.
        assertEquals(1, ((List<?>) get(overlay, "polygonList")).size());
        assertEquals(2, ((List<?>) get(overlay, "polylineList")).size());
        // searchLocation moves from (0,0) to the fix, which is the point the stations were loaded
        // around.
        assertEquals(HERE, get(main, "searchLocation"));
    }

    @Test
    public void zoomLoadsAndRemovesBikes() throws Exception {
        start("", null);
        locate();
        zoomToBikes();
        camera(HERE, 17);
        TestUtil.waitFor(() -> markers(3).isEmpty());
    }

    private void assertCameraOn(List<?> markers) {
        // Passes only when exactly one marker is on the overlay and the camera target sits on it
        // to within 1e-6 degrees.
        LatLng at = ((Marker) markers.get(0)).getPosition(), target = main.getMap().getCameraPosition().target;
        assertEquals(1, markers.size());
        assertEquals(at.latitude, target.latitude, 1e-6);
        assertEquals(at.longitude, target.longitude, 1e-6);
    }

    @Test
    public void overlaysRedrawAndFitOnlyTheLatestList() throws Exception {
        start("", null);
        Gson gson = new Gson();
        List<Bike> bikes = Arrays.asList(gson.fromJson("{id:1,lat:22.54,lng:113.95}", Bike.class),
                gson.fromJson("{id:2,lat:23.5,lng:114.9}", Bike.class));
        BikeMarkOverlay bikeOverlay = new BikeMarkOverlay(main, main.getMap());
        bikeOverlay.setBikeList(bikes);
        bikeOverlay.addToMap();
        // Re-adding with a one-bike list must drop the earlier markers, so the span fit covers
        // only the bike at 22.54,113.95.
        bikeOverlay.setBikeList(bikes.subList(0, 1));
        bikeOverlay.addToMap();
        bikeOverlay.zoomToSpan(main, 0, 0, 0, 0);
        assertCameraOn((List<?>) get(bikeOverlay, "motorMarkers"));
        List<Station> stations = Arrays.asList(gson.fromJson("{id:1,lat:22.54,lng:113.95,stype:3,radius:50}", Station.class),
                gson.fromJson("{id:2,lat:23.5,lng:114.9,stype:3,radius:50}", Station.class));
        StationMarkOverlay stationOverlay = new StationMarkOverlay(main, main.getMap());
        stationOverlay.setStationList(stations);
        stationOverlay.addToMap(false, false);
        stationOverlay.setStationList(stations.subList(0, 1));
        stationOverlay.addToMap(false, false);
        // One polyline remains after the second add, so the shapes from the first list were
        // cleared.
        assertEquals(1, ((List<?>) get(stationOverlay, "polylineList")).size());
        stationOverlay.zoomToSpan(main, 0, 0, 0, 0);
        assertCameraOn((List<?>) get(stationOverlay, "stationMarkers"));
        // Centring on the single marker must also leave the camera on it.
        stationOverlay.zoomToSpanWithCenter(((Marker) ((List<?>) get(stationOverlay, "stationMarkers")).get(0)).getPosition());
        assertCameraOn((List<?>) get(stationOverlay, "stationMarkers"));
    }

    @Test
    public void bikeMarkerShowsCarouselAndRouteMapTapClears() throws Exception {
        start("", null);
        locate();
        zoomToBikes();
        // The map's private click listener is called directly, as a tap on the second bike marker
        // would call it.
        Marker marker = markers(3).get(1);
        ((AMap.OnMarkerClickListener) get(main.getMap(), "markerClickListener")).onMarkerClick(marker);
        TestUtil.waitFor(() -> route() != null);
        assertTrue(carouselShown());
        // The route ends on the tapped bike.
        assertEquals(marker.getPosition(), routeEnd());
        // The line is kept here because route() may return something else once the map is tapped.
        Polyline line = route();
        // An ACTION_UP on the map view must hide both the route and the carousel.
        main.findViewById(R.id.activity_map_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(line.isVisible());
        assertFalse(carouselShown());
    }

    @Test
    public void nearbyBikeListScrollsCarousel() throws Exception {
        start("", null);
        locate();
        main.findViewById(R.id.activity_map_bike_iv).performClick();
        // Before any bike is loaded, the list button opens nothing.
        assertNull(opened());
        zoomToBikes();
        main.findViewById(R.id.activity_map_bike_iv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BikesActivity bikes = Robolectric.buildActivity(BikesActivity.class, intent).setup().get();
        ListView list = (ListView) bikes.findViewById(R.id.bikes_xlistview);
        // Picks row 3; the screen returns the bike and its carousel position.
        list.performItemClick(null, 3, 0);
        Bike bike = (Bike) shadowOf(bikes).getResultIntent().getSerializableExtra("bike");
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(bikes).getResultIntent());
        TestUtil.waitFor(() -> route() != null);
        assertTrue(carouselShown());
        assertEquals(new LatLng(bike.getLat(), bike.getLng()), routeEnd());
        RecyclerView carousel = (RecyclerView) main.findViewById(R.id.recyclerView);
        View item = carousel.getLayoutManager().findViewByPosition(shadowOf(bikes).getResultIntent().getIntExtra("position", -1));
        // The chosen item is scrolled to the carousel centre, to within 1 px.
        assertEquals(carousel.getWidth() / 2, (item.getLeft() + item.getRight()) / 2, 1);
    }

    @Test
    public void refreshReloadsStationsAtCameraTarget() throws Exception {
        start("", null);
        locate();
        // 0.001 degrees north of HERE is about 111 m, too close for the camera move alone to
        // reload.
        LatLng near = new LatLng(22.5411, 113.9502);
        camera(near, 17);
        assertEquals(HERE, get(main, "searchLocation"));
        main.findViewById(R.id.activity_map_refresh_iv).performClick();
        settle();
        // The refresh button reloads around the camera target rather than the fix.
        assertEquals(near, get(main, "searchLocation"));
        TestUtil.waitFor(() -> markers(2).size() == 3);
    }

    @Test
    public void cameraReloadsStationsBeyond300m() throws Exception {
        start("", null);
        locate();
        // At 111195 metres per degree of latitude, these points lie 250 m and 350 m north of HERE.
        // Only the second passes the 300 m reload distance.
        LatLng m250 = new LatLng(HERE.latitude + 250 / 111195.0, HERE.longitude);
        LatLng m350 = new LatLng(HERE.latitude + 350 / 111195.0, HERE.longitude);
        camera(m250, 17);
        assertEquals(HERE, get(main, "searchLocation"));
        camera(m350, 17);
        assertEquals(m350, get(main, "searchLocation"));
    }

    @Test
    public void loadDataRefusesZeroZero() throws Exception {
        start("", null);
        main.findViewById(R.id.activity_map_refresh_iv).performClick();
        // Without a fix the location is (0,0). Refresh shows location_is_null, leaves
        // searchLocation at (0,0) and loads no stations.
        assertEquals(main.getString(R.string.location_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(new LatLng(0, 0), get(main, "searchLocation"));
        settle();
        assertTrue(markers(2).isEmpty());
    }

    @Test
    public void noteCardByUserState() throws Exception {
        start("seed-token", null);
        View card = main.findViewById(R.id.popup_note_cardview);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The seed user has no deposit at this point, so the card shows lack_deposit.
        assertEquals(main.getString(R.string.lack_deposit), ((TextView) main.findViewById(R.id.popup_note_tv)).getText().toString());
        // The user field is swapped by reflection so each branch of the card click can be driven
        // without the server.
        Field user = MainActivity.class.getDeclaredField("user");
        user.setAccessible(true);
        // With no user, the card opens login. Deposit 0 opens the deposit screen. A deposit
        // without identity verification opens IdentityActivity with addIdentity set.
        user.set(main, null);
        card.performClick();
        assertEquals("GetCodeActivity", opened());
        user.set(main, new Gson().fromJson("{deposit:0}", User.class));
        card.performClick();
        assertEquals("PutDepositActivity", opened());
        user.set(main, new Gson().fromJson("{deposit:29900,is_identity_verified:false}", User.class));
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("addIdentity", false));
        // Once the server records the deposit, a fresh getUserLevel must hide the card.
        TestUtil.pay("13800000000", "deposit", 29900);
        main.getUserLevel();
        settle();
        assertEquals(View.GONE, card.getVisibility());
    }

    private void clickAll(String... expected) {
        // ids[i] is checked against expected[i], so the order of ids fixes the order of the
        // expected names.
        int[] ids = {R.id.activity_map_user_iv, R.id.activity_map_service_iv, R.id.activity_map_msg_iv, R.id.activity_map_summer_recharge_iv};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(expected[i], opened());
        }
    }

    @Test
    public void buttonsNeedLogin() throws Exception {
        start("", null);
        // Logged out, each of the four buttons opens the login screen instead.
        clickAll("GetCodeActivity", "GetCodeActivity", "GetCodeActivity", "GetCodeActivity");
        start("seed-token", null);
        clickAll("PersonalActivity", "HtmlActivity", "HtmlActivity", "HtmlActivity");
    }

    @Test
    public void bannerRedirectsOpenScreens() throws Exception {
        // Each case holds a redirect type, a target and the expected screen. A null screen means
        // the case runs logged out and must open nothing, as Personal needs login. Points and
        // Credits both lead to PointsActivity.
        String[][] cases = {{"APP", "Personal", "PersonalActivity"}, {"APP", "Personal", null}, {"APP", "Coupon", "CouponActivity"},
                {"APP", "Points", "PointsActivity"}, {"APP", "Credits", "PointsActivity"}, {"APP", "Wallet", "WalletActivity"},
                {"APP", "Mall", "HtmlActivity"}, {"APP", "Hot", "HotActivity"}, {"URL", "https://x.example/", "HtmlActivity"}};
        for (String[] c : cases) {
            Startup startup = new Gson().fromJson("{redirect_type:'" + c[0] + "',redirect:'" + c[1] + "'}", Startup.class);
            // The Startup extra carries the redirect that MainActivity acts on when it starts.
            start(c[2] == null ? "" : "seed-token", new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("skipAction", true).putExtra("startup", startup));
            // The target is the failure message, so it names the case that failed.
            assertEquals(c[1], c[2], opened());
        }
        start("", null);
        main.findViewById(R.id.activity_map_advertise_iv).performClick();
        assertEquals("HtmlActivity", opened());
    }

    @Test
    public void firstBackShowsExitTip() throws Exception {
        start("", null);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        Field exit = MainActivity.class.getDeclaredField("isExit");
        exit.setAccessible(true);
        // isExit is static and outlives this activity, so it is reset for later tests.
        exit.set(null, false);
    }

    @Test
    public void unreadBadgeAndUpdateCheck() throws Exception {
        // The unread count is set before start so the badge is filled from it on launch.
        YWAPI.createIMCore("velviria13800000000", "").getConversationService()
                .getConversation(new EServiceContact("闪影行", 0)).setUnreadCount(3);
        start("seed-token", null);
        TextView badge = (TextView) main.findViewById(R.id.activity_map_msg_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        boolean checked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // A debug log under the MainActivity tag shows that the update check has run.
            checked |= item.type == Log.DEBUG && item.msg.contains("最新版本");
        }
        assertTrue(checked);
        // The unread count is put back to 0 after the checks.
        YWAPI.createIMCore("velviria13800000000", "").getConversationService()
                .getConversation(new EServiceContact("闪影行", 0)).setUnreadCount(0);
    }

    @Test
    public void handler20003IndexBounds() throws Exception {
        start("", null);
        locate();
        zoomToBikes();
        // With five bikes loaded the valid positions are 0 to 4, so -1 and 5 fall just outside
        // each end.
        for (int position : new int[]{-1, 5}) {
            main.onActivityResult(MainActivity.BIKE_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("position", position));
        }
        settle();
        assertTrue(carouselShown());
        // Out-of-range positions leave the carousel shown but draw no route.
        assertNull(route());
    }

    @Test
    public void switchStartBtnStates() throws Exception {
        start("", null);
        TextView start = (TextView) main.findViewById(R.id.activity_map_start_tv);
        main.switchStartBtn(MainActivity.STATUS_RESERVE);
        assertEquals(main.getString(R.string.reserve_bike), start.getText().toString());
        // The reserve state drops the button's background; the normal state restores it and
        // empties the text.
        assertNull(start.getBackground());
        main.switchStartBtn(MainActivity.STATUS_RIDE);
        assertEquals(main.getString(R.string.reserve_to_ride), start.getText().toString());
        main.switchStartBtn(MainActivity.STATUS_NORMAL);
        assertEquals("", start.getText().toString());
        assertTrue(start.getBackground() != null);
    }
}
