/*
 * Lets the user pick a top-up amount and pay with Alipay or WeChat. On start it draws the amounts
 * cached in the local table, then loadData fetches the current list and replaces the table on a
 * 200 status. recharge posts the chosen amount id and channel. The server's payment field is
 * either a string passed to Alipay's PayTask on a worker thread, or an object whose fields fill a
 * WeChat PayReq sent through msgApi. Alipay results come back through handler on the main thread
 * and become toasts.
 */
package com.velviria.motor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.RechargeAmount;
import com.velviria.motor.db.RechargeAmountDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.PayResult;
import com.velviria.motor.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：选择充值金额，通过微信或支付宝支付
 */
public class RechargeActivity extends BaseActivity {
    private static final String TAG = RechargeActivity.class.getSimpleName();

    private ListView activity_recharge_lv;
    private RadioButton activity_recharge_alipay_rb;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the amounts in adapter order, so the checked list position indexes it directly. It is
     * replaced on every showAmounts call.
     */
    private List<RechargeAmount> amountList;
    /**
     * A new dialog is created on each recharge call; it cannot be cancelled and is dismissed in
     * both response callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Built and registered in initData before any recharge. recharge uses it to check the WeChat
     * client and to send the request.
     */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initData();
        loadData();
    }

    void initView() {
        activity_recharge_lv = (ListView) findViewById(R.id.activity_recharge_lv);
        activity_recharge_alipay_rb = (RadioButton) findViewById(R.id.activity_recharge_alipay_rb);
        // The single-choice row layout shows the checked state that recharge reads with
        // getCheckedItemPosition.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        activity_recharge_lv.setAdapter(adapter);
        findViewById(R.id.activity_recharge_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_recharge_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    void initData() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        showAmounts();
    }

    void showAmounts() {
        // Reading from the table lets cached amounts appear before the network answers, and it
        // keeps amountList aligned with the rows.
        amountList = RechargeAmountDBUtil.queryList(this);
        adapter.clear();
        for (RechargeAmount amount : amountList) {
            adapter.add(amount.getSubject());
        }
    }

    void loadData() {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.scooter-share.example/v1/recharge/amounts", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) {
                                // Delete then insert swaps in the server's amounts. A non-200
                                // status or a JSON error keeps the cached ones.
                                RechargeAmountDBUtil.deleteAllRechargeAmount(RechargeActivity.this);
                                RechargeAmountDBUtil.insertJSONArray(RechargeActivity.this, response.getJSONArray("amounts"));
                                showAmounts();
                            } else {
                                new ErrorCodeUtil(RechargeActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCodeUtil(RechargeActivity.this).showVolleyError(error);
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * 下单后调起微信或支付宝
     */
    void recharge() {
        // INVALID_POSITION means no row is checked, so the user is asked to choose and no order is
        // made.
        int position = activity_recharge_lv.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            ToastUtil.show(this, getString(R.string.screens_recharge_choose));
            return;
        }
        // If the Alipay button is not checked, WeChat is used.
        final boolean alipay = activity_recharge_alipay_rb.isChecked();
        // For WeChat, a client whose supported API level is below this threshold is turned away
        // before any order is posted. Alipay skips this check.
        if (!alipay && msgApi.getWXAppSupportAPI() < 0x22000001) {
            ToastUtil.show(this, getString(R.string.uninstalled_wechat_client));
            return;
        }
        JSONObject param = new JSONObject();
        try {
            // If building the body throws, only the trace is printed and the order is still
            // posted.
            param.put("amount_id", amountList.get(position).getId());
            param.put("channel", alipay ? "alipay" : "weixin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.put_deposit_get_payment));
        progressDialog.setCancelable(false);
        progressDialog.show();
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.POST, "https://api.scooter-share.example/v1/recharge", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            // A non-200 status only shows the server's message; the dialog is
                            // still dismissed below.
                            if (response.getInt("status") != 200) {
                                new ErrorCodeUtil(RechargeActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            } else if (alipay) {
                                // For Alipay the payment value is read as a string, and for WeChat
                                // as an object, so its shape depends on the channel sent.
                                handlePayment(response.getString("payment"));
                            } else {
                                JSONObject payment = response.getJSONObject("payment");
                                PayReq req = new PayReq();
                                req.appId = payment.getString("appid");
                                req.partnerId = payment.getString("partnerid");
                                req.prepayId = payment.getString("prepayid");
                                req.nonceStr = payment.getString("noncestr");
                                req.timeStamp = payment.getString("timestamp");
                                req.packageValue = payment.getString("package");
                                req.sign = payment.getString("sign");
                                req.extData = "Android";
                                // sendReq hands the request to the WeChat client; this class does
                                // not handle the WeChat payment result.
                                msgApi.sendReq(req);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a JSONException, because the catch falls through to
                        // here, so the dialog never stays up after a response.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCodeUtil(RechargeActivity.this).showVolleyError(error);
                progressDialog.dismiss();
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * 支付宝支付会阻塞，在后台线程调起，结果交给handler
     */
    private void handlePayment(final String payInfo) {
        // The worker posts PayTask's raw result string as msg.obj with what 20001. handleMessage
        // reads only obj and ignores what.
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(RechargeActivity.this).pay(payInfo, true);
                handler.sendMessage(handler.obtainMessage(20001, result));
            }
        }.start();
    }

    /**
     * This handler is created during construction on the main thread with the no-argument
     * constructor, so it binds to the main looper. Its toasts and onBackPressed therefore run on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayResult parses the string from PayTask, and only its resultStatus chooses the
            // message.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            // Only status 9000 closes the screen. Statuses 8000, 6002, 6001 and 4000 each show
            // their own message and keep the screen open. Any other status shows pay_fail_code
            // followed by the status.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.show(RechargeActivity.this, getString(R.string.pay_success));
                onBackPressed();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.show(RechargeActivity.this, getString(R.string.waiting_pay_result));
            } else if (TextUtils.equals(resultStatus, "6002")) {
                ToastUtil.show(RechargeActivity.this, getString(R.string.pay_network_error));
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.show(RechargeActivity.this, getString(R.string.pay_cancel));
            } else if (TextUtils.equals(resultStatus, "4000")) {
                ToastUtil.show(RechargeActivity.this, getString(R.string.pay_fail));
            } else {
                ToastUtil.show(RechargeActivity.this, getString(R.string.pay_fail_code) + resultStatus);
            }
        }
    };
}
