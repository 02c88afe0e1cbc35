/*
 * Drives the main map screen for renting bikes: it shows parking stations and nearby bikes on an
 * AMap map, and it handles unlock by scan or NFC, reservation, riding and return, talking to the
 * bike over Bluetooth LE. Most actions are Volley JSON requests. Their listeners update the static
 * currentBike and currentRide and switch the screen between the idle map buttons, the reserve card
 * and the riding bottom sheet. Bike commands arrive in server replies and are written to the bike
 * by sendCmd; notifyBLE gathers the bike's replies and uploads them through updateBikeInfo. A
 * return runs getCoupons, a confirm dialog, a beacon scan when bluetoothClient.a() is true, a lock
 * rpc and then finishRide, in that order. Bikes and stations are cached through BikeDBUtil and
 * StationDBUtil and drawn when the handler gets messages 20000 to 20003.
 */
package com.velviria.motor.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.d;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.autoupdate.d_2;
import com.inuker.bluetooth.library.a_2;
import com.inuker.bluetooth.library.connect.listener.a;
import com.inuker.bluetooth.library.connect.listener.b;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.velviria.motor.R;
import com.velviria.motor.adapter.ClusterBikeAdapter;
import com.velviria.motor.base.BaseMapActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.BikeDBUtil;
import com.velviria.motor.db.CouponDBUtil;
import com.velviria.motor.db.Reserve;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.Startup;
import com.velviria.motor.db.Station;
import com.velviria.motor.db.StationDBUtil;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.alibaba.LoginSampleHelper;
import com.velviria.motor.overlay.BikeMarkOverlay;
import com.velviria.motor.overlay.StationMarkOverlay;
import com.velviria.motor.utils.AMapUtil;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.ShowImage;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.utils.TimeUtil;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.widget.ClickImageView;
import com.velviria.motor.widget.CountTimer;
import com.velviria.motor.widget.PercentView;
import com.velviria.motor.widget.SlidingLockView;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the initView, initData, setMarkerCluster, loadStationData, onFinish and onCancel hooks
 * of BaseMapActivity. Session state (current bike, ride, coupon, Bluetooth frame buffer and
 * back-press latch) is held in static fields, so every instance of this activity in the process
 * shares it and it outlives any one instance.
 */
public class MainActivity extends BaseMapActivity {
    /**
     * Flags for switchStartBtn. STATUS_RESERVE and STATUS_RIDE put text on the start button. Any
     * other value, STATUS_NORMAL included, clears the text and restores the go drawable.
     * popupReserve passes STATUS_RIDE; map taps, cancelReserve and dismissReserve pass
     * STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_RESERVE = 2;
    public static final int STATUS_RIDE = 3;
    /**
     * Request codes tested one by one in onActivityResult. SELECT_COUPON_REQUEST reads coupon_id,
     * SCAN_UNLOCK_REQUEST reads the scanned bike id, REQUEST_ENABLE_BT follows the system
     * Bluetooth prompt and BIKE_REQUEST_CODE takes a position from the nearby bikes screen.
     */
    public static final int SELECT_COUPON_REQUEST = 0x03;
    public static final int SCAN_UNLOCK_REQUEST = 0x04;
    public static final int REQUEST_ENABLE_BT = 0x05;//蓝牙开启
    public static final int BIKE_REQUEST_CODE = 0x06;
    /**
     * LOCATION_PERMISSION_REQUEST_CODE goes with the fine-location request in
     * startLocationUpdates. A REQUEST_CHECK_SETTINGS result of RESULT_OK calls that method.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 0x01;
    private static final int REQUEST_CHECK_SETTINGS = 0x02;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Bike and ride of the user's ongoing session. getLastRiding, rentBike and bikeReserve set
     * them. finishRide and the no-ride branch of getLastRiding clear both, and cancelReserve
     * clears the bike. Most handlers check currentBike for null before reading its id or Bluetooth
     * address, and silently do nothing when it is null.
     */
    private static Bike currentBike = null;
    private static Ride currentRide = null;
    /**
     * Buffer for joining Bluetooth notification fragments in notifyBLE. A fragment starting with
     * "$" restarts it; a fragment ending with "!" sends it to updateBikeInfo and empties it.
     * Because it is static, one buffer serves every bike subscribed through notifyBLE.
     */
    private static String data_from_device = "";
    //=========蓝牙配置参数=========
    public static String serviceUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * Service and characteristic UUIDs used by every write in sendCmd and every notify and
     * unnotify call, whatever bike MAC is passed.
     */
    public static String characterUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Latch for exitBy2Click: true for 2000 ms after the first back press. A second press inside
     * that window ends the process.
     */
    private static Boolean isExit = false;
    /**
     * Coupon picked for the current return. getCoupons resets it to 0, the coupon screen's result
     * sets it, and finishRide sends it as user_coupon_id only when it is above 0.
     * showReturnConfirmDialog treats 0 or less as none picked yet.
     */
    private static int coupon_id = 0;
    /**
     * Set to this activity in initView and used as the Context by listeners, DB helpers,
     * preferences and error dialogs. Code that runs before initView sees null here.
     */
    private Context mContext;
    // NFC adapter and pending intent
    private NfcAdapter mNfcAdapter;
    /**
     * Foreground NFC dispatch. onStart gets the adapter and a PendingIntent back to this class,
     * onResume enables dispatch with them and onPause disables it. Tags scanned while this screen
     * is in front arrive in onNewIntent.
     */
    private PendingIntent mPendingIntent;
    /**
     * Profile from the last getUserLevel reply; null until it arrives. Click handlers read
     * deposit, identity, phone and long-rent fields from it, and getMsgCount reads its group id.
     */
    private User user;
    /**
     * View references filled in by initView and setRidingView; they are null until those have run.
     */
    private CardView popup_note_cardview, popup_reserve_cardview;
    private TextView popup_note_tv, popup_reserve_bike_id_tv, activity_map_msg_count_tv, activity_map_start_tv;
    private Button popup_reserve_cancel_btn;
    private CountTimer popup_reserve_count_timer;
    private ClickImageView popup_reserve_ring_iv, activity_map_bike_iv, activity_map_location_iv, activity_map_service_iv, activity_map_user_iv, activity_map_msg_iv, activity_map_refresh_iv, activity_map_start_iv, activity_map_summer_recharge_iv;

    /**
     * Update manager built in initUpdate. updateListener hands it back any result that is not
     * NoNeed.
     */
    private com.iflytek.autoupdate.a_2 updManager;
    private ImageView popup_riding_bike_status_iv, popup_riding_hide_iv, activity_map_advertise_iv;
    private TextView popup_riding_bike_status_tv, popup_riding_cost_tv, popup_riding_bike_id_tv, popup_riding_bike_electric_tv, popup_riding_bike_endurance_tv;
    private Chronometer popup_riding_time_chronometer;
    private RelativeLayout popup_riding_status_rl, activity_map_bottom_rl;
    private SlidingLockView popup_riding_return_btn;
    private ClickImageView popup_riding_unlock_iv, popup_riding_lock_iv, popup_riding_ring_iv;
    private LinearLayout popup_riding_control_ly, activity_map_control_ly, activity_map_bike_ly, popup_riding_nearby_parking_ly, popup_riding_navigation_ly, design_bottom_sheet;
    private RecyclerView recyclerView;
    ///=========调起蓝牙服务=========
    private a_2 bluetoothClient;
    /**
     * Read when each request body is built, not when the reply arrives. finishRide therefore gets
     * the value current when the return animation stops, which may differ from the value sent with
     * the lock rpc just before.
     */
    private boolean bt_status = false;//蓝牙当前状态
    /**
     * The carousel layout manager and adapter are created in setMarkerCluster. Handler case 20003
     * and the marker listener use them, so they must exist before any bike can be picked.
     */
    private CarouselLayoutManager layoutManager;
    private ClusterBikeAdapter clusterBikeAdapter;
    private MediaPlayer player = null;
    /**
     * Beacons found by the last scanBeacon run, at most one per b() value. The list is rebuilt
     * when each search starts, and returnBike serialises it into the ibeacons field.
     */
    private ArrayList<SearchResult> beaconArrayList = new ArrayList<SearchResult>();
    private PopupWindow popupWindow = null;
    /**
     * ibeacons array last built by returnBike. The field is read when the return status animation
     * stops and passed to finishRide.
     */
    private JSONArray ibeaconArray = new JSONArray();
    /**
     * Bike id whose beacon scan has just finished. returnBike scans first when bluetoothClient.a()
     * is true and the id differs from this value. The scan callbacks set it and call returnBike
     * again, which then skips the scan and resets it to null, so the next return scans afresh.
     */
    private Long scannedBikeId = null;//信标已扫描完、待还车的单车
    /**
     * Popup asking the user to turn Bluetooth on. popupBluetooth creates it lazily; it goes back
     * to null when its cancel text is tapped or the system prompt returns RESULT_OK.
     */
    private PopupWindow bluetoothWindow = null;
    /**
     * Overlays created on the first 20002 and 20000 handler messages and reused after that.
     */
    private StationMarkOverlay stationMarkOverlay = null;
    private BikeMarkOverlay bikeMarkOverlay = null;
    /**
     * Map point of the last station search. onCameraChangeFinish reloads stations once the camera
     * target settles more than 300 m away from it. While it is null, camera moves never reload
     * stations.
     */
    private LatLng searchLocation = null;
    /**
     * Marker for the rented or reserved bike. placeCurrentEbikeMarker reuses it, and it is removed
     * when the ride ends, the reservation is cancelled or the server reports no ride.
     */
    private Marker currentBikeMarker = null;
    /**
     * Gets the update check result. Code 0 with info either logs that no update is needed or
     * passes the info back to updManager. Any other code, or null info, is only logged.
     */
    private IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {
        @Override
        public void onResult(int responseCode, d_2 updateInfo) {
            // 获取错误码和更新信息
            // 更新类型参照 UpdateType
            if (responseCode == 0 && updateInfo != null) {
                if (updateInfo.a() == UpdateType.NoNeed) {
                    Log.d(TAG, "已经是最新版本！");
                } else {
                    updManager.a(MainActivity.this, updateInfo);
                }
            } else {
                Log.d(TAG, "请求更新失败！\n更新错误码：" + responseCode);
            }
        }
    };
    /**
     * Created by the activity on the main looper. Volley listeners and onActivityResult post codes
     * here. 20000 and 20002 redraw the bike and station overlays from the local DB, 20001 plans a
     * route to the Station in obj, and 20003 opens the carousel at the bike index in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20000:
                    if (bikeMarkOverlay == null) {
                        bikeMarkOverlay = new BikeMarkOverlay(mContext, getMap());
                    }
                    // Fills the overlay on a new thread from the rows NearByBike stored just
                    // before it sent 20000.
                    new Thread() {
                        public void run() {
                            super.run();
                            bikeMarkOverlay.setBikeList(BikeDBUtil.queryList(mContext));
                            bikeMarkOverlay.addToMap();
                        }
                    }.start();
                    break;
                case 20001://画站点到此处导航路线
                    Station nearby = (Station) msg.obj;
                    // The start point is the user's location, converted from GPS when coordinate
                    // is WGS-84. The station end point is converted from GPS in both branches, so
                    // station coordinates are always handled as GPS.
                    if (StringUtil.isEquals(coordinate, "WGS-84")) {
                        searchRouteResult(AMapUtil.convertGPSToLatLonPoint(mContext, getLocation()), AMapUtil.convertGPSToLatLonPoint(mContext, new LatLng(nearby.getLat(), nearby.getLng())), true);
                    } else {
                        searchRouteResult(AMapUtil.convertToLatLonPoint(getLocation()), AMapUtil.convertGPSToLatLonPoint(mContext, new LatLng(nearby.getLat(), nearby.getLng())), true);
                    }
                    break;
                case 20002://画站点
                    if (stationMarkOverlay == null) {
                        stationMarkOverlay = new StationMarkOverlay(mContext, getMap());
                    }
                    // Reads the station rows NearByStation stored just before it sent 20002.
                    new Thread() {
                        public void run() {
                            super.run();
                            stationMarkOverlay.setStationList(StationDBUtil.queryList(mContext));
                            stationMarkOverlay.addToMap(false, false);
                        }
                    }.start();
                    break;
                case 20003://显示选中的单车
                    // obj is the position returned by the nearby bikes screen; -1 when the result
                    // had none. An index outside the overlay's list gives no bike: the carousel
                    // still opens, but no route is planned.
                    int currentIndex = (int) msg.obj;
                    if (bikeMarkOverlay != null) {
                        List<Bike> bikeList = bikeMarkOverlay.getBikeList();
                        Bike bike = (currentIndex > -1 && currentIndex < bikeList.size()) ? bikeList.get(currentIndex) : null;
                        //更新recyclerView数据
                        clusterBikeAdapter.clearData();
                        clusterBikeAdapter.addList(bikeList);
                        clusterBikeAdapter.notifyDataSetChanged();
                        //recyclerView滚动到已找到的对象
                        if (currentIndex > -1 && currentIndex < bikeList.size()) {
                            layoutManager.scrollToPosition(currentIndex);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        if (bike != null) {
                            LatLng bikeLatLng = new LatLng(bike.getLat(), bike.getLng());
                            // Bike positions are converted from GPS before routing; the user's
                            // position is converted only in WGS-84 mode.
                            LatLng marker = AMapUtil.GpsConvertToGD(mContext, bikeLatLng);
                            //规划线路
                            if (StringUtil.isEquals(coordinate, "WGS-84")) {
                                searchRouteResult(AMapUtil.convertGPSToLatLonPoint(mContext, getLocation()), AMapUtil.convertToLatLonPoint(marker), false);
                            } else {
                                searchRouteResult(AMapUtil.convertToLatLonPoint(getLocation()), AMapUtil.convertToLatLonPoint(marker), false);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Search settings used by scanBeacon, whose stop and cancel callbacks carry the return flow
     * on.
     */
    SearchRequest request = new SearchRequest.a()
            .a(2000)
            .a();
    /*bluetooth*/
    // 蓝牙状态变化
    private final b mBluetoothStateListener = new b() {
        @Override
        public void onBluetoothStateChanged(boolean enabled) {
            // When Bluetooth comes back on during a session, reconnect to the current bike and
            // subscribe again to its notifications. When it goes off, drop the link flag and
            // disconnect.
            if (enabled) {
                if (currentBike != null) {
                    ConnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
                    notifyBLE(StringUtil.bluetoothMac(currentBike.getBluetooth()), currentBike.getId());
                }
            } else {
                bt_status = false;
                if (currentBike != null) {
                    DisconnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
                }
            }
        }
    };
    /**
     * 蓝牙状态监听
     */
    private a mBleConnectStatusListener = new a() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Only CONNECTED sets bt_status; every other value clears it. The value is sent to the
            // server with each rpc, rent and return request.
            if (status == a_2.CONNECTED) {
                bt_status = true;
            } else if (status == a_2.DISCONNECTED) {
                bt_status = false;
            } else {
                bt_status = false;
            }
        }
    };
    /**
     * Connection options passed to every connect made by ConnectDevice.
     */
    BleConnectOptions options = new BleConnectOptions.a()
            .a(3)
            .c(30000)
            .b(3)
            .d(20000)
            .a();

    @Override
    public void initView() {

        super.initView();
        // mContext must be set before setListener, showCardMessage and loadAdvertise below, which
        // all use it.
        mContext = this;
        // Initialize the Advertise Picture
        activity_map_advertise_iv = (ImageView) findViewById(R.id.activity_map_advertise_iv);
        // Initialize the NOTE CardView
        popup_note_cardview = (CardView) findViewById(R.id.popup_note_cardview);
        popup_note_tv = (TextView) findViewById(R.id.popup_note_tv);
        //======Initialize the reserve popup window=========
        popup_reserve_cardview = (CardView) findViewById(R.id.popup_reserve_cardview);
        popup_reserve_cancel_btn = (Button) findViewById(R.id.popup_reserve_cancel_btn);
        popup_reserve_ring_iv = (ClickImageView) findViewById(R.id.popup_reserve_ring_iv);
        popup_reserve_bike_id_tv = (TextView) findViewById(R.id.popup_reserve_bike_id_tv);
        popup_reserve_count_timer = (CountTimer) findViewById(R.id.popup_reserve_count_timer);
        //==========Initialize Map Icons==========
        activity_map_control_ly = (LinearLayout) findViewById(R.id.activity_map_control_ly);
        activity_map_bike_ly = (LinearLayout) findViewById(R.id.activity_map_bike_ly);
        activity_map_bottom_rl = (RelativeLayout) findViewById(R.id.activity_map_bottom_rl);

        activity_map_service_iv = (ClickImageView) findViewById(R.id.activity_map_service_iv);
        activity_map_user_iv = (ClickImageView) findViewById(R.id.activity_map_user_iv);
        activity_map_start_iv = (ClickImageView) findViewById(R.id.activity_map_start_iv);
        activity_map_start_tv = (TextView) findViewById(R.id.activity_map_start_tv);
        activity_map_msg_iv = (ClickImageView) findViewById(R.id.activity_map_msg_iv);

        activity_map_location_iv = (ClickImageView) findViewById(R.id.activity_map_location_iv);
        activity_map_refresh_iv = (ClickImageView) findViewById(R.id.activity_map_refresh_iv);
        activity_map_bike_iv = (ClickImageView) findViewById(R.id.activity_map_bike_iv);
        activity_map_summer_recharge_iv = (ClickImageView) findViewById(R.id.activity_map_summer_recharge_iv);
        activity_map_msg_count_tv = (TextView) findViewById(R.id.activity_map_msg_count_tv);

        //========Initialize riding popup window ==========
        design_bottom_sheet = (LinearLayout) findViewById(R.id.design_bottom_sheet);
        // The carousel, riding sheet, note card, reserve card and message badge start hidden.
        // getLastRiding, getUserLevel and the marker handlers show them as data arrives.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        design_bottom_sheet.setVisibility(View.GONE);
        popup_note_cardview.setVisibility(View.GONE);
        popup_reserve_cardview.setVisibility(View.GONE);
        activity_map_msg_count_tv.setVisibility(View.GONE);
        // setRidingView must run before setListener. setListener attaches clicks to
        // popup_riding_nearby_parking_ly and popup_riding_navigation_ly, which only setRidingView
        // looks up; in the other order those fields would still be null.
        setRidingView();
        setListener();
        showCardMessage();
        loadAdvertise();
    }

    @Override
    public void initData() {
        super.initData();

        // The Bluetooth client is created once here. onDestroy unregisters the state listener
        // registered next.
        bluetoothClient = new a_2(MainActivity.this);
        // 注册蓝牙状态监听
        bluetoothClient.registerBluetoothStateListener(mBluetoothStateListener);

        initUpdate();

        // A launch from the splash screen can carry skipAction and a serialised Startup, whose
        // redirect is run once here. Any failure, such as a missing startup extra, is only
        // printed.
        try {
            //处理启动页传来的跳转动作
            if (getIntent().getBooleanExtra("skipAction", false)) {
                Startup startup = (Startup) getIntent().getSerializableExtra("startup");
                loadSplashAction(startup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        初始化应用内弹框
     */
    private void showCardMessage() {
        // Debug mode follows HttpUrl.isDebug; the close callback only logs.
        InAppMessageManager.getInstance(mContext).setInAppMsgDebugMode(HttpUrl.isDebug);

        InAppMessageManager.getInstance(mContext).showCardMessage(this, "主界面", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {
                /*弹窗关闭之后的回调*/
                Log.i(TAG, "card message close");
            }
        });
    }

    private void loadAdvertise() {
        // Fetches the banner entry from the startup endpoint. On status 200 its image is shown,
        // and tapping it runs the same redirect rules as the splash screen. Other statuses and
        // errors leave the image view unchanged.
        String url = String.format("https://api.scooter-share.example/v1/user/startup?place=%s", "banner");
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        final Startup startup = gson.fromJson(response.getString("startup"), Startup.class);
                        ShowImage.show(startup.getImage(), activity_map_advertise_iv, false, true, R.drawable.aliwx_common_dialog_white_bg);
                        activity_map_advertise_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadSplashAction(startup);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Volley retry policy: 10000 ms first timeout and up to 3 retries, each adding twice the
        // current timeout, giving 10000, 30000, 90000 and 270000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                2.0F));
        jsonRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    private void loadSplashAction(Startup startup) {
        // A blank redirect_type does nothing. "APP" maps the redirect name to a screen; "Personal"
        // also needs a stored token, and unknown names fall through silently. "URL" opens the
        // redirect in the HTML screen under the startup title.
        if (!StringUtil.isBlank(startup.getRedirect_type())) {
            if (StringUtil.isEquals(startup.getRedirect_type(), "APP")) {
                if (StringUtil.isEquals(startup.getRedirect(), "Personal")
                        && !StringUtil.isBlank(MyPreference.getInstance(mContext).getToken())) {
                    UIHelper.showPersonal(this);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Coupon")) {
                    UIHelper.showCoupon(this, false, false);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Points")) {
                    UIHelper.showPoints(this);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Credits")) {
                    UIHelper.showCredits(this);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Wallet")) {
                    UIHelper.showWallet(this);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Mall")) {
                    UIHelper.showMall(this);
                } else if (StringUtil.isEquals(startup.getRedirect(), "Hot")) {
                    UIHelper.showHot(this);
                }
            } else if (StringUtil.isEquals(startup.getRedirect_type(), "URL")) {
                UIHelper.showHtml(this, startup.getTitle(), startup.getRedirect());
            }
        }
    }

    /*
        初始化应用升级
     */
    private void initUpdate() {
        //1.初始化应用升级
        updManager = com.iflytek.autoupdate.a_2.a(this);
        //2.设置更新参数并开始检查更新
        updManager.a(false);
        updManager.a("update_wifi", "false");
        updManager.a("update_icon", "false");
        updManager.a("update_style", "dialog");
        updManager.a(this, updateListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags are parsed only when an adapter exists and is switched on; otherwise the new intent
        // is ignored.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            readNfcTag(intent);
        }
    }

    private void readNfcTag(Intent intent) {
        // Only NDEF_DISCOVERED intents are read. The bike id is the text of the first record of
        // the first message; other records and messages are ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            NdefMessage[] msgs = null;
            int contentSize = 0;
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                    contentSize += msgs[i].toByteArray().length;
                }
            }
            if (msgs != null) {
                try {
                    // A ride already in progress blocks NFC unlock. Parse errors, including the
                    // IllegalArgumentException from parseTextRecord, are caught below and only
                    // printed.
                    String bikeId = parseTextRecord(msgs[0].getRecords()[0]);
                    //调用开锁之前判断一下是否存在未结束的订单
                    if (currentRide == null) {
                        getBikeInfo(bikeId, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes an NDEF Text record. The status byte's top bit (octal 0200) picks UTF-16 over UTF-8,
     * and its low six bits (octal 0077) give the language code length; the text follows that code.
     * For status 0x02 followed by a two-letter code, the text starts at offset 3 and is read as
     * UTF-8. Returns null for any other TNF or type; a malformed payload becomes
     * IllegalArgumentException.
     */
    public static String parseTextRecord(NdefRecord ndefRecord) {
        String data = null;
        if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
            if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                try {
                    byte[] payload = ndefRecord.getPayload();
                    String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
                    int languageCodeLength = payload[0] & 0077;
                    String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
                    data = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
                } catch (Exception e) {
                    throw new IllegalArgumentException();
                }
            }
        }
        return data;
    }

    /**
     * 如果在两秒内连续点击两次,执行退出程序的函数,否则不执行
     */
    private void exitBy2Click() {
        // The first press sets the static latch and schedules a Timer to clear it after 2000 ms. A
        // second press within that window calls System.exit(0), which ends the whole process
        // rather than just this activity.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the activity; every press goes through the double-press check.
        exitBy2Click();
    }

    private void setAnimation() {
        // Initialize START button to notify the user the start
        d.a(activity_map_start_iv, activity_map_start_tv)
                .b(new float[]{500, 0})
                .e()
                .a(800)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        activity_map_start_iv.setVisibility(View.VISIBLE);
                        activity_map_start_tv.setVisibility(View.VISIBLE);
                    }
                })
                .b(activity_map_user_iv, activity_map_msg_iv, activity_map_service_iv)
                .g(0.3F, 1F)
                .e()
                .a(400)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        activity_map_user_iv.setVisibility(View.VISIBLE);
                        activity_map_msg_iv.setVisibility(View.VISIBLE);
                        activity_map_service_iv.setVisibility(View.VISIBLE);
                    }
                })
                .b(new View[]{activity_map_control_ly})
                .c(-500, 0)
                .a(400)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        activity_map_control_ly.setVisibility(View.VISIBLE);
                    }
                })
                .b();
    }

    private void setListener() {//======setting a click listener==========
        // Note card tap: with no profile yet it opens login. Otherwise a missing deposit takes
        // priority over missing identity verification, matching the order getUserLevel uses to
        // pick the note text.
        popup_note_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断未认证的跳转页面
                if (user != null) {
                    if (user.getDeposit() <= 0) {
                        UIHelper.showPutDeposit(MainActivity.this);
                    } else if (!user.getIs_identity_verified()) {
                        UIHelper.showIdentity(MainActivity.this, true);
                    }
                } else {
                    UIHelper.showLogin(MainActivity.this);
                }
            }
        });
        activity_map_location_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                // Recentres on the map's own location fix at zoom 18 over 1000 ms. With
                // my-location off it shows a toast instead; a null fix does nothing.
                if (getMap() != null) {
                    if (getMap().isMyLocationEnabled()) {
                        Location location = getMap().getMyLocation();
                        if (location != null) {
                            LatLng mapCenter = new LatLng(location.getLatitude(), location.getLongitude());
                            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, 18), 1000, null);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.location_is_null), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        activity_map_service_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                // The service, user and message icons need a stored token; without one the login
                // screen opens. The message icon also needs the profile, because its page URL
                // carries the token and the user's phone.
                if (!StringUtil.isBlank(MyPreference.getInstance(mContext).getToken())) {
                    UIHelper.showHtml(MainActivity.this, getResources().getString(R.string.service_center), "https://api.scooter-share.example/static/FAQ2.0/index.html");
                } else {
                    UIHelper.showLogin(MainActivity.this);
                }
            }
        });
        activity_map_user_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                if (!StringUtil.isBlank(MyPreference.getInstance(mContext).getToken())) {
                    UIHelper.showPersonal(MainActivity.this);
                } else {
                    UIHelper.showLogin(MainActivity.this);
                }
            }
        });
        activity_map_msg_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                if (!StringUtil.isBlank(MyPreference.getInstance(mContext).getToken()) && user != null) {
                    UIHelper.showHtml(MainActivity.this, getResources().getString(R.string.events_center), "https://api.scooter-share.example/static/activity/index.html?token=" + MyPreference.getInstance(mContext).getToken() + "&phone=" + user.getPhone());
                } else {
                    UIHelper.showLogin(MainActivity.this);
                }
            }
        });
        activity_map_refresh_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                // Refresh reloads the ride state with a progress dialog, then reloads stations at
                // the camera centre. searchLocation is set to (0,0) first; loadData then replaces
                // it with the target, unless the target itself is (0,0).
                getLastRiding(true);
                searchLocation = new LatLng(0, 0);
                loadData(getMap().getCameraPosition().target);
            }
        });
        activity_map_bike_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                // The nearby list opens only above zoom 18, the same threshold at which
                // onCameraChangeFinish loads bikes. At lower zoom a hint toast appears instead.
                if (getMap().getCameraPosition().zoom > 18) {
                    UIHelper.showNearbyBikes(MainActivity.this, BIKE_REQUEST_CODE);
                } else {
                    Toast.makeText(MainActivity.this, "点击有车辆的P或放大地图后查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
        activity_map_summer_recharge_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                try {
                    if (!StringUtil.isBlank(MyPreference.getInstance(mContext).getToken())) {
                        // A long_rent_start above 0 leads to the address screen, otherwise to the
                        // protocol screen. If user has not loaded yet the call throws, the catch
                        // prints it, and the tap does nothing.
                        if (user.getLong_rent_start() > 0) {//判断夏日包月是否购买过
                            UIHelper.showSummerAddress(MainActivity.this);
                        } else {
                            UIHelper.showSummerProtocol(MainActivity.this);
                        }
                    } else {
                        UIHelper.showLogin(MainActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popup_riding_nearby_parking_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nearbyParking();
            }
        });
        popup_riding_navigation_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToParking();
            }
        });
        // Markers are told apart by z-index: 2 for stations, 3 for bikes, and 9 for the session
        // bike marker, which is not clickable. Station taps zoom to 19; bike taps open the
        // carousel at that bike. Those two return true to mark the click as handled; any other
        // marker returns false.
        getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;
                //判断
                if (marker.getZIndex() == 2) {//停车站点
                    getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 19), 1000, null);
                    result = true;
                } else if (marker.getZIndex() == 3) {//单车
                    if (bikeMarkOverlay != null) {
                        List<Bike> bikeList = bikeMarkOverlay.getBikeList();
                        // indexOf finds the marker's Bike in the overlay list by equals; -1 leaves
                        // the carousel at its current position.
                        int currentIndex = bikeList.indexOf((Bike) marker.getObject());
                        //更新recyclerView数据
                        clusterBikeAdapter.clearData();
                        clusterBikeAdapter.addList(bikeList);
                        clusterBikeAdapter.notifyDataSetChanged();
                        //recyclerView滚动到已找到的对象
                        if (currentIndex > -1 && currentIndex < bikeList.size()) {
                            layoutManager.scrollToPosition(currentIndex);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    result = true;
                }
                return result;
            }
        });
        getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Stations reload only after the camera settles more than 300 m from the last
                // search point. While the carousel is closed, bikes are fetched for the camera
                // target above zoom 18 (up to 20, distance 10000); at zoom 18 or lower the bike
                // markers are removed instead.
                if (searchLocation != null) {
                    float distance = AMapUtils.calculateLineDistance(searchLocation, cameraPosition.target);
                    if (distance > 300) {
                        loadData(cameraPosition.target);
                    }
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    if (cameraPosition.zoom > 18) {
                        //获取周围单车集合
                        NearByBike(cameraPosition.target, coordinate, 10000, 1, 20);
                    } else {
                        if (bikeMarkOverlay != null) {
                            bikeMarkOverlay.removeFromMap();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unread count of the support conversation, looked up by the given IM user id and the
     * profile's group id. Any failure yields 0, which hides the badge. It reads user, which
     * getUserLevel sets before calling it.
     */
    private int getMsgCount(String openim_userid) {
        int result = 0;
        try {
            YWIMCore imCore = YWAPI.createIMCore(openim_userid, LoginSampleHelper.APP_KEY);
            EServiceContact contact = new EServiceContact("闪影行", user.getOpenim_group_id());
            YWConversation conversation = imCore.getConversationService().getConversation(contact);
            if (conversation != null) {
                result = conversation.getUnreadCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void setMarkerCluster() {
        // A tap on empty map clears the route overlay, closes the carousel and resets the start
        // button.
        getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (rideRouteOverlay != null) {
                    rideRouteOverlay.removeFromMap();
                }
                recyclerView.setVisibility(View.GONE);
                switchStartBtn(STATUS_NORMAL);
            }
        });
        clusterBikeAdapter = new ClusterBikeAdapter(mContext);
        // Horizontal carousel showing up to 3 items. Each new centre item triggers a route from
        // the user to that bike, so scrolling through the cards redraws the route every time.
        layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL);
        layoutManager.setPostLayoutListener(new com.azoft.carousellayoutmanager.d());
        layoutManager.setMaxVisibleItems(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(clusterBikeAdapter);
        recyclerView.addOnScrollListener(new CenterScrollListener());
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                // A position of -1 means no centred item and is skipped.
                if (-1 != adapterPosition) {
                    //找到当前滚动到的单车，并计算最佳路线
                    Bike bike = clusterBikeAdapter.getItem(adapterPosition);
                    if (bike != null) {
                        LatLng bikeLatLng = new LatLng(bike.getLat(), bike.getLng());
                        LatLng marker = AMapUtil.GpsConvertToGD(mContext, bikeLatLng);
                        if (StringUtil.isEquals(coordinate, "WGS-84")) {
                            searchRouteResult(AMapUtil.convertGPSToLatLonPoint(mContext, getLocation()), AMapUtil.convertToLatLonPoint(marker), false);
                        } else {
                            searchRouteResult(AMapUtil.convertToLatLonPoint(getLocation()), AMapUtil.convertToLatLonPoint(marker), false);
                        }
                    }
                }
            }
        });
        activity_map_start_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                //用户使用流程说明
                if (StringUtil.isBlank(MyPreference.getInstance(mContext).getToken())) {
                    UIHelper.showLogin(MainActivity.this);
                } else {
                    popupReasonableUse();
                }
            }
        });
        clusterBikeAdapter.setOnItemClickListener(new ClusterBikeAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Bike bike) {
                //找到当前点击的单车，并计算最佳路线
                if (StringUtil.isEquals(coordinate, "WGS-84")) {
                    searchRouteResult(AMapUtil.convertGPSToLatLonPoint(mContext, getLocation()), AMapUtil.convertGPSToLatLonPoint(mContext, new LatLng(bike.getLat(), bike.getLng())), true);
                } else {
                    searchRouteResult(AMapUtil.convertToLatLonPoint(getLocation()), AMapUtil.convertGPSToLatLonPoint(mContext, new LatLng(bike.getLat(), bike.getLng())), true);
                }
            }
        });
        clusterBikeAdapter.setOnReserveClickListener(new ClusterBikeAdapter.OnReserveClickListener() {
            @Override
            public void onReserveClick(long bike_id) {
                // The adapter's long id is passed on as text and parsed back to int in
                // bikeReserve.
                bikeReserve(String.valueOf(bike_id));
            }
        });
    }

    private void nearbyParking() {
        // Centres at zoom 15 on the user, converting from GPS in WGS-84 mode, then loads up to 20
        // stations around the unconverted location, which is sent along with its coordinate
        // system, and folds the riding panel.
        LatLng location = getLocation();
        if (StringUtil.isEquals(coordinate, "WGS-84")) {
            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.GpsConvertToGD(mContext, location), 15), 1000, null);
        } else {
            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15), 1000, null);
        }
        NearByStation(location, coordinate, 10000, 1, 20, false);
        hideController();
    }

    private void navigateToParking() {
        // Asks for the 2 nearest stations with is_nearest set, so NearByStation posts the first
        // stored one as message 20001 and a route to it is drawn.
        LatLng location = getLocation();
        NearByStation(location, coordinate, 10000, 1, 2, true);
        hideController();
    }

    /**
     * Keeps one marker for the session bike and only moves it on later calls. Z-index 9 keeps it
     * above station and bike markers, and because it is not clickable the marker listener never
     * receives it.
     */
    protected void placeCurrentEbikeMarker(LatLng latlng) {
        if (currentBikeMarker != null) {
            currentBikeMarker.setPosition(latlng);
        } else {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_ebike_marker));
            markerOption.position(latlng);
            currentBikeMarker = getMap().addMarker(markerOption);
            currentBikeMarker.setZIndex(9);
            currentBikeMarker.setClickable(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched again on every start. A device without NFC gives null, and the dispatch calls in
        // onPause and onResume are then skipped.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch goes off on pause and back on in onResume, so only the activity in front
        // receives tags.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the current bike is reconnected, and the profile and ongoing ride are
        // fetched again without a progress dialog.
        if (currentBike != null) {
            ConnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
        }

        getUserLevel();
        getLastRiding(false);

        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with TAG are cancelled; "BIKE" and "STATION" requests keep running
        // after the activity is destroyed.
        MyApplication.getHttpQueue().cancelAll(TAG);
        // The session bike is disconnected here, but currentBike stays set because it is static;
        // the next onResume of an instance reconnects it.
        if (currentBike != null) {
            DisconnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
        }
        // 注销蓝牙状态监听
        bluetoothClient.unregisterBluetoothStateListener(mBluetoothStateListener);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Requests fine location only when it is missing; the grant result comes back under
     * LOCATION_PERMISSION_REQUEST_CODE.
     */
    protected void startLocationUpdates() {
        int accessFinePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accessFinePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each block tests its own request code, so a single result runs at most one of them.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }

        if (requestCode == REQUEST_ENABLE_BT) {
            // Any other result asks to enable Bluetooth again through checkOpenBluetooth.
            if (resultCode == RESULT_OK) {
                if (bluetoothWindow != null) {
                    bluetoothWindow.dismiss();
                    bluetoothWindow = null;
                }
            } else {
                checkOpenBluetooth();
            }
        }

        /*扫码开锁操作*/
        if (requestCode == SCAN_UNLOCK_REQUEST && resultCode == RESULT_OK) {
            // The scan screen returns the bike id and whether the camera was used. Both go to
            // getBikeInfo with nfc set to false.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("bike_id");
            boolean isCamera = bundle.getBoolean("isScan", false);
            getBikeInfo(scanResult, isCamera, false);
        }

        /*返回result*/
        if (requestCode == SELECT_COUPON_REQUEST && resultCode == RESULT_OK) {
            // A negative coupon id reopens the return confirmation with coupons marked available;
            // since the id is still 0 or less, its OK button opens the coupon screen again. A
            // value of 0 or more goes straight to returnBike, and only values above 0 are sent
            // with finishRide.
            coupon_id = data.getExtras().getInt("coupon_id", 0);
            if (coupon_id < 0) {
                showReturnConfirmDialog(true);
            } else if (currentBike != null) {
                returnBike(currentBike.getId());
            }
        }

        /*查看附近单车*/
        if (requestCode == BIKE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Position chosen on the nearby bikes screen, -1 when none, handled by case 20003.
            Message msg = new Message();
            msg.obj = data.getIntExtra("position", -1);
            msg.what = 20003;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void loadStationData() {
        // Station data starts from the user's location; loadData refuses (0,0).
        loadData(getLocation());
    }

    private void loadData(LatLng location) {
        // (0,0) is taken as no location fix. searchLocation keeps its old value then, so camera
        // moves still compare against the previous search point.
        if (location.latitude == 0 && location.longitude == 0) {
            Toast.makeText(this, getResources().getString(R.string.location_is_null), Toast.LENGTH_LONG).show();
        } else {
            searchLocation = location;
            NearByStation(location, coordinate, 10000, 1, 20, false);
        }
    }

    /**
     * Fetches bikes near a point and replaces the cached nearby bikes. More than 0 rows stored
     * posts 20000 to draw them; 0 logs that none were found; a negative count logs an insert
     * failure. A non-200 status shows the server message as a toast.
     */
    public void NearByBike(final LatLng myLocation, String mcoordinate, int mdistance, int mpage, int mper_page) {
        String url = String.format(Locale.US, "https://api.scooter-share.example/v1/bike/nearby?coordinate=%s&lng=%f&lat=%f&distance=%d&page=%d&per_page=%d", mcoordinate, myLocation.longitude, myLocation.latitude, mdistance, mpage, mper_page);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("Nearby e-bikes", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        BikeDBUtil.deleteNearByBike(mContext);
                        int result = BikeDBUtil.insertJSONArray(mContext, response.getJSONArray("bikes"));
                        if (result > 0) {
                            handler.sendEmptyMessage(20000);
                        } else if (result == 0) {
                            Log.e(TAG, getString(R.string.no_bike_nearby));
                        } else {
                            Log.e(TAG, "insert bikes data exception!");
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ErrorCodeUtil errorCode = new ErrorCodeUtil(mContext);
                errorCode.showVolleyError(error);
            }
        });
        // Timeouts of 10000, then 30000 ms. The "BIKE" tag keeps this request out of the
        // cancelAll(TAG) in onDestroy.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                2.0F));
        jsonRequest.setTag("BIKE");
        MyApplication.getHttpQueue().add(jsonRequest);
    }
    /*========JSON请求模块==========*/

    public void NearByStation(final LatLng myLocation, String mcoordinate, int mdistance, int mpage, int mper_page, final boolean is_nearest) {
        // Replaces all cached stations with the reply. With is_nearest, the first row read back
        // from StationDBUtil is sent as message 20001 for a route; otherwise 20002 redraws every
        // station. Zero rows show a toast; a negative count is logged.
        String url = String.format(Locale.US, "https://api.scooter-share.example/v1/station/nearby?coordinate=%s&lng=%f&lat=%f&distance=%d&page=%d&per_page=%d", mcoordinate, myLocation.longitude, myLocation.latitude, mdistance, mpage, mper_page);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("Parking areas", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        //更新站点JSON数据
                        StationDBUtil.deleteAll(mContext);
                        int result = StationDBUtil.insertJSONArray(mContext, response.getJSONArray("stations"));
                        if (result > 0) {
                            if (is_nearest) {
                                Message msg = new Message();
                                msg.what = 20001;
                                List<Station> stationList = StationDBUtil.queryList(mContext);
                                // The first row read back is taken as the nearest, so the order
                                // comes from StationDBUtil.queryList, not from this reply.
                                msg.obj = stationList.get(0);
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(20002);
                            }
                        } else if (result == 0) {
                            Toast.makeText(mContext, getString(R.string.no_parking_area_nearby), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e(TAG, "insert stations data exception!");
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ErrorCodeUtil errorCode = new ErrorCodeUtil(mContext);
                errorCode.showVolleyError(error);
            }
        });
        // Timeouts of 10000, then 30000 ms. The "STATION" tag keeps this request out of the
        // cancelAll(TAG) in onDestroy.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                2.0F));
        jsonRequest.setTag("STATION");
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    /**
     * Loads the profile, caches it with UserDBUtil, and sets the note card and message badge from
     * it; runs on every resume. Only status 200 changes anything; request errors show through
     * ErrorCodeUtil.
     */
    void getUserLevel() {
        String url = "https://api.scooter-share.example/v1/user/level";
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        user = gson.fromJson(response.getString("user"), User.class);
                        UserDBUtil.insertUser(mContext, user);
                        //未交押金的处理
                        if (user.getDeposit() <= 0) {
                            popup_note_cardview.setVisibility(View.VISIBLE);
                            popup_note_tv.setText(getResources().getString(R.string.lack_deposit));
                        } else if (!user.getIs_identity_verified()) {//未实名的处理
                            popup_note_cardview.setVisibility(View.VISIBLE);
                            popup_note_tv.setText(getResources().getString(R.string.lack_identify));
                        } else {
                            popup_note_cardview.setVisibility(View.GONE);
                        }
                        //判断是否有未读消息
                        int msgCount = getMsgCount(user.getOpenim_userid());
                        if (msgCount > 0) {
                            activity_map_msg_count_tv.setVisibility(View.VISIBLE);
                            activity_map_msg_count_tv.setText("" + msgCount);
                        } else {
                            activity_map_msg_count_tv.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorCodeUtil errorCode = new ErrorCodeUtil(mContext);
                errorCode.showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    /**
     * Looks up one bike for unlocking. scan and nfc carry the caller's flags, and check_available
     * is always true. Status 200 opens the detail popup, which connects to the bike; any other
     * status shows the server message. The progress dialog is closed after both replies and
     * errors.
     */
    public void getBikeInfo(String bike_id, boolean iscamera, boolean nfc) {
        showDialog();
        String url = String.format("https://api.scooter-share.example/v1/bike?bike_id=%s&scan=%b&nfc=%b&check_available=%b", bike_id, iscamera, nfc, true);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //发送到单车详情界面
                        popupBikeDetail(bike);
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        // 8000 ms first timeout and up to 3 retries growing by 1.5 times: 8000, 20000, 50000 and
        // 125000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                3,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    /**
     * Uploads a reassembled Bluetooth frame for a bike with PUT; bike id 0 is skipped. Gson builds
     * the body from a map and it is parsed into a JSONObject, so a JSONException cancels the
     * upload. The outcome is only logged.
     */
    private void updateBikeInfo(String data, long bike_id) {
        if (bike_id == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject jsonObject;
        Gson gson = new GsonBuilder().create();
        try {
            map.put("bike_id", bike_id);
            map.put("data", data);
            jsonObject = new JSONObject(gson.toJson(map));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpJsonObjectRequest jsonReq = new HttpJsonObjectRequest(Request.Method.PUT, "https://api.scooter-share.example/v1/bike", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Log.d(TAG, "车辆信息已成功上传到服务器！");
                    } else {
                        Log.d(TAG, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("上传车辆信息失败：" + error);
            }
        });
        jsonReq.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonReq);
    }


    /**
     * Syncs the ongoing ride and reservation with the server; does nothing without a token.
     * force_refresh adds a progress dialog and is used by the refresh button; resume, the ride
     * chronometer and the rent and return error branches call it quietly.
     */
    public void getLastRiding(final boolean force_refresh) {
        if (StringUtil.isEmpty(MyPreference.getInstance(mContext).getToken())) {
            return;
        }
        if (force_refresh) {
            showDialog();
        }
        String mUrl = "https://api.scooter-share.example/v1/user/ride/ongoing";
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, mUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("最近的行程", response.toString());
                }
                try {
                    // A reply with a null status ends handling here without changing any state.
                    if (response.isNull("status")) {
                        return;
                    }
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    if (status == 200) {
                        Gson gson = new GsonBuilder().create();
                        // On 200 currentBike is replaced. The riding panel, Bluetooth link and
                        // notifications follow only when a ride is present, and the reserve card
                        // is shown or hidden from the reserve field.
                        currentBike = gson.fromJson(response.getString("bike"), Bike.class);
                        //判断是否有骑车行程
                        if (!response.isNull("ride")) {
                            currentRide = gson.fromJson(response.getString("ride"), Ride.class);
                            //显示骑车控制面板
                            setRidingControlView(currentRide, currentBike);
                            showController();
                            ConnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
                            notifyBLE(StringUtil.bluetoothMac(currentBike.getBluetooth()), currentBike.getId());
                        }
                        //判断是否存在未结束预约
                        if (!response.isNull("reserve")) {
                            Reserve reserve = gson.fromJson(response.getString("reserve"), Reserve.class);
                            popupReserve(reserve);
                        } else {
                            dismissReserve();
                        }
                    } else if (status == 400010) {//判断没有行程
                        // 400010 returns the screen to the idle map: riding sheet hidden, start
                        // and map buttons shown, chronometer stopped, bike disconnected, both
                        // session objects cleared and the bike marker removed.
                        design_bottom_sheet.setVisibility(View.GONE);
                        activity_map_start_iv.setVisibility(View.VISIBLE);
                        activity_map_start_tv.setVisibility(View.VISIBLE);
                        activity_map_bottom_rl.setVisibility(View.VISIBLE);
                        activity_map_control_ly.setVisibility(View.VISIBLE);
                        activity_map_bike_ly.setVisibility(View.VISIBLE);
                        popup_riding_time_chronometer.stop();
                        //断开与单车的连接
                        if (currentBike != null) {
                            DisconnectDevice(StringUtil.bluetoothMac(currentBike.getBluetooth()));
                        }
                        currentRide = null;
                        currentBike = null;
                        //清除单车Marker
                        if (currentBikeMarker != null) {
                            currentBikeMarker.remove();
                            currentBikeMarker = null;
                        }
                        //隐藏预约信息
                        dismissReserve();
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(status, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (force_refresh) {
                    dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (force_refresh) {
                    dismissDialog();
                }
                error.printStackTrace();
                ErrorCodeUtil errorCode = new ErrorCodeUtil(mContext);
                errorCode.showVolleyError(error);
            }
        });
        jsonObjectRequest.setTag(TAG);
        // Same retry schedule as getBikeInfo: 8000, 20000, 50000 and 125000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                3,
                1.5F));
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    //===== 预约车辆 ======
    public void bikeReserve(String byke_id) {
        // The id is parsed as int, so text that is not numeric or is outside the int range throws
        // NumberFormatException here, before any dialog or request.
        int bikeid = Integer.parseInt(byke_id);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bike_id", bikeid);
        final JSONObject jsonObject = new JSONObject(map);
        showDialog();
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/reserve", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    // On success the reserved bike becomes currentBike, popupReserve shows its
                    // marker and card, and the carousel closes.
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Reserve reserve = gson.fromJson(response.getString("reserve"), Reserve.class);
                        currentBike = gson.fromJson(response.getString("bike"), Bike.class);
                        //预约成功后，显示预约信息
                        popupReserve(reserve);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        // 8000 ms, then one retry at 20000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                1,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //======取消预约用车=======
    private void cancelReserve() {
        // Cancels the current reservation with an empty body. On success the card, currentBike,
        // its marker and the start button are all reset.
        showDialog();
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/reserve/cancel", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Toast.makeText(mContext, "已取消预约！", Toast.LENGTH_SHORT).show();
                        dismissReserve();
                        if (currentBike != null) {
                            currentBike = null;
                        }
                        //remove bike marker
                        if (currentBikeMarker != null) {
                            currentBikeMarker.remove();
                            currentBikeMarker = null;
                        }
                        switchStartBtn(STATUS_NORMAL);
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        // 8000, 20000 and 50000 ms over 2 retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //======车辆状态查询=========
    private void rpc_bikeinfo(Long bike_id, final boolean doLock) {
        //=======附带蓝牙状态============
        Map<String, Object> map = new HashMap<String, Object>();
        // Queries the bike state through the rpc endpoint, sending the link flag and
        // bluetoothClient.a() as bt_open, and writes any returned command to the bike. doLock
        // picks what counts as done: a locked bike after a lock, or an open side-locked or open
        // bike after an unlock. Any other state shows nothing. Called when the loading bar of
        // showLoadingDialog reaches 100.
        map.put("bike_id", bike_id);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        map.put("action", "query");
        final JSONObject jsonObject = new JSONObject(map);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rpc", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("刷新车辆信息", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //发送指令
                        sendCmd(StringUtil.bluetoothMac(bike.getBluetooth()), bike.getCmd());
                        if (doLock) {
                            if (bike.getIs_lock()) {//如果已上锁
                                showUnlockSuccessDialog(2);
                            }
                        } else {
                            if (bike.getIs_side_lock() && !bike.getIs_lock()) {//如果是侧锁
                                showUnlockSuccessDialog(0);
                            } else {
                                if (!bike.getIs_lock()) {//如果已开锁
                                    showUnlockSuccessDialog(1);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        jsonRequest.setTag(TAG);
        // 2000 ms, then one retry at 4000 ms. Errors are only printed, so a failed recheck shows
        // nothing.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                1,
                1.0F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //=======车辆锁车操作==========
    private void rpc_lock(Long bike_id) {
        //=======附带蓝牙状态============
        Map<String, Object> map = new HashMap<String, Object>();
        // Asks the server to lock, writes the returned command to the bike and subscribes again to
        // its notifications. A locked bike in the reply shows lock success at once; otherwise
        // loading bar 1 runs and then rechecks with rpc_bikeinfo(id, true).
        map.put("bike_id", bike_id);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        map.put("action", "lock");
        final JSONObject jsonObject = new JSONObject(map);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rpc", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("锁车", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //发送指令
                        String mac = StringUtil.bluetoothMac(bike.getBluetooth());
                        sendCmd(mac, bike.getCmd());
                        notifyBLE(mac, bike.getId());
                        if (bike.getIs_lock()) {
                            showUnlockSuccessDialog(2);
                        } else {
                            showLoadingDialog(1);
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        // 5000, 12500 and 31250 ms over 2 retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //=========车辆开锁操作=======
    private void rpc_unlock(Long bike_id) {
        //=======附带蓝牙状态============
        Map<String, Object> map = new HashMap<String, Object>();
        // Same request as rpc_lock with action unlock. An open side-locked bike gives success
        // dialog 0, any other open bike dialog 1, and a bike still locked starts loading bar 0,
        // which then rechecks with rpc_bikeinfo(id, false).
        map.put("bike_id", bike_id);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        map.put("action", "unlock");
        final JSONObject jsonObject = new JSONObject(map);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rpc", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("开锁", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //发送指令
                        String mac = StringUtil.bluetoothMac(bike.getBluetooth());
                        sendCmd(mac, bike.getCmd());
                        notifyBLE(mac, bike.getId());
                        if (bike.getIs_side_lock() && !bike.getIs_lock()) {//如果是侧锁
                            showUnlockSuccessDialog(0);
                        } else {
                            if (!bike.getIs_lock()) {//如果已开锁
                                showUnlockSuccessDialog(1);
                            } else {
                                showLoadingDialog(0);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //=====车辆寻车操作
    private void rpc_ring(Long bike_id, final boolean dismiss) {
        //=======附带蓝牙状态============
        Map<String, Object> map = new HashMap<String, Object>();
        // Asks the bike to beep, writes the command, subscribes again, moves the camera to the
        // bike at zoom 20 and shows the ringing dialog. dismiss folds the riding panel first: the
        // reserve card passes false, the riding panel true.
        map.put("bike_id", bike_id);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        map.put("action", "beep");
        final JSONObject jsonObject = new JSONObject(map);
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rpc", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("响铃", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //发送指令
                        String mac = StringUtil.bluetoothMac(bike.getBluetooth());
                        sendCmd(mac, bike.getCmd());
                        notifyBLE(mac, bike.getId());
                        if (dismiss) {
                            hideController();
                        }
                        //定位单车位置
                        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.GpsConvertToGD(mContext, bike.getPosition()), 20));
                        showRingDialog();
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //租车请求（扫码）
    private void rentBike(Long bike_id) {
        // Starts a ride on the bike from the detail popup. The body carries the user's unconverted
        // location with its coordinate system and both Bluetooth flags. On 200 the ride and bike
        // are stored, the command is written and the riding panel opens. On 200 and 400008 the
        // popup and reserve card close; 400008 then resyncs through getLastRiding. Other statuses
        // show the server message.
        showDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        LatLng latLng = getLocation();
        map.put("bike_id", bike_id);
        map.put("lat", latLng.latitude);
        map.put("lng", latLng.longitude);
        map.put("coordinate", coordinate);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        final JSONObject jsonObject = new JSONObject(map);
        if (HttpUrl.isDebug) {
            Log.i("租车参数", jsonObject.toString());
        }
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rent", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("扫码租车", response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        Gson gson = new GsonBuilder().create();
                        currentRide = gson.fromJson(response.getString("ride"), Ride.class);
                        currentBike = gson.fromJson(response.getString("bike"), Bike.class);
                        String mac = StringUtil.bluetoothMac(currentBike.getBluetooth());
                        sendCmd(mac, currentBike.getCmd());
                        notifyBLE(mac, currentBike.getId());
                        //扫码租车成功之后，显示骑行控制面板
                        setRidingControlView(currentRide, currentBike);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        dismissReserve();
                    } else if (response.getInt("status") == 400008) {//判断有行程状态
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        dismissReserve();
                        getLastRiding(false);
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
            }
        });
        jsonRequest.setTag(TAG);
        // 5000, 12500 and 31250 ms over 2 retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //还车请求
    private void returnBike(final Long bike_id) {
        //还车前先扫描，扫描结束后再发送还车请求
        if (bluetoothClient.a() && !bike_id.equals(scannedBikeId)) {
            // This call returns at once. scanBeacon's stop or cancel callback sets scannedBikeId
            // and calls returnBike again, which then passes this check and sends the request. When
            // bluetoothClient.a() is false no scan runs, and beaconArrayList keeps whatever the
            // last scan found.
            scanBeacon(bike_id);
            return;
        }
        // Resetting the marker here means the next return, even for the same bike, scans again
        // first.
        scannedBikeId = null;
        Map<String, Object> map = new HashMap<String, Object>();
        final LatLng latLng = getLocation();
        map.put("bike_id", bike_id);
        map.put("lat", latLng.latitude);
        map.put("lng", latLng.longitude);
        map.put("coordinate", coordinate);
        map.put("bt_status", bt_status);
        map.put("bt_open", bluetoothClient.a());
        map.put("action", "lock");
        // need_in_station is always sent as true; a 404006 reply leads to the out-of-parking
        // dialog below.
        map.put("need_in_station", true);
        try {
            // A fresh array is built each time from beaconArrayList, each entry holding a(), b()
            // and the b field under name, mac and rssi. A JSONException leaves the ibeacons key
            // out, but the request is still sent.
            ibeaconArray = new JSONArray();
            for (SearchResult sr : beaconArrayList) {
                JSONObject ibeacon = new JSONObject();
                ibeacon.put("name", sr.a());
                ibeacon.put("mac", sr.b());
                ibeacon.put("rssi", sr.b);
                ibeaconArray.put(ibeacon);
            }
            map.put("ibeacons", ibeaconArray);
        } catch (JSONException ie) {
            ie.printStackTrace();
        }
        final JSONObject jsonObject = new JSONObject(map);
        if (HttpUrl.isDebug) {
            Log.i("还车前锁车参数", jsonObject.toString());
        }
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/rpc", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("锁车", response.toString());
                }
                try {
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    // On 200 the return loading bar starts, the bike marker moves to the returned
                    // position and the command is written. finishRide runs only when the status
                    // animation stops, using the location read before this request.
                    if (status == 200) {
                        //显示还车读条对话框
                        showLoadingDialog(2);
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        //定位单车位置
                        placeCurrentEbikeMarker(AMapUtil.GpsConvertToGD(mContext, bike.getPosition()));
                        String mac = StringUtil.bluetoothMac(bike.getBluetooth());
                        sendCmd(mac, bike.getCmd());
                        notifyBLE(mac, bike.getId());
                        //状态动画结束后结束行程
                        d.a(popup_riding_bike_status_tv, popup_riding_bike_status_iv).g(2.0F, 1F).e().b(1500).a(1000).a(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                //调用结束行程API
                                finishRide(bike.getId(), latLng.latitude, latLng.longitude, coordinate, bt_status, bluetoothClient.a(), ibeaconArray);
                            }
                        }).b();
                    } else {
                        // Every failure resets the slide button so the user can slide again.
                        // 403006 resyncs silently; the other codes show a dialog or the coupon
                        // screen and play the failure sound.
                        popup_riding_return_btn.resetView();
                        if (status == 403006) {//判断没有行程
                            getLastRiding(false);
                        } else {
                            if (status == 404006) {//判断是否超出可停放区
                                showOutParkingDialog();
                            } else if (status == 403009) {//判断关锁信息
                                showLockFailedDialog("");
                            } else if (status == 400100 || status == 400105) {//判断是否可用余额不足
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                UIHelper.showCoupon(MainActivity.this, true, true);
                            } else {
                                showLockFailedDialog(message);
                            }
                            player(R.raw.return_fail);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    popup_riding_return_btn.resetView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
                popup_riding_return_btn.resetView();
            }
        });
        jsonRequest.setTag(TAG);
        // 8000, 20000 and 50000 ms over 2 retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //结束行程
    private void finishRide(Long bike_id, double lat, double lng, String coor, boolean bt_status, boolean bt_open, JSONArray beaconArray) {
        // Ends the ride. It sends the location, both flags, the beacons, the coupon when coupon_id
        // is above 0, and the visible Wi-Fi access points. On 200 the bike is disconnected, the
        // session is cleared, the idle map is restored and the ride result screen opens. The slide
        // button is reset after every outcome except 400011, which resyncs and returns early.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bike_id", bike_id);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("coordinate", coor);
        map.put("bt_status", bt_status);
        map.put("bt_open", bt_open);
        map.put("ibeacons", beaconArray);
        //判读是否使用优惠券
        if (coupon_id > 0) {
            map.put("user_coupon_id", coupon_id);
        }
        try {

            // startScan only asks for a new scan; getScanResults gives the last results the system
            // holds, which may be older than this call. Any exception in this block drops only the
            // wifi key, and the return still goes ahead.
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            wifiManager.startScan();

            List<ScanResult> scanResults = wifiManager.getScanResults();

            JSONArray wifiArray = new JSONArray();

            for (ScanResult sre : scanResults) {//======应该去重============

                JSONObject wifi = new JSONObject();

                wifi.put("ssid", sre.SSID);

                wifi.put("bssid", sre.BSSID);

                wifi.put("level", sre.level);

                wifiArray.put(wifi);

                if (HttpUrl.isDebug) {

                    // calculateSignalLevel with 4 levels gives 0 to 3; it appears only in this
                    // debug log.
                    Log.i(TAG, ("\n设备名：" + sre.SSID + "\n接入点的地址：" + sre.BSSID + "\n信号强度：" + sre.level + " \n信号等级:" + WifiManager.calculateSignalLevel(sre.level, 4)));

                }

            }

            map.put("wifi", wifiArray);

        } catch (Exception w) {

            w.printStackTrace();

        }
        final JSONObject jsonObject = new JSONObject(map);
        if (HttpUrl.isDebug) {
            Log.e("还车结束订单参数", jsonObject.toString());
        }
        HttpJsonObjectRequest jsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/bike/revert", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("还车结束订单", response.toString());
                }
                try {
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    if (status == 200) {
                        Gson gson = new GsonBuilder().create();
                        final Ride ride = gson.fromJson(response.getString("ride"), Ride.class);
                        //断开蓝牙，并返回首页地图页面
                        if (currentBike != null) {
                            // The chronometer stop and the disconnect both sit inside this check,
                            // so with a null currentBike neither runs.
                            String mac = StringUtil.bluetoothMac(currentBike.getBluetooth());
                            DisconnectDevice(mac);
                            popup_riding_time_chronometer.stop();
                            currentBike = null;
                        }
                        if (currentBikeMarker != null) {
                            currentBikeMarker.remove();
                            currentBikeMarker = null;
                        }
                        if (currentRide != null) {
                            currentRide = null;
                        }
                        design_bottom_sheet.setVisibility(View.GONE);
                        activity_map_start_iv.setVisibility(View.VISIBLE);
                        activity_map_start_tv.setVisibility(View.VISIBLE);
                        activity_map_bottom_rl.setVisibility(View.VISIBLE);
                        activity_map_control_ly.setVisibility(View.VISIBLE);
                        activity_map_bike_ly.setVisibility(View.VISIBLE);
                        player(R.raw.return_success);
                        //显示骑车结果
                        UIHelper.showRideResult(MainActivity.this, ride);
                    } else {
                        if (status == 400011) {//判断有行程状态
                            getLastRiding(false);
                            return;
                        }
                        if (status == 404006) {//判断是否超出可停放区
                            showOutParkingDialog();
                        } else if (status == 403009) {//判断关锁信息
                            showLockFailedDialog("");
                        } else if (status == 400100 || status == 400105) {//判断是否可用余额不足
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            UIHelper.showCoupon(MainActivity.this, true, true);
                        } else {
                            showLockFailedDialog(message);
                        }
                        player(R.raw.return_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                popup_riding_return_btn.resetView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(mContext).showVolleyError(error);
                popup_riding_return_btn.resetView();
            }
        });
        jsonRequest.setTag(TAG);
        // 10000, 25000 and 62500 ms over 2 retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonRequest);
    }

    //======获取可用优惠券========
    private void getCoupons() {
        // Any earlier coupon choice is cleared first, so each return starts with none picked.
        // Available coupons are cached with CouponDBUtil, and a count above 0 marks them
        // available. The confirm dialog opens after every reply or error; on error, available is
        // false.
        coupon_id = 0;
        String URL = "https://api.scooter-share.example/v1/user/coupons?is_avaiable=true&check_ride=true";
        JsonRequest<JSONObject> jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                // Stays false when count is missing or 0, when the status is not 200, or when
                // parsing fails.
                boolean isAvaiable = false;
                try {
                    if (response.getInt("status") == 200) {
                        //存入缓存
                        CouponDBUtil.deleteAllCoupon(mContext);
                        CouponDBUtil.insertJSONArray(mContext, response.getJSONArray("user_coupons"));
                        if (!response.isNull("count") && response.getInt("count") > 0) {
                            isAvaiable = true;
                        }
                    } else {
                        //显示错误信息
                        new ErrorCodeUtil(mContext).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //弹出还车确认框
                showReturnConfirmDialog(isAvaiable);
                popup_riding_return_btn.resetView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                //显示错误信息
                new ErrorCodeUtil(mContext).showVolleyError(error);
                popup_riding_return_btn.resetView();
                showReturnConfirmDialog(false);
            }
        });
        jsonObjectRequest.setTag(TAG);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                2,
                1.5F));
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    /**
     * Fills the riding panel and hides the idle map buttons. Mileage is divided by 1000 and fee by
     * 100 before formatting, so mileage 12345 and fee 250 reach the resource strings as 12.345 and
     * 2.5.
     */
    private void setRidingControlView(Ride ride, Bike bike) {
        recyclerView.setVisibility(View.GONE);
        //定位单车位置
        LatLng marker = AMapUtil.GpsConvertToGD(mContext, bike.getPosition());
        placeCurrentEbikeMarker(marker);
        //初始化骑行面板，隐藏地图按钮
        design_bottom_sheet.setVisibility(View.VISIBLE);
        activity_map_bottom_rl.setVisibility(View.GONE);
        activity_map_control_ly.setVisibility(View.GONE);
        activity_map_bike_ly.setVisibility(View.GONE);
        activity_map_start_iv.setVisibility(View.INVISIBLE);
        activity_map_start_tv.setVisibility(View.INVISIBLE);
        popup_riding_bike_id_tv.setText(String.format(getResources().getString(R.string.popup_riding_bike_id), bike.getId()));
        popup_riding_bike_electric_tv.setText(String.format(getResources().getString(R.string.popup_riding_bike_electric), bike.getBattery_level()));
        popup_riding_bike_endurance_tv.setText(String.format(getResources().getString(R.string.popup_riding_bike_endurance), bike.getMileage_left() / 1000.00));
        popup_riding_cost_tv.setText(String.format(getResources().getString(R.string.popup_riding_fee), ride.getFee() / 100.00));
        //判断是否上锁
        if (!bike.getIs_lock()) {
            popup_riding_bike_status_tv.setText(getString(R.string.popup_riding_unlock_status));
            popup_riding_bike_status_iv.setImageResource(R.drawable.icon_unlock_status);
        } else {
            popup_riding_bike_status_tv.setText(getString(R.string.popup_riding_lock_status));
            popup_riding_bike_status_iv.setImageResource(R.drawable.icon_lock_status);
        }
        //设置计时器计算骑行时间
        long mills = TimeUtil.getMillsExpend(ride.getTime_from(), ride.getTime_to());
        popup_riding_time_chronometer.setBase(SystemClock.elapsedRealtime() - mills);
        popup_riding_time_chronometer.start();
        popup_riding_time_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                try {
                    //第1分钟及之后每5分钟刷新一次行程
                    long elapsed_time = (SystemClock.elapsedRealtime() - ch.getBase()) / 1000 % 3600;
                    if (elapsed_time / 60 == 1 || ((elapsed_time / 60) % 5 == 0)) {
                        if (elapsed_time % 60 == 0) {
                            getLastRiding(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Progress dialog whose bar a background thread advances by 1 per pass, sleeping 25 ms each
     * time; a bar starting at 0 needs at least 100 passes, about 2.5 s. At 100 the dialog closes.
     * Flags 0 and 1 then recheck the bike with rpc_bikeinfo, for unlock and lock; flag 2 only
     * closes. With no current bike no recheck is made.
     */
    private void showLoadingDialog(final int flag) {
        View loadView = View.inflate(this, R.layout.view_dialog_rpc_loading, null);
        ImageView rpc_loading_progress_iv = (ImageView) loadView.findViewById(R.id.rpc_loading_progress_iv);
        final TextView rpc_loading_action_tv = (TextView) loadView.findViewById(R.id.rpc_loading_action_tv);
        final TextView rpc_loading_progress_tv = (TextView) loadView.findViewById(R.id.rpc_loading_progress_tv);
        final ProgressBar rpc_loading_progressBar = (ProgressBar) loadView.findViewById(R.id.rpc_loading_progressBar);
        // 步骤2：通过代码加入背景图片的帧动画
        rpc_loading_progress_iv.setImageResource(R.drawable.rpc_loading_anim);
        // 步骤3：获得该帧动画对象
        final AnimationDrawable progress_drawable = (AnimationDrawable) rpc_loading_progress_iv.getDrawable();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(true);
        builder.setView(loadView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        //调用播放函数
        progress_drawable.start();
        //线程开启
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean running = true;
                while (running) {
                    final int progress = rpc_loading_progressBar.getProgress();
                    if (progress < 100) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rpc_loading_progressBar.setProgress(progress + 1);
                                rpc_loading_progress_tv.setText((progress + 1) + "%");
                                // The action label is rewritten on every step; flags 0 and 1 and
                                // any other value pick the unlock, lock and finish texts.
                                if (flag == 0) {//开锁
                                    rpc_loading_action_tv.setText(getString(R.string.unlock_doing));
                                } else if (flag == 1) {//锁车
                                    rpc_loading_action_tv.setText(getString(R.string.lock_doing));
                                } else {//还车
                                    rpc_loading_action_tv.setText(getString(R.string.finish_riding));
                                }
                            }
                        });
                        try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progress_drawable.stop();
                        alertDialog.dismiss();
                        running = false;
                        if (currentBike == null) {
                            break;
                        }
                        if (flag == 0) {//开锁
                            rpc_bikeinfo(currentBike.getId(), false);
                        } else if (flag == 1) {//锁车
                            rpc_bikeinfo(currentBike.getId(), true);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Lock confirmation: OK sends rpc_lock for the current bike, if there is one; cancel only
     * closes.
     */
    private void showLockConfirmDialog() {
        View lockView = View.inflate(this, R.layout.view_dialog_lock_confirm, null);
        ImageView dialog_lock_confirm_iv = (ImageView) lockView.findViewById(R.id.dialog_lock_confirm_iv);
        TextView dialog_lock_confirm_title_tv = (TextView) lockView.findViewById(R.id.dialog_lock_confirm_title_tv);
        TextView dialog_lock_confirm_content_tv = (TextView) lockView.findViewById(R.id.dialog_lock_confirm_content_tv);
        Button dialog_lock_confirm_action_ok_btn = (Button) lockView.findViewById(R.id.dialog_lock_confirm_action_ok_btn);
        TextView dialog_lock_confirm_action_cancel_tv = (TextView) lockView.findViewById(R.id.dialog_lock_confirm_action_cancel_tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(lockView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
        d.a(new View[]{dialog_lock_confirm_iv}).g(0.2F, 1F).e().a(600).b();
        dialog_lock_confirm_action_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (currentBike != null) {
                    rpc_lock(currentBike.getId());
                }
            }
        });
        dialog_lock_confirm_action_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Lock failure dialog; a non-blank server message replaces the layout's text. OK retries the
     * whole return through returnBike, including a new beacon scan; cancel opens the service
     * centre page.
     */
    private void showLockFailedDialog(String message) {
        View lockFailedView = View.inflate(this, R.layout.view_dialog_lock_failed, null);
        ImageView dialog_lock_failed_iv = (ImageView) lockFailedView.findViewById(R.id.dialog_lock_failed_iv);
        TextView dialog_lock_failed_title_tv = (TextView) lockFailedView.findViewById(R.id.dialog_lock_failed_title_tv);
        TextView dialog_lock_failed_content_tv = (TextView) lockFailedView.findViewById(R.id.dialog_lock_failed_content_tv);
        Button dialog_lock_failed_action_ok_btn = (Button) lockFailedView.findViewById(R.id.dialog_lock_failed_action_ok_btn);
        TextView dialog_lock_failed_action_cancel_tv = (TextView) lockFailedView.findViewById(R.id.dialog_lock_failed_action_cancel_tv);
        if (!StringUtil.isBlank(message)) {
            dialog_lock_failed_content_tv.setText(message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(lockFailedView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setWindowAnimations(R.style.AlertDialog);
        alertDialog.show();
        d.a(new View[]{dialog_lock_failed_iv}).g(0.2F, 1F).e().a(600).b();
        dialog_lock_failed_action_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (currentBike != null) {
                    returnBike(currentBike.getId());
                }
            }
        });
        dialog_lock_failed_action_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                UIHelper.showHtml(MainActivity.this, getResources().getString(R.string.service_center), "https://api.scooter-share.example/static/FAQ2.0/index.html");
            }
        });
    }

    /**
     * Out-of-area dialog: OK routes to the nearest station through navigateToParking; cancel opens
     * the service centre page.
     */
    private void showOutParkingDialog() {
        View outParkingView = View.inflate(this, R.layout.view_dialog_out_parking, null);
        TextView dialog_out_parking_title_tv = (TextView) outParkingView.findViewById(R.id.dialog_out_parking_title_tv);
        TextView dialog_out_parking_content_tv = (TextView) outParkingView.findViewById(R.id.dialog_out_parking_content_tv);
        Button dialog_out_parking_action_ok_btn = (Button) outParkingView.findViewById(R.id.dialog_out_parking_action_ok_btn);
        TextView dialog_out_parking_action_cancel_tv = (TextView) outParkingView.findViewById(R.id.dialog_out_parking_action_cancel_tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(outParkingView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
        dialog_out_parking_action_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                //点击后，导航至可停放区
                navigateToParking();
            }
        });
        dialog_out_parking_action_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                UIHelper.showHtml(MainActivity.this, getResources().getString(R.string.service_center), "https://api.scooter-share.example/static/FAQ2.0/index.html");
            }
        });
    }

    /**
     * Unlock confirmation: OK sends rpc_unlock for the current bike, if there is one; cancel only
     * closes.
     */
    private void showUnlockConfirmDialog() {

        View unlockView = View.inflate(this, R.layout.view_dialog_unlock_confirm, null);

        ImageView dialog_unlock_confirm_iv = (ImageView) unlockView.findViewById(R.id.dialog_unlock_confirm_iv);

        TextView dialog_unlock_confirm_title_tv = (TextView) unlockView.findViewById(R.id.dialog_unlock_confirm_title_tv);

        Button dialog_unlock_confirm_action_ok_btn = (Button) unlockView.findViewById(R.id.dialog_unlock_confirm_action_ok_btn);

        TextView dialog_unlock_confirm_action_cancel_tv = (TextView) unlockView.findViewById(R.id.dialog_unlock_confirm_action_cancel_tv);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(unlockView);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);

        alertDialog.show();

        d.a(new View[]{dialog_unlock_confirm_iv})

                .f(0.1F, 1F)

                .e(0.3F, 1F)

                .e()

                .a(600)

                .b();

        dialog_unlock_confirm_action_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                alertDialog.dismiss();

                if (currentBike != null) {

                    rpc_unlock(currentBike.getId());

                }

            }

        });

        dialog_unlock_confirm_action_cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                alertDialog.dismiss();

            }

        });

    }

    /**
     * Success dialog for the rpc outcomes: 0 for an open side-locked bike, 1 for unlocked, 2 for
     * locked. Each flag also sets the riding panel's status text and icon, and 2 hides the slide
     * image. The dialog closes itself after 3000 ms or on its button.
     */
    private void showUnlockSuccessDialog(int flag) {

        View successView = View.inflate(this, R.layout.view_dialog_unlock_success, null);

        ImageView unlock_success_anim_iv = (ImageView) successView.findViewById(R.id.dialog_unlock_success_slidebar_iv);

        TextView dialog_unlock_success_title_tv = (TextView) successView.findViewById(R.id.dialog_unlock_success_title_tv);

        TextView dialog_unlock_success_content_tv = (TextView) successView.findViewById(R.id.dialog_unlock_success_content_tv);

        Button successBtn = (Button) successView.findViewById(R.id.dialog_unlock_success_action_ok_btn);

        if (flag == 0) {

            dialog_unlock_success_title_tv.setText(getString(R.string.dialog_unlock_success_title));

            dialog_unlock_success_content_tv.setText(getString(R.string.dialog_unlock_slide_content));

            popup_riding_bike_status_tv.setText(getString(R.string.popup_riding_unlock_status));

            popup_riding_bike_status_iv.setImageResource(R.drawable.icon_unlock_status);

        } else if (flag == 1) {

            dialog_unlock_success_title_tv.setText(getString(R.string.dialog_unlock_success_title));

            dialog_unlock_success_content_tv.setText(getString(R.string.dialog_unlock_success_content));

            popup_riding_bike_status_tv.setText(getString(R.string.popup_riding_unlock_status));

            popup_riding_bike_status_iv.setImageResource(R.drawable.icon_unlock_status);

        } else if (flag == 2) {

            // Hidden before the frame animation starts below, so with flag 2 that animation plays
            // on a hidden view.
            unlock_success_anim_iv.setVisibility(View.GONE);

            dialog_unlock_success_title_tv.setText(getString(R.string.dialog_lock_success_title));

            dialog_unlock_success_content_tv.setText(getString(R.string.dialog_unlock_success_content));

            popup_riding_bike_status_tv.setText(getString(R.string.popup_riding_lock_status));

            popup_riding_bike_status_iv.setImageResource(R.drawable.icon_lock_status);

        }

        d.a(popup_riding_bike_status_tv, popup_riding_bike_status_iv).g(2.0F, 1F).e().a(1000).b();

        // 步骤2：通过代码加入背景图片的帧动画

        unlock_success_anim_iv.setImageResource(R.drawable.unlock_slidebar_anim);

        // 步骤3：获得该帧动画对象

        final AnimationDrawable unlock_drawable = (AnimationDrawable) unlock_success_anim_iv.getDrawable();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(successView);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);

        alertDialog.show();

        //调用播放函数

        unlock_drawable.start();

        //3秒后自动关闭

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                unlock_drawable.stop();

                alertDialog.dismiss();

            }

        }, 3000);

        successBtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                unlock_drawable.stop();

                alertDialog.dismiss();

            }

        });

    }

    /**
     * Ringing dialog: back presses do not close it; it closes after 3000 ms or when its title is
     * tapped.
     */
    private void showRingDialog() {

        View ringView = View.inflate(this, R.layout.view_dialog_ringing, null);

        TextView dialog_ringing_title_tv = (TextView) ringView.findViewById(R.id.dialog_ringing_title_tv);

        ImageView dialog_ringing_iv = (ImageView) ringView.findViewById(R.id.dialog_ringing_iv);

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.ring_shake_anim);

        //设置动画结束后，保持当前的位置
        shakeAnimation.reset();

        // setFillAfter keeps the image where the shake animation ends instead of snapping back.
        shakeAnimation.setFillAfter(true);

        dialog_ringing_iv.startAnimation(shakeAnimation);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(ringView);

        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);

        alertDialog.show();

        //3秒后自动关闭

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                alertDialog.dismiss();

            }

        }, 3000);

        dialog_ringing_title_tv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                alertDialog.dismiss();

            }

        });

    }

    //=======预约消息的处理===========
    private void popupReserve(final Reserve reserve) {
        // Shows the reservation card with a countdown from the server's time_now to time_to, marks
        // the reserved bike and sets the start button to STATUS_RIDE text. Listeners are attached
        // again on every call, so the ring and cancel buttons act on the latest reservation.
        if (currentBike != null) {
            //定位单车位置
            LatLng marker = AMapUtil.GpsConvertToGD(mContext, currentBike.getPosition());
            placeCurrentEbikeMarker(marker);
        }

        popup_reserve_bike_id_tv.setText(String.format(getResources().getString(R.string.item_bike_detail_id), reserve.getBike_id()));

        long mills = TimeUtil.getMillsExpend(reserve.getTime_now(), reserve.getTime_to());

        // Cancelling first stops any countdown from an earlier call before the new one starts.
        popup_reserve_count_timer.cancelTimer();

        popup_reserve_count_timer.startTimer(mills, 1000);

        //修改主页start 按钮状态
        switchStartBtn(STATUS_RIDE);

        d.a(new View[]{popup_reserve_cardview})

                .b(new float[]{-300F, 0F})

                .d(0.7F, 1F)

                .f()

                .a(600)

                .a(new AnimationListener.Start() {

                    @Override

                    public void onStart() {

                        popup_reserve_cardview.setVisibility(View.VISIBLE);

                    }

                })

                .b();

        popup_reserve_ring_iv.setClickListener(new ClickImageView.ClickListener() {

            @Override

            public void onClick() {

                rpc_ring(reserve.getBike_id(), false);

            }

        });

        popup_reserve_cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                showReserveCancelDialog();

            }

        });

    }

    //====取消预约动画===
    private void dismissReserve() {

        // The start button and countdown reset at once; the card itself is hidden only when its
        // exit animation stops.
        switchStartBtn(STATUS_NORMAL);

        popup_reserve_count_timer.cancelTimer();

        d.a(new View[]{popup_reserve_cardview})

                .b(new float[]{0F, -300F})

                .d(1F, 0.3F)

                .e()

                .a(400)

                .a(new AnimationListener.Stop() {

                    @Override

                    public void onStop() {

                        popup_reserve_cardview.setVisibility(View.GONE);

                    }

                })

                .b();

    }

    /**
     * Opens the rental popup for a looked-up bike. It connects, subscribes and writes the bike's
     * command before the popup shows. Any previous popup is dismissed, so only one is open. Close
     * also disconnects; confirm rents the bike and keeps the link up.
     */
    private void popupBikeDetail(Bike bike) {

        //连接popup窗体中的蓝牙

        final String mDeviceAddress = StringUtil.bluetoothMac(bike.getBluetooth());

        ConnectDevice(mDeviceAddress);

        notifyBLE(mDeviceAddress, bike.getId());

        sendCmd(mDeviceAddress, bike.getCmd());

        //========pop-up============

        View view = LayoutInflater.from(this).inflate(R.layout.view_popup_bike_detail, null, false);

        Button btn_close = (Button) view.findViewById(R.id.btn_close);

        final Button confirm_btn = (Button) view.findViewById(R.id.popup_bike_detail_confirm_btn);

        PercentView percentView = (PercentView) view.findViewById(R.id.popup_bike_detail_percent_view);

        TextView bike_id_tv = (TextView) view.findViewById(R.id.popup_bike_detail_id_tv);

        TextView bike_fee_tv = (TextView) view.findViewById(R.id.popup_bike_detail_fee_tv);

        TextView bike_battery_tv = (TextView) view.findViewById(R.id.popup_bike_detail_battery_tv);

        TextView bike_endurance_tv = (TextView) view.findViewById(R.id.popup_bike_detail_endurance_tv);

        ClickableSpan clickablespan = new ClickableSpan() {

            @Override

            public void onClick(View view) {
            }

            @Override

            public void updateDrawState(TextPaint ds) {

                ds.setColor(getResources().getColor(R.color.colorBlue));

                ds.setUnderlineText(false); //去掉下划线

            }

        };

        // The span's onClick is empty, so it only colours text blue without underline;
        // StringUtil.setSpanString decides which part it covers.
        bike_fee_tv.setText(StringUtil.setSpanString(clickablespan, getString(R.string.bike_info_standard), bike_fee_tv));

        if (popupWindow != null)

            popupWindow.dismiss();

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setAnimationStyle(R.style.popwindow_up_anim_style);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(activity_map_bottom_rl, Gravity.BOTTOM, 0, 0);

        percentView.setAngel(bike.getBattery_level());

        bike_id_tv.setText(String.format(getResources().getString(R.string.bike_info_number), bike.getId()));

        bike_battery_tv.setText(String.format("%d", bike.getBattery_level()));

        // Mileage 12345 shows as 12.3 here, while the riding panel passes 12.345 to a resource
        // string.
        bike_endurance_tv.setText(String.format("%.1f", bike.getMileage_left() / 1000.00));

        // 添加关闭按钮的事件 

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                popupWindow.dismiss();

                DisconnectDevice(mDeviceAddress);

            }

        });

        // 添加立即用车按钮的事件 

        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                rentBike(bike.getId());

            }

        });

    }

    //启用蓝牙的pop-up
    private void popupBluetooth() {

        //========pop-up============

        View view = LayoutInflater.from(this).inflate(R.layout.view_popup_bluetooth, null, false);

        // The window is built only while the field is null, from the view inflated in this call;
        // later calls reuse the window and just show it again at the start button.
        if (bluetoothWindow == null) {

            bluetoothWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            bluetoothWindow.setAnimationStyle(R.style.popwindow_up_anim_style);

            bluetoothWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            bluetoothWindow.setOutsideTouchable(true);

            bluetoothWindow.setTouchable(true);

        }

        bluetoothWindow.showAtLocation(activity_map_start_iv, Gravity.BOTTOM, 0, 0);

        TextView cancel_tv = (TextView) view.findViewById(R.id.view_popup_bluetooth_cancel_tv);

        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Clearing the field after dismiss makes the next popupBluetooth build a new
                // window.
                bluetoothWindow.dismiss();

                bluetoothWindow = null;

            }

        });

    }

    /**
     * Start button entry for signed-in users. Once the stored tip count is above 5, it goes
     * straight to the Bluetooth prompt or the unlock screen. Until then it asks for Bluetooth,
     * plays the start sound and shows the usage tip first. The count rises by one each time the
     * unlock screen opens from here: a count of 5 shows the tip and becomes 6, after which the tip
     * is skipped.
     */
    public void popupReasonableUse() {

        final int use_count = MyPreference.getInstance(mContext).getUnlockTip();

        if (use_count > 5) {

            // Same d() and a() test as checkOpenBluetooth; while it holds, the unlock screen stays
            // closed and the count stays unchanged.
            if (bluetoothClient.d() && !bluetoothClient.a()) {

                checkOpenBluetooth();

            } else {

                MyPreference.getInstance(mContext).putUnlockTip(use_count + 1);

                UIHelper.showUnlock(MainActivity.this);

            }

        } else {

            // checkOpenBluetooth runs before the tip is built, so its popup and system prompt can
            // show together with the tip.
            checkOpenBluetooth();

            player(R.raw.start_sound);

            //========pop-up============

            View view = LayoutInflater.from(this).inflate(R.layout.view_popup_use, null, false);

            TextView return_area_content_tv = (TextView) view.findViewById(R.id.return_area_content_tv);

            TextView return_normalize_content_tv = (TextView) view.findViewById(R.id.return_normalize_content_tv);

            ClickableSpan clickablespan = new ClickableSpan() {

                @Override

                public void onClick(View view) {
                }

                @Override

                public void updateDrawState(TextPaint ds) {

                    ds.setColor(getResources().getColor(R.color.colorBlue));

                    ds.setUnderlineText(false); //去掉下划线

                }

            };

            return_area_content_tv.setText(StringUtil.setSpanString(clickablespan, getString(R.string.popup_use_parking_content), return_area_content_tv));

            return_normalize_content_tv.setText(StringUtil.setSpanString(clickablespan, getString(R.string.popup_use_normalize_content), return_normalize_content_tv));

            final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            window.setAnimationStyle(R.style.popwindow_up_anim_style);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setOutsideTouchable(true);

            window.setTouchable(true);

            window.showAtLocation(activity_map_start_iv, Gravity.BOTTOM, 0, 0);

            Button confirm_btn = (Button) view.findViewById(R.id.popup_use_start_btn);

            confirm_btn.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {

                    window.dismiss();

                    if (bluetoothClient.d() && !bluetoothClient.a()) {

                        checkOpenBluetooth();

                    } else {

                        MyPreference.getInstance(mContext).putUnlockTip(use_count + 1);

                        UIHelper.showUnlock(MainActivity.this);

                    }

                }

            });

        }

    }

    /**
     * When bluetoothClient.d() is true and a() is false, shows the Bluetooth popup and the system
     * enable request. A result other than RESULT_OK calls this again from onActivityResult, so the
     * request repeats until it is accepted or the test stops holding.
     */
    private void checkOpenBluetooth() {

        if (bluetoothClient.d() && !bluetoothClient.a()) {

            popupBluetooth();

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

        }

    }

    /**
     * Looks up the riding panel views and wires them. Tapping the status row toggles the control
     * area, posted so it runs after the current click. Unlock and lock open their confirm dialogs;
     * ring calls rpc_ring directly when a bike is set.
     */
    private void setRidingView() {
        //=========正在骑车控制面板======
        popup_riding_hide_iv = (ImageView) findViewById(R.id.popup_riding_hide_iv);
        popup_riding_bike_status_iv = (ImageView) findViewById(R.id.popup_riding_bike_status_iv);
        popup_riding_bike_status_tv = (TextView) findViewById(R.id.popup_riding_bike_status_tv);
        popup_riding_time_chronometer = (Chronometer) findViewById(R.id.popup_riding_time_chronometer);
        popup_riding_cost_tv = (TextView) findViewById(R.id.popup_riding_cost_tv);
        popup_riding_bike_id_tv = (TextView) findViewById(R.id.popup_riding_bike_id_tv);
        popup_riding_bike_electric_tv = (TextView) findViewById(R.id.popup_riding_bike_electric_tv);
        popup_riding_bike_endurance_tv = (TextView) findViewById(R.id.popup_riding_bike_endurance_tv);
        popup_riding_status_rl = (RelativeLayout) findViewById(R.id.popup_riding_status_rl);
        popup_riding_control_ly = (LinearLayout) findViewById(R.id.popup_riding_control_ly);
        popup_riding_unlock_iv = (ClickImageView) findViewById(R.id.popup_riding_unlock_iv);
        popup_riding_ring_iv = (ClickImageView) findViewById(R.id.popup_riding_ring_iv);
        popup_riding_lock_iv = (ClickImageView) findViewById(R.id.popup_riding_lock_iv);
        popup_riding_return_btn = (SlidingLockView) findViewById(R.id.popup_riding_return_btn);
        popup_riding_nearby_parking_ly = (LinearLayout) findViewById(R.id.popup_riding_nearby_parking_ly);
        popup_riding_navigation_ly = (LinearLayout) findViewById(R.id.popup_riding_navigation_ly);
        popup_riding_status_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_riding_status_rl.post(new Runnable() {
                    @Override
                    public void run() {
                        if (popup_riding_control_ly.getVisibility() == View.VISIBLE) {
                            hideController();
                        } else {
                            showController();
                        }
                    }
                });
            }
        });
        popup_riding_unlock_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                showUnlockConfirmDialog();
            }
        });
        popup_riding_ring_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                if (currentBike != null) {
                    rpc_ring(currentBike.getId(), true);
                }
            }
        });
        popup_riding_lock_iv.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                showLockConfirmDialog();
            }
        });
        // Finishing the slide starts the return by fetching coupons; a plain tap only resets the
        // slider, posted so it runs after the click.
        popup_riding_return_btn.setmCallBack(new SlidingLockView.CallBack() {
            @Override
            public void onSlide(int startX) {
            }

            @Override
            public void onLocked() {
                getCoupons();
            }
        });
        popup_riding_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_riding_bike_status_iv.post(new Runnable() {
                    @Override
                    public void run() {
                        popup_riding_return_btn.resetView();

                    }
                });

            }
        });
    }

    /**
     * ========收起底部控制版面=========
     */
    public void hideController() {
        //隐藏状态API
        d.a(new View[]{popup_riding_hide_iv})
                .j(0F, 180F)
                .f()
                .a(150)
                .c(popup_riding_control_ly)
                .g(1.0F, 0.1F)
                .d(1.0F, 0.1F)
                .f()
                .a(200)
                .a(new AnimationListener.Stop() {
                    // The control area goes GONE only when its shrink animation stops; the bottom
                    // sheet stays visible.
                    @Override
                    public void onStop() {
                        //把控制API关闭
                        popup_riding_control_ly.setVisibility(View.GONE);
                        design_bottom_sheet.setVisibility(View.VISIBLE);
                    }
                })
                //显示START按钮
                .b(activity_map_user_iv, activity_map_msg_iv)
                .g(0.3F, 1F)
                .f()
                .a(300)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // The idle map buttons become visible when their animations start, so
                        // after folding both the riding sheet and the map buttons show.
                        activity_map_bottom_rl.setVisibility(View.VISIBLE);
                        activity_map_user_iv.setVisibility(View.VISIBLE);
                        activity_map_msg_iv.setVisibility(View.VISIBLE);
                    }
                })
                .b(new View[]{activity_map_control_ly})
                .c(-500, 0)
                .f()
                .a(300)
                .c(activity_map_bike_ly)
                .c(500, 0)
                .f()
                .a(300)
                .a(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        activity_map_control_ly.setVisibility(View.VISIBLE);
                        activity_map_bike_ly.setVisibility(View.VISIBLE);
                    }
                })
                .b();
    }

    /**
     * ========显示底部控制版面=========
     */
    public void showController() {
        // A hidden control area is shown with an animation; an area already visible only gets the
        // arrow image set. Either way the idle map buttons are hidden at once.
        if (popup_riding_control_ly.getVisibility() != View.VISIBLE) {
            //控制板面上扬动画
            d.a(new View[]{popup_riding_hide_iv})
                    .j(180F, 360F)
                    .f()
                    .a(150)
                    .b(popup_riding_control_ly)
                    .g(0.5F, 1.0F)
                    .d(0.5F, 1.0F)
                    .f()
                    .a(200)
                    .a(new AnimationListener.Start() {
                        @Override
                        public void onStart() {
                            //把控制版面显示出来
                            popup_riding_control_ly.setVisibility(View.VISIBLE);
                            design_bottom_sheet.setVisibility(View.VISIBLE);
                        }
                    })
                    .b();
        } else {
            popup_riding_control_ly.setVisibility(View.VISIBLE);
            popup_riding_hide_iv.setImageResource(R.drawable.btn_arrow_down);
            design_bottom_sheet.setVisibility(View.VISIBLE);
        }
        //隐藏START按钮
        activity_map_bottom_rl.setVisibility(View.GONE);

        activity_map_control_ly.setVisibility(View.GONE);

        activity_map_bike_ly.setVisibility(View.GONE);
    }

    /**
     * Return confirmation with an animated image. OK with coupons available and none picked
     * (coupon_id 0 or less) opens the coupon screen; otherwise it calls returnBike for the current
     * bike. Cancel stops the animation and closes.
     */
    private void showReturnConfirmDialog(final boolean isAvaiable) {
        View returnView = View.inflate(this, R.layout.view_dialog_return_confirm, null);
        ImageView dialog_return_confirm_iv = (ImageView) returnView.findViewById(R.id.dialog_return_confirm_iv);
        TextView dialog_return_confirm_title_tv = (TextView) returnView.findViewById(R.id.dialog_return_confirm_title_tv);
        Button dialog_return_confirm_action_ok_btn = (Button) returnView.findViewById(R.id.dialog_return_confirm_action_ok_btn);
        TextView dialog_return_confirm_action_cancel_tv = (TextView) returnView.findViewById(R.id.dialog_return_confirm_action_cancel_tv);
        // 步骤2：通过代码加入背景图片的帧动画
        dialog_return_confirm_iv.setImageResource(R.drawable.return_confirm_anim);
        // 步骤3：获得该帧动画对象
        final AnimationDrawable return_confirm_drawable = (AnimationDrawable) dialog_return_confirm_iv.getDrawable();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(returnView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
        //调用播放函数
        return_confirm_drawable.start();
        dialog_return_confirm_action_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                return_confirm_drawable.stop();
                if (isAvaiable && coupon_id <= 0) {
                    UIHelper.showCoupon(MainActivity.this, true, true);
                } else {
                    //此处调用还车
                    if (currentBike != null) {
                        returnBike(currentBike.getId());
                    }

                }
            }
        });
        dialog_return_confirm_action_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                return_confirm_drawable.stop();
            }
        });
    }

    //====预约取消弹窗=========
    private void showReserveCancelDialog() {
        // The continue button cancels the reservation; the other action only closes the dialog.
        View reserveCancelView = View.inflate(this, R.layout.view_dialog_reserve_confirm, null);
        Button dialog_lock_confirm_action_continue_btn = (Button) reserveCancelView.findViewById(R.id.dialog_lock_confirm_action_continue_btn);
        TextView dialog_reserve_confirm_action_cancel_tv = (TextView) reserveCancelView.findViewById(R.id.dialog_reserve_confirm_action_cancel_tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(reserveCancelView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_style);
        alertDialog.show();
        dialog_lock_confirm_action_continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                cancelReserve();
            }
        });
        dialog_reserve_confirm_action_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Plays a raw sound resource and releases the player when playback completes. The field keeps
     * the last player, which onDestroy releases; creation errors are printed and the sound is
     * skipped.
     */
    private void player(int resource) {
        try {
            player = MediaPlayer.create(mContext, resource);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text goes with a null background, and the go drawable with no text.
     */
    public void switchStartBtn(int flag) {
        if (flag == STATUS_RESERVE) {
            activity_map_start_tv.setText(getString(R.string.reserve_bike));
            activity_map_start_tv.setBackground(null);
        } else if (flag == STATUS_RIDE) {
            activity_map_start_tv.setText(getString(R.string.reserve_to_ride));
            activity_map_start_tv.setBackground(null);
        } else {
            activity_map_start_tv.setText(null);
            activity_map_start_tv.setBackground(getResources().getDrawable(R.drawable.btn_map_start_go));
        }
    }
    //=========蓝牙回调监听========

    /**
     * 扫描beacon，扫描结束或取消后发送还车请求
     */
    private void scanBeacon(final Long bike_id) {
        // Runs a Bluetooth search with the shared request. Each run starts a fresh list and keeps
        // devices whose name has the checked prefix. On stop or cancel the bike is marked as
        // scanned and returnBike resumes, so either ending leads to the return request.
        bluetoothClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                //搜索被打开
                beaconArrayList = new ArrayList<SearchResult>();
            }

            @Override
            public void onDeviceFounded(SearchResult device) {//搜索到新的蓝牙设备
                if (device.a().startsWith("SYX")) {
                    addDevice(device);
                }
            }

            @Override
            public void onSearchStopped() {
                scannedBikeId = bike_id;
                returnBike(bike_id);
            }

            @Override
            public void onSearchCanceled() {
                scannedBikeId = bike_id;
                returnBike(bike_id);
            }
        });
    }

    // 新增蓝牙设备
    private void addDevice(SearchResult device) {
        // Replaces an earlier result with the same b() value by the new one at the end of the
        // list. Since every add does this, the list holds at most one entry per value. A null
        // result is only logged.
        if (device == null) {
            Log.d(TAG, "device==null ");
        } else {
            for (int i = 0; i < beaconArrayList.size(); i++) {
                if (beaconArrayList.get(i).b().equals(device.b())) {
                    beaconArrayList.remove(i);
                }
            }
            beaconArrayList.add(device);
        }
    }


    /*=========蓝牙控制==========*/
    //===========发送指令===========
    public void sendCmd(final String MAC, String CMD) {
        // Writes a command in 20-character packets. packetCount is (length - 1) / 20 and the loop
        // runs packetCount + 1 times, with the rest in the last packet: 45 characters give 0-20,
        // 20-40 and 40-45; 40 give two packets; an empty command gives one empty packet. Each
        // packet is posted on a new Handler with a 100 ms delay, after ConnectDevice has started
        // or skipped a connect.
        ConnectDevice(MAC);
        int SplitLength = 20;//分包每包20字节
        int packetCount = (CMD.length() - 1) / SplitLength;
        for (int i = 0; i < packetCount + 1; i++) {
            final String data;
            if (i != packetCount)
                data = CMD.substring(i * SplitLength, (i + 1) * SplitLength);
            else
                data = CMD.substring(packetCount * SplitLength, CMD.length());
            //======发送数据===========

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothClient.write(MAC, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), data.getBytes(), new BleWriteResponse() {
                        @Override
                        public void onResponse(int code) {
                            // Only successful writes (code 0) are logged; failures are silent.
                            if (code == 0) {
                                Log.e("蓝牙成功发送数据", data);
                            }
                        }
                    });
                }
            }, 100);

        }

    }

    /**
     * Subscribes to the bike's characteristic after cancelling any earlier subscription on it.
     * Fragments are joined in the shared buffer: "$AB" then "CD!" uploads "$ABCD!" for bike_id and
     * clears it. A fragment starting with "$" drops any unfinished frame, and empty fragments are
     * ignored.
     */
    public void notifyBLE(String mac, final long bike_id) {

        unnotifyBLE(mac);

        bluetoothClient.notify(mac, UUID.fromString(serviceUUID), UUID.fromString(characterUUID),

                new BleNotifyResponse() {

                    @Override

                    public void onNotify(UUID service, UUID character, byte[] value) {

                        try {

                            String data_item = new String(value, "UTF-8");

                            if (!data_item.isEmpty()) {

                                //把前面的碎片数据拼起来

                                if (data_item.startsWith("$")) {

                                    data_from_device = "";

                                }

                                data_from_device = data_from_device + data_item;

                                if (data_item.endsWith("!")) {

                                    updateBikeInfo(data_from_device, bike_id);

                                    Log.e("【蓝牙接收数据】", data_from_device);

                                    data_from_device = "";

                                }

                            }

                        } catch (UnsupportedEncodingException e) {

                            e.printStackTrace();

                        }

                    }

                    @Override

                    public void onResponse(int code) {

                    }

                });

    }

    //=========取消通知===========
    private void unnotifyBLE(String MAC) {

        // Cancels the subscription on the same service and characteristic; success (code 0) is
        // logged.
        bluetoothClient.unnotify(MAC, UUID.fromString(serviceUUID), UUID.fromString(characterUUID), new BleUnnotifyResponse() {

            @Override

            public void onResponse(int code) {

                if (code == 0) {

                    Log.i(TAG, "Cannel Notify BLE：" + MAC);

                }

            }

        });

    }

    /**
     * Unless the bike is already connected (CONNECTED) or connecting (1), registers the status listener
     * and starts a connection with the shared options. Only a successful connect (code 0) sets
     * bt_status and stops any running BLE search. Later changes arrive through
     * mBleConnectStatusListener.
     */
    private void ConnectDevice(final String mac) {

        int status = bluetoothClient.a(mac);

        if (status != a_2.CONNECTED && status != 1) {
            //设置连接状态监听

            bluetoothClient.registerConnectStatusListener(mac, mBleConnectStatusListener);

            //=====按连接选项连接===========

            bluetoothClient.connect(mac, options, new BleConnectResponse() {

                @Override

                public void onResponse(int code, BleGattProfile data) {

                    if (code == 0) {

                        bt_status = true;
                        //停止搜索

                        bluetoothClient.stopSearch();

                        Log.e(TAG, "ble connected!");

                    } else if (code == -1) {

                        Log.e(TAG, "ble connect failed!");

                    }

                }

            });

        }

    }

    /**
     * Tears down in reverse of setup: disconnect, remove the listener ConnectDevice registered,
     * then cancel notifications.
     */
    private void DisconnectDevice(String mac) {

        bluetoothClient.disconnect(mac);

        bluetoothClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);

        unnotifyBLE(mac);

    }

    /**
     * Both callbacks are empty, so this activity does nothing when they fire.
     */
    @Override

    public void onFinish() {
    }

    @Override

    public void onCancel() {
    }

}
