/*
 * Lets the user unlock a bike by typing its ID instead of scanning. A six-character entry triggers
 * a GET lookup, and a 200 reply opens the bike info screen with the location from the launching
 * intent. The screen also offers a camera torch toggle, a switch to the QR scan screen and a help
 * dialog. A Bluetooth search runs while the screen is in front: onResume starts it, and onPause
 * and onStop stop it. Lookups carry TAG so onDestroy can cancel pending ones, and progDialog is
 * shared by the show and dismiss helpers. A RESULT_OK from the bike info screen finishes this
 * screen as well.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.inuker.bluetooth.library.a_2;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Bike;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.ImageAlertDialog;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.ui.VerifyEditView;
import com.velviria.motor.utils.ToastUtil;
import com.velviria.motor.zxing.camera.CameraManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualLockActivity extends BaseActivity {// 手动添加车辆界面

    /**
     * Every lookup request is tagged with this value, so onDestroy can cancel them all together.
     */
    private static final String TAG = ManualLockActivity.class.getSimpleName();

    private Button activity_manual_lock_back_btn;// 返回

    private TextView activity_manual_lock_help_tv;// 帮助

    private VerifyEditView edtTxtVerify;// 输入车辆ID控件，支持6位数字

    private TextView activity_manual_lock_bike_tv;// 手动开锁提示

    private ImageView activity_manual_bike_iv;

    private ImageView activity_manual_serial_iv;

    private Button scan_qrcode_btn;

    private Button open_flash_light_btn;

    /**
     * Null when no loading dialog is showing; created on demand by showProgressDialog.
     */
    private Dialog progDialog = null;

    // 纬度
    private double lat;

    // 经度
    private double lng;

    /**
     * Static, so its value outlives this screen and is seen by every instance of it; the flash
     * button reads it to decide between turning the torch on or off.
     */
    private static boolean lightOpen = false; // 手电筒是否点亮

    /**
     * Holds the camera opened by turnLightOn until turnLightOff releases it.
     */
    private Camera camera = null;

    private Camera.Parameters parameters = null;

    /**
     * Assigned in onCreate, which runs before onResume, so startBLEScan and the stop calls always
     * see it set.
     */
    private a_2 bluetoothClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_lock);
        initView();
        addListener();
        loadAnimation();
        // The help dialog opens automatically on entry unless HttpUrl.isDebug is set.
        if (!HttpUrl.isDebug) {
            scanQrcodeTip();
        }
        // 相机管理类初始化
        CameraManager.init(getApplication());
        bluetoothClient = MyApplication.getBluetoothClient();
        // The location defaults to 0.0 when the intent has no extras; it is only passed on to the
        // bike info screen.
        lat = getIntent().getDoubleExtra("lat", 0.0);
        lng = getIntent().getDoubleExtra("lng", 0.0);
    }

    void initView() {
        activity_manual_lock_back_btn = (Button) findViewById(R.id.activity_manual_lock_back_btn);
        activity_manual_lock_help_tv = (TextView) findViewById(R.id.activity_manual_lock_help_tv);
        edtTxtVerify = (VerifyEditView) findViewById(R.id.edtTxtVerify);
        activity_manual_lock_bike_tv = (TextView) findViewById(R.id.activity_manual_lock_bike_tv);
        activity_manual_bike_iv = (ImageView) findViewById(R.id.activity_manual_bike_iv);
        activity_manual_serial_iv = (ImageView) findViewById(R.id.activity_manual_serial_iv);
        scan_qrcode_btn = (Button) findViewById(R.id.scan_qrcode_btn);
        open_flash_light_btn = (Button) findViewById(R.id.open_flash_light_btn);
    }

    /**
     * Runs on every onResume and uses the shared client. Nothing found here is stored or returned.
     */
    void startBLEScan() {
        if (bluetoothClient.d() && !bluetoothClient.a()) {
            bluetoothClient.b();
        }
        // 先扫描一段时间，然后自动关闭扫描
        SearchRequest request = new SearchRequest.a_2().a(3000, 3).b(5000).a(2000).a();
        // 执行扫描
        bluetoothClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Only found devices are acted on: the result's device and its b() text are
                // formatted into one string and handed to the library's utility class. The start,
                // stop and cancel callbacks are empty.
                BluetoothDevice bluetoothDevice = device.a;
                com.inuker.bluetooth.library.utils.a_2.c(String.format("device for %s", device.b()) + "\n" + bluetoothDevice.toString());
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    /**
     * The bike image waits 300 ms, then shrinks from full size to 70% over 1000 ms. It is pivoted
     * at its right edge and vertical centre, and fill-after keeps it at 70%. The serial image
     * waits 500 ms, then grows from 10% to full size over 1200 ms, pivoted at its left edge, so it
     * ends at normal size without needing fill-after.
     */
    void loadAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.7f, 1, 0.7f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.setStartOffset(300);
        animationSet.setDuration(1000);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        activity_manual_bike_iv.startAnimation(animationSet);

        AnimationSet animationSet2 = new AnimationSet(true);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet2.setStartOffset(500);
        animationSet2.setDuration(1200);
        animationSet2.addAnimation(scaleAnimation2);
        activity_manual_serial_iv.startAnimation(animationSet2);
    }

    void addListener() {
        activity_manual_lock_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualLockActivity.this.finish();
                ManualLockActivity.this.overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_manual_lock_help_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrcodeTip();
            }
        });
        scan_qrcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the location from the intent again; these are the same extras that filled
                // lat and lng. This screen finishes after opening the scan screen, so the two are
                // not stacked.
                UIHelper.showUnlock(ManualLockActivity.this, getIntent().getDoubleExtra("lat", 0.0), getIntent().getDoubleExtra("lng", 0.0));
                ManualLockActivity.this.finish();
            }
        });
        open_flash_light_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the static lightOpen flag rather than the state of the camera
                // field.
                if (lightOpen) {
                    turnLightOff();
                } else {
                    turnLightOn();
                }
            }
        });
        edtTxtVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, but a lookup starts only when the length is exactly 6. For
                // example, "12345" does nothing, while "123456" hides the keyboard and calls
                // getBikeInfo("123456"). Clearing the field later gives length 0, which starts
                // nothing.
                if (s.length() == 6) {
                    closeKeyboard();
                    getBikeInfo(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 关闭键盘事件
    private void closeKeyboard() {
        // peekDecorView can return null before the window has a decor view; in that case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 打开手电筒
    private void turnLightOn() {
        // If opening the camera or setting torch mode throws, the exception is printed and
        // lightOpen stays false, so the next tap tries to turn the torch on again.
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            lightOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭手电筒
    private void turnLightOff() {
        // Does nothing when no camera was opened. Otherwise it switches the flash off and releases
        // the camera, and lightOpen becomes false only after all of these calls succeed.
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.release();
                lightOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扫描二维码提示弹出框
    private void scanQrcodeTip() {
        // The dialog is built with setCancelable(false) and a negative-button listener that does
        // nothing extra.
        new ImageAlertDialog(this).builder()
                .setContentImg(R.drawable.img_input_bikecode)
                .setCenterImg(R.drawable.dialog_attention)
                .setTitle(getString(R.string.dialog_manual_unlock_title))
                .setMsg(getString(R.string.dialog_manual_unlock_content))
                .setCancelable(false)
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Builds the lookup URL with scan fixed to false; bikeId "123456" gives
     * ".../v1/bike?bike_id=123456&scan=false".
     */
    private void getBikeInfo(String bikeId) {
        showProgressDialog(getString(R.string.get_bike_info));
        HttpJsonObjectRequest hjor = new HttpJsonObjectRequest(Request.Method.GET,
                String.format("https://api.motorshare.example/v1/bike?bike_id=%s&scan=%b",
                bikeId, false), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e("获取车辆信息", response.toString());
                }
                dismissProgressDialog();
                try {
                    // Status 200 parses the "bike" string into a Bike with Gson; any other status
                    // only shows the invalid-number toast. A missing key or bad JSON falls to the
                    // catch, which puts the failure text into the hint view.
                    int status = response.getInt("status");
                    if (status == 200) {
                        Gson gson = new GsonBuilder().create();
                        Bike bike = gson.fromJson(response.getString("bike"), Bike.class);
                        // Emptying the field before leaving lets the user type a new ID on return;
                        // the watcher ignores the resulting length of 0.
                        edtTxtVerify.setText("");
                        UIHelper.showBikeInfo(ManualLockActivity.this, bike, true, lat, lng);
                    } else {
                        ToastUtil.show(ManualLockActivity.this, getString(R.string.invalid_bike_number));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity_manual_lock_bike_tv.setText(getString(R.string.get_bike_info_failed));
                }
                // Runs after every parsed reply, success included, so the hint view becomes
                // visible whatever the status. A network error only toasts and leaves the view's
                // visibility unchanged.
                activity_manual_lock_bike_tv.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ManualLockActivity.this, getString(R.string.get_bike_info_failed));
                dismissProgressDialog();
            }
        });
        // The tag lets onDestroy cancel a lookup that is still pending.
        hjor.setTag(TAG);
        MyApplication.getHttpQueue().add(hjor);
    }

    private void showProgressDialog(String message) {
        if (progDialog == null) {
            progDialog = new LoadingDialog().createLoadingDialog(this, message);
        }
        progDialog.show();
    }

    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; any other result code keeps this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A RESULT_OK from the bike info screen also closes this screen, with the same slide
                // transition as the back button.
                case BikeInfoActivity.BIKE_INFO_REQUEST_CODE:
                    finish();
                    overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search restarts on every return to the foreground and is stopped in onPause.
        startBLEScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bluetoothClient.stopSearch();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping turns the torch off and stops the Bluetooth search, which onPause may already
        // have stopped.
        turnLightOff();
        bluetoothClient.stopSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops any lookup still queued or in flight, so its response listener
        // does not run against a destroyed screen.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }
}
