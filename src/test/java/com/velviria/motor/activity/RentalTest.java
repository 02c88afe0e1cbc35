/*
 * Drives the rental flow on MainActivity from end to end. It covers opening a bike by QR frame,
 * NFC tag or typed number, connecting to it over Bluetooth, renting, reserving, the riding
 * controls, and returning with or without a coupon. setUp resets the backend, pays a deposit and a
 * balance for the seed user and stores its token; start() builds MainActivity and feeds it a GPS
 * fix. pending() lists the queued HTTP requests as method, URL and body. sent(), settle() and
 * server() build on it to check what was sent, wait for the queue to drain and act as a second
 * client. The main looper is advanced by hand with idle().
 */
package com.velviria.motor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.inuker.bluetooth.library.a_2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;
import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.MyPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlock, rent, ride and return, logged in as the seed user, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RentalTest {

    /**
     * The address the tests check for bike 100001.
     */
    static final String MAC = "C8:FD:19:A1:00:01";
    /**
     * Kept so that a later intent, such as the NFC one, can be delivered to the running activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // A deposit of 29900 and a balance of 2000 are enough to rent. lowBalanceOpensCouponScreen
        // spends that balance down.
        TestUtil.pay("13800000000", "deposit", 29900, "balance", 2000);
        a_2.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).putToken("seed-token");
    }

    private void start(double lat, double lng) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        locate(lat, lng);
        settle();
    }

    private void locate(double lat, double lng) throws Exception {
        idle(5000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(l);
        // Exact double comparison works because the same lat value that was passed in is read
        // back.
        TestUtil.waitFor(() -> main.getLocation().latitude == lat);
    }

    /** The requests in flight: method, URL and body. */
    static List<String> pending() {
        final List<String> out = new ArrayList<>();
        // The filter only reads each request and returns false, so nothing is cancelled. A getBody
        // failure is rethrown as an AssertionError.
        MyApplication.getHttpQueue().cancelAll(r -> {
            try {
                // Volley's int method code comes first (for example 2 for PUT), then the URL, then
                // the body as text.
                out.add(r.getMethod() + " " + r.getUrl() + " " + (r.getBody() == null ? "" : new String(r.getBody())));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return false;
        });
        return out;
    }

    static boolean sent(String part) {
        for (String r : pending()) {
            // This is a substring test, so per_page=2 would also match per_page=20. Callers
            // therefore add the trailing space that ends the URL.
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static void settle() throws Exception {
        TestUtil.waitFor(() -> pending().isEmpty());
        // The 200 ms idle lets work posted after the last response run before the test goes on.
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A request of another client of the seed user; it reaches the server before the main looper runs again. */
    static void server(String path, String body) throws Exception {
        MyApplication.getHttpQueue().add(new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example" + path, new JSONObject(body), r -> {
        }, null));
        Thread.sleep(100);
        settle();
    }

    private void ride() throws Exception {
        // Opens the detail popup for 100001; confirming it rents the bike.
        main.getBikeInfo("100001", true, false);
        waitPopup("100001");
        popup(R.id.popup_bike_detail_confirm_btn).performClick();
        settle();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void slide() {
        View v = view(R.id.popup_riding_return_btn);
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // A drag across the whole return button at mid height: down at x=1, then move and up at
        // its full width, all with one timestamp.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, v.getWidth(), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth(), y, 0));
    }

    /** The coupon screen's answer: MainActivity returns the bike with it. */
    private void coupon(int id) throws Exception {
        // The result is delivered straight to onActivityResult. Settle, a 3 s idle and a second
        // settle let the delayed steps of the return run and their requests finish.
        shadowOf(main).callOnActivityResult(MainActivity.SELECT_COUPON_REQUEST, Activity.RESULT_OK, new Intent().putExtra("coupon_id", id));
        settle();
        idle(3000);
        settle();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // The short name keeps its leading package part, as in .activity.HtmlActivity.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private void waitPopup(String id) throws Exception {
        // Each part is checked before the text is read, since the popup or its id view may not
        // exist yet.
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup(R.id.popup_bike_detail_id_tv) != null && text(popup(R.id.popup_bike_detail_id_tv)).equals("车辆编号：" + id));
    }

    @Test
    public void scanOpensBikePopup() throws Exception {
        start(22.5401, 113.9502);
        view(R.id.activity_map_start_iv).performClick();
        // The first press shows a tip popup. Its start button opens the scanner and counts the tip
        // once.
        popup(R.id.popup_use_start_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, MyPreference.getInstance(main).getUnlockTip());
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
        BitMatrix qr = new QRCodeWriter().encode("100001", BarcodeFormat.QR_CODE, 400, 400);
        // An NV21-sized buffer for 640x480: a luma plane plus half as much again for chroma. Only
        // the luma bytes are written.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 400x400 code sits centred at x 120 to 519 and y 40 to 439. Dark modules are
                // 0 and everything else is 255.
                frame[y * 640 + x] = (byte) (x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40) ? 0 : 255);
            }
        }
        // The frame is decoded to 100001. Handing unlock's result back to main must open the popup
        // for that bike.
        unlock.onPreviewFrame(frame, Camera.open());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(unlock).getResultIntent());
        waitPopup("100001");
        // With the tip counter at 6, the icon goes straight to UnlockActivity without the tip
        // popup.
        MyPreference.getInstance(main).putUnlockTip(6);
        view(R.id.activity_map_start_iv).performClick();
        assertEquals(UnlockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nfcTagOpensBikePopup() throws Exception {
        // NFC is switched on before start so the activity finds an enabled adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        start(22.5401, 113.9502);
        // A new intent carrying one NDEF text record, as a tag scan would deliver it.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "100002"))}));
        waitPopup("100002");
    }

    @Test
    public void typedNumberRentsThroughBikeInfo() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        UIHelper.showUnlock(host);
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        unlock.findViewById(R.id.activity_unlock_manual_btn).performClick();
        ManualLockActivity manual = Robolectric.buildActivity(ManualLockActivity.class, shadowOf(unlock).getNextStartedActivity()).setup().get();
        ((EditText) manual.findViewById(R.id.edtTxtVerify)).setText("100003");
        // Entering the number starts BikeInfoActivity without a button press, so its intent is
        // awaited.
        TestUtil.waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);
        Intent info = shadowOf(manual).getNextStartedActivity();
        // Threads that are alive now are recorded, so only Timer threads started by
        // BikeInfoActivity are waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        BikeInfoActivity bikeInfo = Robolectric.buildActivity(BikeInfoActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a_2.isConnected("C8:FD:19:A1:00:03"));
        // java.util.Timer names its threads Timer-N. Each new one must end before the rent button
        // is pressed.
        for (Thread bars : Thread.getAllStackTraces().keySet()) {
            if (bars.getName().startsWith("Timer-") && !before.contains(bars)) {
                TestUtil.waitFor(() -> !bars.isAlive());
            }
        }
        bikeInfo.findViewById(R.id.activity_bike_info_rent_btn).performClick();
        TestUtil.waitFor(bikeInfo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bikeInfo).getResultCode());
        // The manual screen finishes once the info screen reports success.
        shadowOf(manual).receiveResult(info, Activity.RESULT_OK, new Intent());
        assertTrue(manual.isFinishing());
        start(22.5401, 113.9502);
        // A fresh MainActivity picks up the ongoing ride from the server and shows the riding
        // sheet.
        assertEquals(View.VISIBLE, view(R.id.design_bottom_sheet).getVisibility());
    }

    @Test
    public void popupConnectsThenRents() throws Exception {
        start(22.5401, 113.9502);
        main.getBikeInfo("100001", true, false);
        waitPopup("100001");
        idle(200);
        // Showing the popup connects to the bike and turns on notifications; the first write is
        // the query command.
        assertTrue(a_2.isConnected(MAC) && a_2.isNotifying(MAC));
        assertEquals("$QUERY,100001,0!", new String(a_2.getWrites(MAC).get(0)));
        popup(R.id.popup_bike_detail_confirm_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, view(R.id.design_bottom_sheet).getVisibility());
        assertEquals("车辆编号：100001", text(view(R.id.popup_riding_bike_id_tv)));
        // Confirming the rental writes the unlock command as the second write.
        assertEquals("$UNLOCK,100001,1!", new String(a_2.getWrites(MAC).get(1)));
    }

    @Test
    public void reserveFromCarousel() throws Exception {
        start(22.5401, 113.9502);
        main.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.5401, 113.9502), 19));
        // More than the 3 station markers means bikes have loaded.
        TestUtil.waitFor(() -> main.getMap().getMapScreenMarkers().size() > 3);
        view(R.id.activity_map_bike_iv).performClick();
        // The bike list's answer is faked with position 0 to open the carousel.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("position", 0));
        settle();
        RecyclerView carousel = (RecyclerView) view(R.id.recyclerView);
        carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cluster_bike_reserve_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, view(R.id.popup_reserve_cardview).getVisibility());
        String left = text(view(R.id.popup_reserve_count_timer));
        // The countdown is at or just under 15 minutes, such as 15:00 or 14:58.
        assertTrue(left, left.matches("1[45]:[05]\\d"));
        idle(2000);
        // 2 s of looper time must change the countdown.
        assertNotEquals(left, text(view(R.id.popup_reserve_count_timer)));
        view(R.id.popup_reserve_ring_iv).performClick();
        settle();
        assertTrue(dialog(R.id.dialog_ringing_title_tv).isShown());
        view(R.id.popup_reserve_cancel_btn).performClick();
        // Cancelling asks for confirmation, and continue sends the cancel.
        dialog(R.id.dialog_lock_confirm_action_continue_btn).performClick();
        settle();
        idle(500);
        assertEquals("已取消预约！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.popup_reserve_cardview).getVisibility());
    }

    @Test
    public void rideControlsAndTelemetry() throws Exception {
        start(22.5401, 113.9502);
        ride();
        // The cost shows 1.00 from the start of the ride.
        assertEquals("1.00元", text(view(R.id.popup_riding_cost_tv)));
        view(R.id.popup_riding_lock_iv).performClick();
        dialog(R.id.dialog_lock_confirm_action_ok_btn).performClick();
        settle();
        assertEquals("已锁车", text(view(R.id.popup_riding_bike_status_tv)));
        // With the link dropped, unlock shows the rpc loading dialog. The status stays locked
        // until the unlock completes later.
        MyApplication.getBluetoothClient().disconnect(MAC);
        idle(100);
        view(R.id.popup_riding_unlock_iv).performClick();
        dialog(R.id.dialog_unlock_confirm_action_ok_btn).performClick();
        settle();
        assertTrue(dialog(R.id.rpc_loading_progressBar).isShown());
        assertEquals("已锁车", text(view(R.id.popup_riding_bike_status_tv)));
        TestUtil.waitFor(() -> text(view(R.id.popup_riding_bike_status_tv)).equals("已开锁"));
        settle();
        view(R.id.popup_riding_ring_iv).performClick();
        settle();
        assertTrue(dialog(R.id.dialog_ringing_title_tv).isShown());
        // Ringing hides the control row; tapping the status row shows it again after a short idle.
        assertEquals(View.GONE, view(R.id.popup_riding_control_ly).getVisibility());
        view(R.id.popup_riding_status_rl).performClick();
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.popup_riding_control_ly).getVisibility());
        view(R.id.popup_riding_nearby_parking_ly).performClick();
        // Nearby parking asks for 20 stations and navigation for 2. The space after 2 keeps
        // per_page=20 from matching.
        assertTrue(sent("per_page=20"));
        settle();
        view(R.id.popup_riding_navigation_ly).performClick();
        assertTrue(sent("per_page=2 "));
        settle();
        // Navigation leaves the camera at zoom 20.
        assertEquals(20, main.getMap().getCameraPosition().zoom, 0);
        // A frame split over two notifications is joined and sent once to the bike endpoint as
        // data.
        a_2.deliverNotify(MAC, "$BAT,86,".getBytes());
        a_2.deliverNotify(MAC, "LOCK!".getBytes());
        assertTrue(sent(Request.Method.PUT + " https://api.scooter-share.example/v1/bike {\"data\":\"$BAT,86,LOCK!\""));
        settle();
    }

    @Test
    public void returnWithCouponShowsResult() throws Exception {
        start(22.5401, 113.9502);
        // A beacon in range during the ride; its name is sent along with the return.
        a_2.addDevice("SYX-7", "C8:FD:19:B0:00:07", -60);
        ride();
        slide();
        settle();
        dialog(R.id.dialog_return_confirm_action_ok_btn).performClick();
        // Confirming the return opens the coupon picker.
        Intent pick = shadowOf(main).getNextStartedActivity();
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        // Backing out returns no coupon, so the return does not go ahead and the confirm dialog is
        // pressed again.
        coupons.onBackPressed();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        dialog(R.id.dialog_return_confirm_action_ok_btn).performClick();
        pick = shadowOf(main).getNextStartedActivity();
        CouponActivity again = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        ListView list = (ListView) again.findViewById(R.id.activity_coupon_lv);
        // One coupon fits this ride, and picking it completes the return.
        TestUtil.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        settle();
        idle(3000);
        settle();
        Intent result = shadowOf(main).getNextStartedActivity();
        // The 100 discount comes from the chosen coupon.
        assertEquals(100, ((Ride) result.getSerializableExtra("ride")).getDiscount_fee(), 0);
        assertEquals("SYX-7", ((JSONArray) MainActivityTest.get(main, "ibeaconArray")).getJSONObject(0).getString("name"));
        assertEquals(View.GONE, view(R.id.design_bottom_sheet).getVisibility());
        // A stored user with current_level makes the result screen show the level-up dialog.
        UserDBUtil.insertUser(main, new Gson().fromJson("{id:1,phone:'13800000000',current_level:{id:1}}", User.class));
        RideResultActivity done = Robolectric.buildActivity(RideResultActivity.class, result).setup().get();
        TestUtil.waitFor(() -> dialog(R.id.dialog_level_title_tv) != null);
        assertEquals("恭喜升级为白银骑士", text(dialog(R.id.dialog_level_title_tv)));
        // The dialog's ok button shares the app's download page; the share button then shares the
        // invitation page.
        dialog(R.id.dialog_level_action_ok_btn).performClick();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor", shared());
        done.findViewById(R.id.activity_return_action_share_btn).performClick();
        assertEquals("https://api.motorshare.example/static/invitation/index.html?phone=13800000000", shared());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Stored again without current_level, the user must still get a new level dialog from a
        // second result screen.
        UserDBUtil.insertUser(main, new Gson().fromJson("{id:1,phone:'13800000000'}", User.class));
        Robolectric.buildActivity(RideResultActivity.class, result).setup();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != shown && dialog(R.id.dialog_level_title_tv) != null);
    }

    static String shared() {
        // The last entry of ShareAction.SHARED is the most recent share.
        return ((UMWeb) ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).media).url;
    }

    @Test
    public void sendCmdSplitsAndNotifyJoinsFrames() throws Exception {
        start(22.5401, 113.9502);
        // The command runs 46 characters from $ to !, and the test sends its first 45 and its
        // first 40.
        String cmd = "$0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567!";
        main.sendCmd(MAC, cmd.substring(0, 45));
        main.sendCmd(MAC, cmd.substring(0, 40));
        idle(200);
        List<byte[]> writes = a_2.getWrites(MAC);
        // Writes are cut at 20 bytes: 45 characters give 20, 20 and 5, and 40 give 20 and 20, five
        // writes in all. The third write is characters 40 to 44 and the fifth is characters 20 to
        // 39.
        assertEquals(5, writes.size());
        assertEquals(cmd.substring(40, 45), new String(writes.get(2)));
        assertEquals(cmd.substring(20, 40), new String(writes.get(4)));
        // Starts listening for frames from bike 100001 on MAC.
        main.notifyBLE(MAC, 100001);
        // A new $ drops the unfinished $A. Then $B, C and D! join into $BCD!, and $E! arrives
        // whole, so two requests are queued.
        for (String piece : new String[]{"$A", "$B", "C", "D!", "$E!"}) {
            a_2.deliverNotify(MAC, piece.getBytes());
        }
        assertEquals(2, pending().size());
        assertTrue(sent("\"$BCD!\"") && sent("\"$E!\""));
        settle();
    }

    @Test
    public void parseTextRecordReadsStatusByte() throws Exception {
        assertEquals("100001", MainActivity.parseTextRecord(NdefRecord.createTextRecord("zh-CN", "100001")));
        // Java's UTF-16 charset writes big-endian bytes with a byte order mark.
        byte[] text = "100002".getBytes("UTF-16");
        byte[] payload = new byte[3 + text.length];
        // In the status byte, bit 7 marks UTF-16 text and the low six bits give the language code
        // length, 2 for en. The text therefore starts at payload[3].
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(text, 0, payload, 3, text.length);
        NdefRecord utf16 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        assertEquals("100002", MainActivity.parseTextRecord(utf16));
        assertEquals("100002", BikeInfoActivity.parseTextRecord(utf16));
        // A URI record is not a text record, so the result is null.
        assertNull(MainActivity.parseTextRecord(NdefRecord.createUri("https://api.scooter-share.example")));
    }

    @Test
    public void chronometerRefreshesAtMinuteZeroOneAndEveryFifth() throws Exception {
        start(22.5401, 113.9502);
        ride();
        Chronometer clock = (Chronometer) view(R.id.popup_riding_time_chronometer);
        // Once stopped, the clock ticks only when setBase is called, one tick for each base.
        clock.stop();
        settle();
        long[] seconds = {0, 59, 60, 61, 120, 240, 300, 600, 3660, 3720};
        // A refresh is sent only on a whole minute whose minute field is 0, 1 or a multiple of 5.
        // 59 s and 61 s are off the minute, and 120 s and 240 s are minutes 2 and 4. 3660 s reads
        // as 1:01:00, while 3720 s is minute 2.
        boolean[] refresh = {true, false, true, false, false, false, true, true, true, false};
        for (int i = 0; i < seconds.length; i++) {
            clock.setBase(SystemClock.elapsedRealtime() - seconds[i] * 1000);
            assertEquals(seconds[i] + " s", refresh[i], sent("/v1/user/ride/ongoing"));
            settle();
        }
    }

    @Test
    public void returnRefusedOutsideStationOrWithoutRide() throws Exception {
        start(22.5401, 113.9502);
        ride();
        // About 0.06 degrees away, outside any station.
        locate(22.60, 114.00);
        coupon(0);
        // The return is refused outside a station. The dialog's ok asks for stations with
        // per_page=2, and the ride stays open.
        dialog(R.id.dialog_out_parking_action_ok_btn).performClick();
        assertTrue(sent("per_page=2 "));
        settle();
        assertEquals(View.VISIBLE, view(R.id.design_bottom_sheet).getVisibility());
        // Another client ends the ride. The next return attempt then finds no ride and closes both
        // the sheet and the Bluetooth link.
        server("/v1/bike/revert", "{lat:22.54,lng:113.95}");
        locate(22.5401, 113.9502);
        coupon(0);
        assertEquals(View.GONE, view(R.id.design_bottom_sheet).getVisibility());
        assertFalse(a_2.isConnected(MAC));
    }

    @Test
    public void revertFailuresShowLockFailedOrRefresh() throws Exception {
        start(22.5401, 113.9502);
        ride();
        // The server refuses coupon 2 and the lock-failed dialog shows its message; the dialog's
        // cancel opens HtmlActivity.
        coupon(2);
        assertEquals("优惠券不可用", text(dialog(R.id.dialog_lock_failed_content_tv)));
        dialog(R.id.dialog_lock_failed_action_cancel_tv).performClick();
        assertEquals(".activity.HtmlActivity", started());
        shadowOf(main).callOnActivityResult(MainActivity.SELECT_COUPON_REQUEST, Activity.RESULT_OK, new Intent().putExtra("coupon_id", 0));
        // Runs the looper one task at a time so the test stops right after the rpc request is
        // queued.
        while (!sent("/v1/bike/rpc")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // While the rpc request is out, another client reverts the ride.
        Thread.sleep(1000);
        server("/v1/bike/revert", "{lat:22.54,lng:113.95}");
        idle(3000);
        settle();
        // The loading dialog exists, the ride sheet is gone and no result screen is started.
        assertNotNull(dialog(R.id.rpc_loading_progressBar));
        assertEquals(View.GONE, view(R.id.design_bottom_sheet).getVisibility());
        assertNull(started());
    }

    @Test
    public void lowBalanceOpensCouponScreen() throws Exception {
        // Twenty rides of bike 100003 by another client draw down the 2000 balance before this
        // ride.
        for (int i = 0; i < 20; i++) {
            server("/v1/bike/rent", "{bike_id:100003}");
            server("/v1/bike/revert", "{lat:22.54,lng:113.95}");
        }
        start(22.5401, 113.9502);
        ride();
        coupon(0);
        // Short of balance, returning with no coupon shows the toast and opens the coupon picker.
        assertEquals("可用余额不足，请充值或使用优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.CouponActivity", started());
        // With coupon 1 the return goes through to the result screen.
        coupon(1);
        assertEquals(".activity.RideResultActivity", started());
        ride();
        // The next ride returned with no coupon is again sent to the picker and stays open.
        coupon(0);
        assertEquals(".activity.CouponActivity", started());
        assertEquals(View.VISIBLE, view(R.id.design_bottom_sheet).getVisibility());
    }
}
