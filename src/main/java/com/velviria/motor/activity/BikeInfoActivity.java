/*
 * Shows one bike's battery level and remaining range, taken from a serialized Bike extra, and lets
 * the user rent it. On every resume it connects to the bike over BLE, subscribes to notifications
 * and sends the bike's query command. Notified fragments are joined into frames and uploaded to
 * the server. An NFC tag read in the foreground fetches another bike from the server and moves the
 * BLE session to that bike. Renting posts a location and the BLE link state; on success it sends
 * the returned command and keeps the link open after the screen goes away.
 */
package com.velviria.motor.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.inuker.bluetooth.library.connect.listener.a_2;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Bike;
import com.velviria.motor.db.Ride;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.ImageAlertDialog;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.ui.NumberAnimTextView;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示车辆电量、续航等详细信息
 */

public class BikeInfoActivity extends BaseActivity {

    /**
     * Request code for starting this screen for a result. The screen finishes with RESULT_OK after
     * a successful rent or after status 400008.
     */
    public static final int BIKE_INFO_REQUEST_CODE = 104;
    /**
     * A single loading dialog. It is null whenever none is showing, because dismissProgressDialog
     * clears it and showProgressDialog creates it on demand.
     */
    private Dialog progDialog = null;
    private TextView activity_bike_info_id_label_tv;
    private Button activity_bike_info_back_btn;
    private NumberAnimTextView activity_bike_info_endurance_tv;
    private NumberAnimTextView activity_bike_info_electric_tv;
    private Button activity_bike_info_rent_btn;
    private ArcProgress activity_bike_info_electric_progress;
    private ArcProgress activity_bike_info_endurance_progress;
    private TextView activity_bike_info_help_tv;
    private TextView activity_bike_info_tip_label;
    /**
     * Battery level from the current Bike. It is also the target of both progress animations, and
     * a value below 1 turns the rent button grey.
     */
    private int electric;
    /**
     * Remaining range in metres. It is divided by 1000 for display.
     */
    private double endurance;
    /**
     * BLE command for this bike, sent on every resume and after an NFC switch to request live
     * data.
     */
    private String query_cmd;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private Context mContext;
    /**
     * Shared client from the application. It is used here to connect, disconnect, subscribe and
     * register the status listener.
     */
    private com.inuker.bluetooth.library.a_2 bluetoothClient;
    /**
     * MAC address that StringUtil builds from the bike's bluetooth field. Every BLE call in this
     * screen uses it, so setBikeInfo must set it before onResume runs.
     */
    private String mDeviceAddress;
    private String mDeviceName;
    private static final String TAG = BikeInfoActivity.class.getSimpleName();
    /**
     * Written by both the connect callback and the status listener. rentBike sends it as
     * bt_status, and it decides whether the unlock command is sent after renting.
     */
    private boolean connect_status = false;
    private Long bike_id;
    /**
     * Buffer that holds notification fragments between a '$' start and a '!' end.
     */
    private String data_from_device = "";
    /**
     * Fallback coordinates from the intent extras. rentBike uses them when there is no usable
     * device fix, and treats (0,0) as missing.
     */
    private double lng;
    private double lat;
    /**
     * Becomes true only after a successful rent while BLE was connected. From then on onPause and
     * onStop skip the disconnect, so the link outlives the screen.
     */
    private boolean rent = false;

    /**
     * Copies every status change into connect_status. Any status other than CONNECTED clears the
     * flag.
     */
    private final a_2 mBleConnectStatusListener = new a_2() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == com.inuker.bluetooth.library.a_2.CONNECTED) {
                connect_status = true;
            } else {
                connect_status = false;
            }
        }
    };
    /**
     * 配置蓝牙的参数
     */
    BleConnectOptions options = new BleConnectOptions.a_2()
            .a(3)
            .c(30000)
            .b(3)
            .d(20000)
            .a();

    /**
     * Order matters here. Views are bound and listeners attached before setBikeInfo fills them.
     * The Bike extra must be present, because setBikeInfo reads its fields straight away. The
     * Bluetooth enable request is only started, and no result is waited for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_info);


        mContext = getApplicationContext();
        initView();
        addListener();

        Bike bike = (Bike) getIntent().getSerializableExtra("bike");
        setBikeInfo(bike);

        bluetoothClient = MyApplication.getBluetoothClient();
        if (bluetoothClient.d()) {
            if (!bluetoothClient.a()) {
                //当手机没有开启蓝牙时，弹出提示用户对话框
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intent);
            }
        }
    }

    void initView() {
        //初始化数据
        activity_bike_info_back_btn = (Button) findViewById(R.id.activity_bike_info_back_btn);
        activity_bike_info_help_tv = (TextView) findViewById(R.id.activity_bike_info_help_tv);
        activity_bike_info_id_label_tv = (TextView) findViewById(R.id.activity_bike_info_id_label_tv);
        activity_bike_info_endurance_progress = (ArcProgress) findViewById(R.id.activity_bike_info_endurance_progress);
        activity_bike_info_electric_progress = (ArcProgress) findViewById(R.id.activity_bike_info_electric_progress);
        activity_bike_info_endurance_tv = (NumberAnimTextView) findViewById(R.id.activity_bike_info_endurance_tv);
        activity_bike_info_electric_tv = (NumberAnimTextView) findViewById(R.id.activity_bike_info_electric_tv);
        activity_bike_info_rent_btn = (Button) findViewById(R.id.activity_bike_info_rent_btn);
        activity_bike_info_tip_label = (TextView) findViewById(R.id.activity_bike_info_tip_label);
    }

    /**
     * The rent click reads bike_id, lat and lng when it is clicked. After an NFC switch it
     * therefore rents the newly loaded bike. The back button uses the same slide animation as
     * BaseActivity's back handling.
     */
    void addListener() {
        activity_bike_info_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_bike_info_help_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revertBikeTip();
            }
        });

        activity_bike_info_rent_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rentBike(bike_id, lat, lng);
            }
        });
    }

    /**
     * Copies a Bike into the fields and views. It runs again on an NFC switch, so it resets both
     * bars to 0 and starts a new animation. Location and tip visibility come from the launching
     * intent, not the Bike, so they stay the same after a switch.
     */
    void setBikeInfo(Bike bike) {
        bike_id = bike.getId();
        electric = bike.getBattery_level();
        endurance = bike.getMileage_left();
        query_cmd = bike.getCmd();
        mDeviceAddress = StringUtil.bluetoothMac(bike.getBluetooth());
        if (HttpUrl.isDebug) {
            Log.e(TAG, "Bluetooth MAC: " + mDeviceAddress);
        }
        if (HttpUrl.isDebug) {
            Log.e(TAG, "Query CMD: " + query_cmd);
        }

        // Only the view updates and the timer are inside the try block. Range is shown in km with
        // one decimal; for example, an endurance of 12345 m is shown as 12.3.
        try {
            //设置车辆编号
            activity_bike_info_id_label_tv.setText(getString(R.string.bike_id) + String.format(":%06d", bike_id));

            //车辆续航里程单位为km，原返回值单位为m，故需要转换
            //车辆续航里程，保留小数后一位
            activity_bike_info_endurance_tv.setNumberString(String.format("%.1f", endurance / 1000.0));
            activity_bike_info_electric_tv.setNumberString("" + electric);

            //以动画的形式显示电量进度条和续航里程进度条
            activity_bike_info_endurance_progress.setProgress(0);
            activity_bike_info_electric_progress.setProgress(0);
            // The Timer thread only schedules the ticks. runOnUiThread moves each progress change
            // onto the UI thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks every 30 ms after a 500 ms delay. Both bars step by one until
                            // the battery bar reaches electric, so the endurance bar also stops at
                            // electric, not at a value taken from endurance. With electric = 60
                            // that is 60 ticks, about 1.8 s after the delay; the next tick stops
                            // the timer.
                            if (activity_bike_info_electric_progress.getProgress() < electric) {
                                activity_bike_info_endurance_progress.setProgress(activity_bike_info_endurance_progress.getProgress() + 1);
                                activity_bike_info_electric_progress.setProgress(activity_bike_info_electric_progress.getProgress() + 1);
                            } else {
                                // If electric is 0 or less, the first tick cancels the timer and
                                // both bars stay at 0.
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 500, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing extra defaults to 0, and rentBike treats 0 as having no fallback location.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        if (getIntent().getBooleanExtra("showTip", false)) {
            activity_bike_info_tip_label.setVisibility(View.VISIBLE);
        } else {
            activity_bike_info_tip_label.setVisibility(View.INVISIBLE);
        }
        // A battery level below 1 only changes the button's look to grey; a click still calls
        // rentBike.
        if (electric < 1) {
            activity_bike_info_rent_btn.setBackground(getResources().getDrawable(R.drawable.btn_gray_shadow));
        } else {
            activity_bike_info_rent_btn.setBackground(getResources().getDrawable(R.drawable.btn_orange_shadow));
        }
    }

    /**
     * Shows a help dialog with a picture of the station area. Closing it changes nothing in this
     * screen.
     */
    private void revertBikeTip() {
        String tip_title = getString(R.string.dialog_scan_title);
        String tip_content = getString(R.string.dialog_scan_content);
        new ImageAlertDialog(this).builder()
                .setContentImg(R.drawable.img_station_area)
                .setCenterImg(R.drawable.dialog_attention)
                .setTitle(tip_title)
                .setMsg(tip_content)
                .setCancelable(true)
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * 连接蓝牙
     *
     * @param macAddress
     */
    private void ConnectDevice(final String macAddress) {
        // Result codes are handled as follows. Code 0 sets connect_status and stops any running
        // scan. Code -1 is only logged and leaves connect_status unchanged. Any other code is
        // ignored.
        bluetoothClient.connect(macAddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                //0 表示成功，-1 表示失败
                if (code == 0) {
                    //连接蓝牙状态
                    connect_status = true;
                    //关闭扫描
                    bluetoothClient.stopSearch();

                    Log.e(TAG, "ble connected!");
                } else if (code == -1) {
                    Log.e(TAG, "ble connect failed!");
                }
            }
        });
    }

    /**
     * 发送蓝牙指令
     *
     * @param cmd
     */
    private void sendCmd(final String cmd) {
        // Writes through the application's shared helper, not through bluetoothClient. The target
        // is always the current mDeviceAddress, so cmd must belong to that bike.
        MyApplication.writeBLE(mDeviceAddress, cmd);
    }


    /**
     * 通知BLE建立实时连接
     */
    private void notifyBLE(String macAddress) {
        // Frames arrive split across several notifications. A fragment starting with '$' throws
        // away anything buffered, and every fragment is appended. A fragment ending with '!'
        // uploads the whole frame and clears the buffer. For example, '$A,1' followed by '2,B!'
        // uploads '$A,12,B!'. The result of the subscription in onResponse is ignored.
        bluetoothClient.notify(macAddress, UUID.fromString(MyApplication.serviceUUID), UUID
                .fromString(MyApplication.characterUUID), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

                try {
                    String valueStr = new String(value, "UTF-8");
                    if (valueStr != null && valueStr.length() > 0) {
                        if (valueStr.startsWith("$")) {
                            data_from_device = "";
                        }
                        data_from_device += valueStr;
                        if (valueStr.endsWith("!")) {
                            updateBikeInfo(data_from_device);
                            Log.e("蓝牙接收数据并上传", data_from_device);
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

    @Override
    public void onNewIntent(Intent intent) {
        // Tags are handled only when the device has NFC and it is turned on. The adapter is set in
        // onStart, and foreground dispatch is active between onResume and onPause.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Ndef.get((Tag) p);
            readNfcTag(intent);
        }
    }

    /**
     * Only ACTION_NDEF_DISCOVERED intents are read. The bike id comes from the first record of the
     * first message. Exceptions there, such as a message with no records, are printed and
     * otherwise ignored.
     */
    private void readNfcTag(Intent intent) {
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            final NdefMessage[] mMessages;
            int length;
            if (rawMsgs != null) {
                length = 0;
                mMessages = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    mMessages[i] = (NdefMessage) rawMsgs[i];
                    length = length + mMessages[i].toByteArray().length;
                }
            } else {
                mMessages = null;
            }

            if (mMessages != null) {
                try {
                    String bike_tag_id = parseTextRecord(mMessages[0].getRecords()[0]);
                    getNfcBikeInfo(bike_tag_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes an NFC Forum Text record. The low 6 bits of the status byte give the length of the
     * language code, bit 7 picks UTF-16 over UTF-8, and the text follows the language code. For
     * example, the payload 0x02 'e' 'n' 'B' '1' gives length 2, language 'en' and text 'B1'. Any
     * other record type returns null, and any decoding error becomes an IllegalArgumentException.
     */
    public static String parseTextRecord(NdefRecord record) {
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            try {
                byte[] payload = record.getPayload();
                int languageCodeLength = payload[0] & 0x3F;
                String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
                String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                return text;
            } catch (Exception e) {
                throw new IllegalArgumentException();
            }
        }
        return null;
    }

    /**
     * Returns the last known GPS fix and falls back to the network provider; no new fix is
     * requested. It returns null when neither provider has a fix. It also returns null when
     * neither location permission is granted, and then shows a toast.
     */
    private Location getLocation() {
        Location l = null;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), getString(R.string.location_permission), Toast.LENGTH_LONG).show();
        } else {
            l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) {
                l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return l;
    }

    //用NFC标签中记录的信息获取车辆信息
    private void getNfcBikeInfo(String bike_tag_id) {
        // On status 200, the old bike's listener is removed and the old bike is disconnected
        // before setBikeInfo overwrites mDeviceAddress. In the other order the old bike would stay
        // connected and listened to. The new bike then goes through the same connect, subscribe,
        // listen and query steps as in onResume.
        showProgressDialog(getString(R.string.get_nfc_tag));
        HttpJsonObjectRequest getBikeInfoRequest = new HttpJsonObjectRequest(Request.Method.GET,
                String.format("https://api.rental.example/v1/bike?bike_id=%s&scan=%b", bike_tag_id, true), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e("NFC获取车辆信息", response.toString());
                        }
                        //终止对话框
                        dismissProgressDialog();
                        try {
                            if (response.getInt("status") == 200) {
                                //取出服务器返回车辆信息
                                Gson mGson = new GsonBuilder().create();
                                Bike bike = mGson.fromJson(response.getString("bike"), Bike.class);
                                //连接前先解除监听
                                bluetoothClient.unregisterConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
                                //再断开连接
                                bluetoothClient.disconnect(mDeviceAddress);
                                setBikeInfo(bike);
                                //连接蓝牙
                                ConnectDevice(mDeviceAddress);
                                //监听蓝牙
                                notifyBLE(mDeviceAddress);
                                //监听蓝牙连接状态
                                bluetoothClient.registerConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
                                //发送蓝牙查询实时信息指令
                                sendCmd(query_cmd);
                            } else {
                                ToastUtil.show(BikeInfoActivity.this, getString(R.string.try_get_nfc_tag));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(BikeInfoActivity.this, getString(R.string.invalid_nfc_tag));
                //终止对话框
                dismissProgressDialog();
            }
        });
        getBikeInfoRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(getBikeInfoRequest);
    }

    //更新自行车信息到服务器
    private void updateBikeInfo(String cmd) {
        // Uploads one raw device frame as a PUT of {bike_id, data}. It runs from the notification
        // callback, and its outcome is only logged. The map passes through Gson into a JSONObject,
        // and a JSONException there skips the upload.
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject;
        Gson mGson = new GsonBuilder().create();
        String json;
        try {
            map.put("bike_id", bike_id);
            map.put("data", cmd);
            json = mGson.toJson(map);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpJsonObjectRequest updateBikeInfoRequest = new HttpJsonObjectRequest(Request.Method.PUT,
                "https://api.rental.example/v1/bike", jsonObject,
                new Response.Listener<JSONObject>() {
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
        updateBikeInfoRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(updateBikeInfoRequest);
    }

    /**
     * Chooses the location to send. A device fix that is not (0,0) wins and is labelled WGS-84.
     * Otherwise the intent's lat/lng are sent as GCJ-02, with a toast if they are (0,0) too; the
     * request is sent anyway.
     */
    private void rentBike(Long bike_id, double lat, double lng) {
        showProgressDialog(getString(R.string.renting_ebike));
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject;
        double lng_ = lng;
        double lat_ = lat;
        String coordinate = "GCJ-02";
        Location location = getLocation();
        // For example, with no device fix and extras 31.2/121.4, those values are sent as GCJ-02.
        // A device fix of 31.23/121.47 replaces them and changes the label to WGS-84.
        if (location == null) {
            if (lng == 0 && lat == 0) {
                ToastUtil.show(mContext, getString(R.string.location_is_null));
            }
        } else {
            if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                if (lng == 0 && lat == 0) {
                    ToastUtil.show(mContext, getString(R.string.invalid_location));
                }
            } else {
                lng_ = location.getLongitude();
                lat_ = location.getLatitude();
                coordinate = "WGS-84";
            }
        }
        map.put("bike_id", bike_id);
        map.put("lng", lng_);
        map.put("lat", lat_);
        map.put("coordinate", coordinate);
        map.put("bt_status", connect_status);

        jsonObject = new JSONObject(map);
        if (HttpUrl.isDebug) {
            Log.e("租车参数", jsonObject.toString());
        }
        HttpJsonObjectRequest rentBikeRequest = new HttpJsonObjectRequest(Request.Method.POST,
                "https://api.rental.example/v1/bike/rent", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e("扫码租车", response.toString());
                        }
                        dismissProgressDialog();
                        try {
                            // On success the returned bike's cmd is sent only when connect_status
                            // is true. In that case rent is set first, so onPause and onStop,
                            // which run as finish() goes ahead, leave the link open.
                            if (response.getInt("status") == 200) {
                                //取出骑行信息
                                Gson mGson = new GsonBuilder().create();
                                Ride mRide = mGson.fromJson(response.getString("ride"), Ride.class);
                                Bike mBike = mGson.fromJson(response.getString("bike"), Bike.class);
                                String cmd = mBike.getCmd();
                                if (connect_status) {
                                    sendCmd(cmd);
                                    rent = true;
                                }
                                ToastUtil.show(mContext, getString(R.string.rent_success));
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                new ErrorCodeUtil(BikeInfoActivity.this).showResult(response.getInt("status"), response.getString("message"));
                                // ErrorCodeUtil shows status 400008, and then, as on success, the
                                // screen closes with RESULT_OK. Every other error code leaves the
                                // screen open.
                                if (response.getInt("status") == 400008) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(mContext, getString(R.string.rent_fail));
                //终止对话框
                dismissProgressDialog();
            }
        });
        rentBikeRequest.setTag(TAG);
        // The first attempt times out after 5 s. One retry is allowed, and with multiplier 1.0 its
        // timeout grows to 10 s.
        rentBikeRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MyApplication.getHttpQueue().add(rentBikeRequest);
    }

    //显示进度圈圈
    private void showProgressDialog(String msg) {
        // An existing dialog is reused as it is, so it keeps the message it was created with.
        if (progDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog();
            progDialog = loadingDialog.createLoadingDialog(this, msg);
        }
        progDialog.show();
    }

    //终止进度圈圈
    private void dismissProgressDialog() {
        // Setting progDialog to null lets the next showProgressDialog build a dialog with the new
        // message. Calling this when nothing is showing does nothing.
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The PendingIntent targets this activity class, and foreground dispatch fires it when a
        // tag is seen. It is rebuilt on every start, before onResume uses it.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
    }

    @Override
    protected void onResume() {
        // Runs the full BLE sequence every time the screen comes back: connect, subscribe,
        // register the status listener, then send query_cmd. The command is sent right after the
        // connect call, without waiting for the connect callback.
        super.onResume();

        //连接蓝牙
        ConnectDevice(mDeviceAddress);
        //监听蓝牙
        notifyBLE(mDeviceAddress);
        //监听蓝牙连接状态
        bluetoothClient.registerConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
        //发送蓝牙查询实时信息指令
        sendCmd(query_cmd);
        // Foreground dispatch is turned on here and turned off in onPause, so tags reach this
        // screen only while it is in the foreground.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        // The status listener is always removed. The bike is disconnected only when no rent went
        // through while connected.
        super.onPause();
        //解除蓝牙连接状态监听
        bluetoothClient.unregisterConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
        //未租车时断开连接
        if (!rent) {
            bluetoothClient.disconnect(mDeviceAddress);
        }
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged TAG, including a rent still in flight, so no
        // response callback runs after the activity is destroyed.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats onPause's cleanup, so the rent flag again decides whether the BLE link stays up
        // after the screen stops.
        bluetoothClient.unregisterConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
        //未租车时断开连接
        if (!rent) {
            bluetoothClient.disconnect(mDeviceAddress);
        }
    }
}
