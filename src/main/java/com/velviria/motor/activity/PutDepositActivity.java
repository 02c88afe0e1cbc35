/*
 * Lets a user pay a deposit through WeChat Pay or Alipay, and shows the current deposit amount and
 * two progress icons. Views are bound in initView. initData registers the WeChat API and
 * preselects WeChat, and setupView wires the listeners and starts the ripple. Every onResume
 * reloads the amount from the server and the icons from the locally stored user. The OK button
 * reads the last known location and POSTs it with the chosen channel; the reply becomes either a
 * WeChat PayReq or an Alipay order string, whose outcome returns through handler on the main
 * thread. Every Volley request carries TAG so that onDestroy can cancel all of them together.
 */
package com.velviria.motor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.PayResult;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.widget.WaveView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutDepositActivity extends BaseActivity {
    private static final String TAG = PutDepositActivity.class.getSimpleName();

    private RefreshLayout refreshLayout;
    /**
     * Loaded by setStatus on each resume and read again by handler after a successful Alipay
     * payment to choose the next screen; it is null when no stored record matches the saved user
     * id.
     */
    private User user;
    private Context context;

    private Button back_btn, activity_put_deposit_ok_btn;
    private TextView activity_put_deposit_money_tv, activity_put_deposit_other_tv;
    private ImageView activity_process_deposit_status_iv, activity_process_identify_status_iv;
    private RelativeLayout activity_put_deposit_wechat_rl, activity_put_deposit_alipay_rl;
    private RadioButton activity_put_deposit_wechat_rb, activity_put_deposit_alipay_rb;
    private WaveView mWaveView;

    private MyPreference myPreference;

    /**
     * Shared by WXPay and Alipay: each call replaces it with a new dialog, and the success and
     * error listeners of that request both dismiss it.
     */
    private ProgressDialog progressDialog;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI msgApi;

    // PayReq 微信支付请求参数对象
    private PayReq req;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_put_deposit);

        context = this;
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        back_btn = (Button) findViewById(R.id.back_btn);
        activity_put_deposit_ok_btn = (Button) findViewById(R.id.activity_put_deposit_ok_btn);
        activity_put_deposit_wechat_rl = (RelativeLayout) findViewById(R.id.activity_put_deposit_wechat_rl);
        activity_put_deposit_alipay_rl = (RelativeLayout) findViewById(R.id.activity_put_deposit_alipay_rl);
        activity_process_deposit_status_iv = (ImageView) findViewById(R.id.activity_process_deposit_status_iv);
        activity_process_identify_status_iv = (ImageView) findViewById(R.id.activity_process_identify_status_iv);
        activity_put_deposit_other_tv = (TextView) findViewById(R.id.activity_put_deposit_other_tv);
        activity_put_deposit_wechat_rb = (RadioButton) findViewById(R.id.activity_put_deposit_wechat_rb);
        activity_put_deposit_alipay_rb = (RadioButton) findViewById(R.id.activity_put_deposit_alipay_rb);
        activity_put_deposit_money_tv = (TextView) findViewById(R.id.activity_put_deposit_money_tv);
    }

    @Override
    public void initData() {
        super.initData();
        myPreference = MyPreference.getInstance(this);
        // WeChat starts as the selected channel, while the Alipay row stays hidden until the
        // "other" text is tapped in setupView.
        activity_put_deposit_wechat_rb.setChecked(true);
        activity_put_deposit_alipay_rb.setChecked(false);
        // msgApi must be registered here before putDeposit queries getWXAppSupportAPI or WXPay
        // calls sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 加载涟漪动画
     */
    void loadAnimation() {
        mWaveView = (WaveView) findViewById(R.id.activity_put_deposit_wave_view);
        mWaveView.setDuration(3000);
        mWaveView.setSpeed(1000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(getResources().getColor(R.color.colorOrange));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();
    }

    /**
     * 进度条
     */
    void setStatus() {
        user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        // With no matching user, both icons keep whatever image the layout gave them.
        if (null != user) {
            // Any positive stored deposit marks the deposit step as done; zero or a negative value
            // shows the waiting icon.
            if (user.getDeposit() > 0.00) {
                activity_process_deposit_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_deposit));
            } else {
                activity_process_deposit_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_waiting));
            }
            if (user.getIs_identity_verified()) {
                activity_process_identify_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_identify));
            } else {
                activity_process_identify_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_waiting));
            }
        }
    }

    @Override
    public void setupView() {
        super.setupView();
        loadAnimation();

        // Alipay stays hidden behind the "other" link, and the link's listener below swaps the
        // two. No shown path hides Alipay again once it is revealed.
        activity_put_deposit_other_tv.setVisibility(View.VISIBLE);
        activity_put_deposit_alipay_rl.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_put_deposit_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putDeposit();
            }
        });

        activity_put_deposit_wechat_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio click sets both buttons, so exactly one stays checked; putDeposit
                // relies on that to pick the channel.
                activity_put_deposit_wechat_rb.setChecked(true);
                activity_put_deposit_alipay_rb.setChecked(false);
            }
        });

        activity_put_deposit_alipay_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_put_deposit_wechat_rb.setChecked(false);
                activity_put_deposit_alipay_rb.setChecked(true);
            }
        });

        activity_put_deposit_other_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_put_deposit_other_tv.setVisibility(View.GONE);
                activity_put_deposit_alipay_rl.setVisibility(View.VISIBLE);
            }
        });

        // Pull-to-refresh reloads only the amount, not the icons. getDeposit stops the spinner on
        // both success and error, so it never stays spinning.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getDeposit();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running both loads on every resume refreshes the amount and icons after the user returns
        // from the WeChat or Alipay client.
        getDeposit();
        setStatus();
        // mWaveView is only assigned in loadAnimation, so setupView must have run before this
        // point or this line throws a NullPointerException.
        mWaveView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ripple is stopped here and restarted in onResume, so it only animates while the
        // screen is visible.
        mWaveView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending request tagged with TAG, so no response callback updates this
        // screen's views after it is destroyed. Every request here must keep setTag(TAG) for this
        // to cover it.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    /**
     * 获取充值金额
     */
    void getDeposit() {
        // The query always sends 0.0 for both coordinates with WGS-84. Locale.US keeps %f printing
        // "0.000000" with a dot, whatever the device locale.
        String url = String.format(Locale.US, "https://api.deposit-service.example/v1/deposit?coordinate=%s&lng=%f&lat=%f", "WGS-84", Double.valueOf(0.0), Double.valueOf(0.0));

        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }

                try {
                    if (response.getInt("status") == 200) {
                        // The server gives the amount in hundredths, so a deposit of 29900 shows
                        // as "299.00". This String.format uses the default locale, so some locales
                        // print a comma instead of a dot.
                        activity_put_deposit_money_tv.setText(String.format("%.2f", response.getDouble("deposit") / 100));
                    } else {
                        // A missing "status", "deposit" or "message" key throws JSONException,
                        // which is only printed. finishRefresh still runs because it sits after
                        // the try block.
                        Toast.makeText(PutDepositActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshLayout.finishRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                refreshLayout.finishRefresh();
            }
        });

        request.setTag(TAG);
        int SOCKET_TIMEOUT = 5000;
        // Volley waits 5000 ms, then retries up to 2 times, growing the timeout by 1.5 times
        // itself each time: 5000, then 12500, then 31250 ms, so up to 3 attempts in all.
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 2, 1.5F));
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * 交保证金
     */
    void putDeposit() {
        double lng = 0.00;
        double lat = 0.00;

        // Recharge type 1 is stored before any request, even when WeChat turns out to be
        // unsupported and nothing is sent.
        MyPreference.getInstance(this).putRechargeType(1);

        Location location = getLocation();
        // Without a location, the payment request goes out with lng and lat left at 0.0.
        if (location == null) {
            Log.e(TAG, getString(R.string.location_is_null));
        } else {
            lng = location.getLongitude();
            lat = location.getLatitude();
        }

        if (activity_put_deposit_wechat_rb.isChecked()) {
            // WeChat payment proceeds only when the installed client reports a support level at or
            // above this constant; otherwise the user gets a toast and no request is made.
            boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
            if (isPaySupported) {
                WXPay(lng, lat, "WGS-84");
            } else {
                Toast.makeText(this, getString(R.string.uninstalled_wechat_client), Toast.LENGTH_SHORT).show();
            }
        } else if (activity_put_deposit_alipay_rb.isChecked()) {
            Alipay(lng, lat, "WGS-84");
        }
    }

    /**
     * 获取最近定位经纬度
     *
     * @return location
     */
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // 先取GPS位置，没有再取网络位置
        Location location;
        // The toast and null are returned only when both fine and coarse permission are denied;
        // either one granted allows the lookup.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), getString(R.string.location_permission), Toast.LENGTH_LONG).show();
            location = null;
        } else {
            // getLastKnownLocation returns a cached fix and does not request a new one, so both
            // providers can still give null, for example on a device that has not located itself
            // recently.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return location;
    }

    /**
     * 微信支付
     *
     * @param lng
     * @param lat
     * @param coordinate
     */
    void WXPay(double lng, double lat, String coordinate) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.put_deposit_get_payment));
        // The dialog cannot be cancelled by back or by an outside touch, so it blocks the screen
        // until the request's listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("coordinate", coordinate);
        map.put("channel", "weixin");
        // lng and lat go into the JSON body as numbers, and channel selects WeChat on the server
        // side.
        JSONObject param = new JSONObject(map);

        JsonRequest<JSONObject> request = new HttpJsonObjectRequest(Request.Method.POST, "https://api.deposit-service.example/v1/deposit", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }

                try {
                    if (response.getInt("status") == 200) {
                        // Each field of the "payment" object maps onto the PayReq. A missing key
                        // throws JSONException before sendReq, so nothing goes to WeChat, but the
                        // dialog below is still dismissed.
                        JSONObject payment = response.getJSONObject("payment");
                        req = new PayReq();
                        req.appId = payment.getString("appid");
                        req.partnerId = payment.getString("partnerid");
                        req.prepayId = payment.getString("prepayid");
                        req.nonceStr = payment.getString("noncestr");
                        req.timeStamp = payment.getString("timestamp");
                        req.packageValue = payment.getString("package");
                        req.sign = payment.getString("sign");
                        req.extData = "Android";
                        // sendReq hands the order to the WeChat client. This class does not
                        // receive the payment result; the refresh in onResume picks up any change
                        // when the user comes back.
                        msgApi.sendReq(req);
                    } else {
                        // A non-200 status is passed with the server message to ErrorCodeUtil,
                        // which turns it into user feedback.
                        new ErrorCodeUtil(PutDepositActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // context was set to this in initView, so this matches the PutDepositActivity.this
                // used in the success path.
                new ErrorCodeUtil(context).showVolleyError(error);
                progressDialog.dismiss();
            }
        });

        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * 支付宝支付
     *
     * @param lng
     * @param lat
     * @param coordinate
     */
    void Alipay(double lng, double lat, String coordinate) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.put_deposit_get_payment));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("coordinate", coordinate);
        map.put("channel", "alipay");
        JSONObject param = new JSONObject(map);

        JsonRequest<JSONObject> request = new HttpJsonObjectRequest(Request.Method.POST, "https://api.deposit-service.example/v1/deposit", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }

                try {
                    if (response.getInt("status") == 200) {
                        // For Alipay, "payment" is a plain order string passed unchanged to
                        // PayTask, unlike the object WeChat receives.
                        String payment = response.getString("payment");
                        handlePayment(payment);
                    } else {
                        new ErrorCodeUtil(PutDepositActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog is dismissed once the order string has been handed to the payment
                // thread, not when the payment finishes.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                new ErrorCodeUtil(context).showVolleyError(error);
                progressDialog.dismiss();
            }
        });

        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * 在后台线程调起支付宝支付，结果交给handler处理
     *
     * @param payInfo
     */
    private void handlePayment(final String payInfo) {

        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(PutDepositActivity.this);
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread instead of the main thread.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                // 20001 must match the case in handler, or the result is dropped without notice.
                msg.what = 20001;
                msg.obj = result;
                // Handing the result to handler moves it back to the main thread, where toasts and
                // finish may be called.
                handler.sendMessage(msg);
            }
        };

        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there. Message codes other than 20001 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001: {
                    // PayResult parses the raw string returned by the Alipay SDK. TextUtils.equals
                    // is null-safe, so a null status just matches none of the known codes.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PutDepositActivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        // Uses the user loaded by setStatus in onResume. Unverified users are sent
                        // to the identity screen before this screen closes; with no stored user it
                        // just closes.
                        if (user == null || user.getIs_identity_verified()) {
                            finish();
                            // The slide animation matches the back button's exit, but the identity
                            // branch below closes the screen without it.
                            overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                        } else {
                            UIHelper.showIdentity(PutDepositActivity.this, false);
                            finish();
                        }
                    } else {
                        // 支付未成功
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PutDepositActivity.this, getString(R.string.waiting_pay_result), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(PutDepositActivity.this, getString(R.string.pay_network_error), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PutDepositActivity.this, getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(PutDepositActivity.this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PutDepositActivity.this, getString(R.string.pay_fail_code) + resultStatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };

}
