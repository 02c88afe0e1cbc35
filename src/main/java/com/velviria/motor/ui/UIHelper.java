/*
 * Central place for short toast messages and for opening each screen of the app from an Activity.
 * Every show method builds an Intent for one target screen, attaches the extras that screen reads
 * under fixed string keys, starts it and then sets the enter and exit animations; most use the
 * slide pair, while the main screen fades and the code screen pushes up. Methods that start a
 * screen for a result use a request code that the calling Activity must match in its
 * onActivityResult. Several methods only forward to another, so changing a target also changes
 * every alias of it.
 */
package com.velviria.motor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velviria.motor.R;
import com.velviria.motor.activity.BikeInfoActivity;
import com.velviria.motor.activity.BikesActivity;
import com.velviria.motor.activity.FAQActivity;
import com.velviria.motor.activity.GetCodeActivity;
import com.velviria.motor.activity.CouponActivity;
import com.velviria.motor.activity.GuideActivity;
import com.velviria.motor.activity.HolidayActivity;
import com.velviria.motor.activity.HotActivity;
import com.velviria.motor.activity.HtmlActivity;
import com.velviria.motor.activity.IdentityActivity;
import com.velviria.motor.activity.InviteFriendsActivity;
import com.velviria.motor.activity.MainActivity;
import com.velviria.motor.activity.ManualLockActivity;
import com.velviria.motor.activity.MyDepositActivity;
import com.velviria.motor.activity.MyTripsActivity;
import com.velviria.motor.activity.NickActivity;
import com.velviria.motor.activity.PersonalActivity;
import com.velviria.motor.activity.PointsActivity;
import com.velviria.motor.activity.PutDepositActivity;
import com.velviria.motor.activity.RechargeActivity;
import com.velviria.motor.activity.RefundDepositActivity;
import com.velviria.motor.activity.RefundResultActivity;
import com.velviria.motor.activity.RegisterActivity;
import com.velviria.motor.activity.RideResultActivity;
import com.velviria.motor.activity.SearchActivity;
import com.velviria.motor.activity.SettingsActivity;
import com.velviria.motor.activity.StationsActivity;
import com.velviria.motor.activity.TransactionActivity;
import com.velviria.motor.activity.TripDetailActivity;
import com.velviria.motor.activity.UnlockActivity;
import com.velviria.motor.activity.UserActivity;
import com.velviria.motor.activity.WalletActivity;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.User;
import com.velviria.motor.utils.MyPreference;

/**
 * @title 界面控制
 */
public class UIHelper {
    /**
     * RESULT_OK here is 0, not Activity.RESULT_OK (-1), so it must not be compared with the
     * resultCode Android returns. showUnlock starts its screen with REQUEST_CODE.
     */
    public static final String TAG = "UIHelper";
    public static final int RESULT_OK = 0;
    /**
     * Its value 1 differs from the literal codes 2, 3 and 4 that showSearch, showStations and
     * showBikes pass, so a caller can tell those results apart.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * 消息提示
     *
     * @param cont
     * @param msg
     */
    public static void ToastMessage(Context cont, String msg) {
        // Returns quietly instead of throwing when either argument is null; an empty string still
        // shows a toast.
        if (cont == null || msg == null) {
            return;
        }
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息提示
     *
     * @param cont
     * @param msg
     */
    public static void ToastMessage(Context cont, int msg) {
        // Here msg is a string resource id, so 0 or a negative value is treated as no message and
        // nothing is shown.
        if (cont == null || msg <= 0) {
            return;
        }
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息提示
     *
     * @param cont
     * @param msg
     * @param time
     */
    public static void ToastMessage(Context cont, String msg, int time) {
        // time goes straight to Toast as its duration, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (cont == null || msg == null) {
            return;
        }
        Toast.makeText(cont, msg, time).show();
    }


    public static void showMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity in the task, so
        // returning to the main screen drops the screens opened from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // overridePendingTransition applies only to the transition just requested, so it has to
        // follow startActivity, as it does in every method here.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void showPersonal(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showUser(Activity activity) {
        activity.startActivity(new Intent(activity, UserActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showGetCode(Activity activity) {
        activity.startActivity(new Intent(activity, GetCodeActivity.class));
        // The only direct start in this class that enters with push-up and zoom-out instead of the
        // slide pair; showLogin reuses it.
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.zoom_out);
    }

    public static void showRegister(Activity activity, String phone, String noncestr) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // The keys phone and noncestr must match the names the register screen reads; values are
        // passed as given, null included.
        intent.putExtra("phone", phone);
        intent.putExtra("noncestr", noncestr);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showIdentity(Activity activity, boolean addIdentity) {
        Intent intent = new Intent(activity, IdentityActivity.class);
        intent.putExtra("addIdentity", addIdentity);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showWallet(Activity activity) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showMyTrips(Activity activity) {
        activity.startActivity(new Intent(activity, MyTripsActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showGuide(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showInviteFriends(Activity activity) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRechargeList(Activity activity) {
        // Opens TransactionActivity, not RechargeActivity, which showRecharge opens.
        activity.startActivity(new Intent(activity, TransactionActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRecharge(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showPutDeposit(Activity activity) {
        activity.startActivity(new Intent(activity, PutDepositActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showNick(Activity activity) {
        activity.startActivity(new Intent(activity, NickActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showHtml(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showFAQ(Activity activity, User user, String title, String url, int msgCount) {
        Intent intent = new Intent(activity, FAQActivity.class);
        // The extras go into one Bundle; putSerializable means User must be Serializable, and the
        // receiver reads user, title, url and msg_count by these keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putInt("msg_count", msgCount);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showSearch(Activity activity, String location, String cityCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("cityCode", cityCode);
        // Request code 2 is a literal, so the caller's onActivityResult must compare against 2 to
        // pick up the search result.
        activity.startActivityForResult(intent, 2);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    /**
     * This overload sends the location as lat and lng extras and uses REQUEST_CODE, while the
     * one-argument showUnlock below sends no location and uses MainActivity.SCAN_UNLOCK_REQUEST,
     * so a caller must check whichever code it started with.
     */
    public static void showUnlock(Activity activity, double lat, double lng) {
        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showManualLock(Activity activity, double lat, double lng) {
        Intent intent = new Intent(activity, ManualLockActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        // Carries the same lat and lng extras as showUnlock but is started without expecting a
        // result.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showBikes(Activity activity) {
        // Always uses 4; showNearbyBikes opens the same screen with a request code chosen by the
        // caller.
        activity.startActivityForResult(new Intent(activity, BikesActivity.class), 4);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showStations(Activity activity) {
        // Literal request code 3.
        activity.startActivityForResult(new Intent(activity, StationsActivity.class), 3);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    /**
     * Sends the trip as separate time, fee and ride_id extras, while the other showRideResult
     * overload sends a whole Ride under ride instead, so RideResultActivity may receive either
     * form.
     */
    public static void showRideResult(Activity activity, String time, double fee, long rideID) {
        Intent intent = new Intent(activity, RideResultActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("fee", fee);
        intent.putExtra("ride_id", rideID);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRideDetail(Activity activity, long rideID) {
        Intent intent = new Intent(activity, TripDetailActivity.class);
        // ride_id is a long, the same key and type that showRideResult uses.
        intent.putExtra("ride_id", rideID);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showBikeInfo(Activity activity, Bike bike, boolean showTip, double lat, double lng) {
        Intent intent = new Intent(activity, BikeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bike", bike);
        bundle.putBoolean("showTip", showTip);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        intent.putExtras(bundle);
        // The request code comes from BikeInfoActivity itself, so the sender and the receiver
        // share one value; the extras are bike, showTip, lat and lng.
        activity.startActivityForResult(intent, BikeInfoActivity.BIKE_INFO_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRefundDeposit(Activity activity) {
        activity.startActivity(new Intent(activity, RefundDepositActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRefundResult(Activity activity) {
        activity.startActivity(new Intent(activity, RefundResultActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showMyDeposit(Activity activity) {
        activity.startActivity(new Intent(activity, MyDepositActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showLogin(Activity activity) {
        // Login has no screen of its own here; it opens the code screen with its push-up
        // animation.
        showGetCode(activity);
    }

    public static void showMarkerCluster(Activity activity) {
        // Goes to MainActivity with CLEAR_TOP through showMain.
        showMain(activity);
    }

    public static void showHot(Activity activity) {
        Intent intent = new Intent(activity, HotActivity.class);
        // Key and value are the same localized string, so the key changes with the device language
        // and the receiving screen must look it up through the same resource rather than a fixed
        // literal.
        intent.putExtra(activity.getString(R.string.events_center), activity.getString(R.string.events_center));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showNearbyBikes(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BikesActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showUnlock(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UnlockActivity.class), MainActivity.SCAN_UNLOCK_REQUEST);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRideResult(Activity activity, Ride ride) {
        Intent intent = new Intent(activity, RideResultActivity.class);
        // The Ride object is the only extra, so Ride must be Serializable or Parcelable for this
        // putExtra call to compile.
        intent.putExtra("ride", ride);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showRefundReason(Activity activity) {
        // Opens the refund deposit screen, while showRefund below opens the refund result screen.
        showRefundDeposit(activity);
    }

    public static void showRefund(Activity activity) {
        showRefundResult(activity);
    }

    public static void showCoupon(Activity activity, boolean is_avaiable, boolean check_ride) {
        Intent intent = new Intent(activity, CouponActivity.class);
        // Both flags go as booleans, and the receiver must read is_avaiable with exactly this
        // spelling.
        intent.putExtra("is_avaiable", is_avaiable);
        intent.putExtra("check_ride", check_ride);
        // The request code is MainActivity's constant, so any other caller must compare its result
        // against that same constant.
        activity.startActivityForResult(intent, MainActivity.SELECT_COUPON_REQUEST);
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showPoints(Activity activity) {
        activity.startActivity(new Intent(activity, PointsActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showCredits(Activity activity) {
        // Alias for showPoints.
        showPoints(activity);
    }

    public static void showMall(Activity activity) {
        // The stored token is appended to the query string as is, and a null token becomes the
        // text null in the address.
        showHtml(activity, activity.getString(R.string.screens_mall),
                "https://api.scooter-share.example/static/mall/index.html?token=" + MyPreference.getInstance(activity).getToken());
    }

    public static void showSummerProtocol(Activity activity) {
        // A fixed page with a title from resources; nothing from the user is added to the address.
        showHtml(activity, activity.getString(R.string.screens_summer_protocol),
                "https://api.scooter-share.example/static/agreement/summer_protocol.html");
    }

    public static void showSummerAddress(Activity activity) {
        // Opens HolidayActivity directly, unlike the other two summer entries, which load HTML
        // pages.
        activity.startActivity(new Intent(activity, HolidayActivity.class));
        activity.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    public static void showSummerRecharge(Activity activity) {
        // Same recharge screen as showRecharge, with no extra marking that it was opened from
        // here.
        showRecharge(activity);
    }
}
