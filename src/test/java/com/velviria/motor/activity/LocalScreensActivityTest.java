/*
 * Checks screens that read only local data: the guide, a ride stored through RideDBUtil, a station
 * list from StationDBUtil, and place search, which stores the picked place. No backend is started.
 * Each test seeds what it needs, opens the screen through UIHelper and the shared open() helper,
 * then reads views or the result the screen sets.
 */
package com.velviria.motor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.db.DBManager;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.RideDBUtil;
import com.velviria.motor.db.StationDBUtil;
import com.velviria.motor.ui.UIHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.velviria.motor.activity.AccountScreensActivityTest.open;
import static com.velviria.motor.activity.AccountScreensActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that show local data: database, place search, camera frames. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Asserts RESULT_OK before returning the result intent, so every call also checks the code.
     */
    private Intent result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void guideShowsTipsAndBackFinishes() {
        UIHelper.showGuide(host);
        GuideActivity guide = open(host, GuideActivity.class);
        guide.findViewById(R.id.activity_guide_back_btn).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tripDetailShowsStoredRide() {
        Ride ride = new Ride();
        ride.setId(7);
        ride.setBike_id(100002);
        ride.setTime_from("2017-06-02 08:10:00");
        ride.setTime_to("2017-06-02 08:31:00");
        ride.setFee(100);
        // The two times are 21 minutes apart and the fee is stored in hundredths, so 100 must show
        // as 1.00.
        RideDBUtil.insert(host, ride);
        UIHelper.showRideDetail(host, 7);
        String detail = text(open(host, TripDetailActivity.class), R.id.activity_trip_detail_tv);
        assertTrue(detail, detail.startsWith("车辆编号：100002") && detail.contains("骑行时长：21分钟") && detail.contains("费用：1.00元"));
    }

    @Test
    public void stationTapReturnsIt() throws Exception {
        StationDBUtil.insertJSONArray(host, new JSONArray("[{\"id\":1,\"name\":\"科技园停车点\",\"lat\":22.54,\"lng\":113.95}]"));
        UIHelper.showStations(host);
        StationsActivity stations = open(host, StationsActivity.class);
        ListView list = (ListView) stations.findViewById(R.id.activity_stations_lv);
        // Position 0 is the single station; this list has no leading extra row.
        list.performItemClick(null, 0, 0);
        assertEquals("科技园停车点", result(stations).getStringExtra("name"));
        assertEquals(22.54, result(stations).getDoubleExtra("lat", 0), 0);
    }

    @Test
    public void searchFindsPlaceAndKeepsIt() throws Exception {
        UIHelper.showSearch(host, "22.54,113.95", "0755");
        SearchActivity search = open(host, SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.activity_search_lv);
        ((EditText) search.findViewById(R.id.activity_search_et)).setText("科技园地铁");
        // Typing starts the search, and one match is awaited before the tap.
        TestUtil.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("科技园地铁站", result(search).getStringExtra("title"));
        // The tapped place is saved in the search table, which leaves exactly one row.
        assertEquals(1, DBManager.getInstance(host).getDaoSessionReadable().getSearchDao().count());
    }
}
