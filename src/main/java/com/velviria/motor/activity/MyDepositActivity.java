/*
 * Shows the user's deposit from the local database and refreshes it from the server each time the
 * screen resumes. onResume first renders the stored User through setAccount. loadUser then fetches
 * the user, stores it with UserDBUtil.insertUser and calls setAccount again to show the fresh
 * figure. The action button uses the user field that setAccount last read to choose between
 * charging and refunding. Requests carry TAG and are cancelled in onStop.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDepositActivity extends BaseActivity { // 我的押金


    private Button activity_my_deposit_back_btn;// 返回

    private TextView activity_my_deposit_description_tv;// 使用说明

    private TextView activity_my_deposit_money_tv;

    private TextView activity_my_deposit_refund_tv;

    private static final String TAG = MyDepositActivity.class.getSimpleName();

    /**
     * Stays null when no local record exists for the stored user id; while null, the action button
     * does nothing and the texts keep their layout values.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        initView();
        addListener();
    }

    void initView() {
        activity_my_deposit_back_btn = (Button) findViewById(R.id.activity_my_deposit_back_btn);
        activity_my_deposit_description_tv = (TextView) findViewById(R.id.activity_my_deposit_description_tv);
        activity_my_deposit_money_tv = (TextView) findViewById(R.id.activity_my_deposit_money_tv);
        activity_my_deposit_refund_tv = (TextView) findViewById(R.id.activity_my_deposit_refund_tv);
    }

    void addListener() {
        activity_my_deposit_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_my_deposit_description_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退还押金协议
                UIHelper.showHtml(MyDepositActivity.this, getString(R.string.refund_deposit_agreement),
                        "https://api.motorshare.example/static/agreement/deposit_refund.html");
            }
        });
        activity_my_deposit_refund_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deposit of zero or less opens the charge screen; any positive amount opens the
                // refund screen. For example, 0 leads to charging and 19900 leads to refunding.
                if (user != null) {
                    if (user.getDeposit() <= 0.00) {
                        // 充值押金
                        UIHelper.showPutDeposit(MyDepositActivity.this);
                    } else {
                        // 退还押金
                        UIHelper.showRefundDeposit(MyDepositActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored figures at once, then asks the server for fresh ones.
        setAccount();
        loadUser();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any user load still pending; since onResume starts a new one, coming back
        // refetches.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    void setAccount() {
        user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        if (user != null) {
            // The stored amount is divided by 100 and printed with two decimals, so 19900 shows
            // "199.00" and 5 shows "0.05". The button label uses the same zero-or-less rule as the
            // click handler.
            activity_my_deposit_money_tv.setText(String.format("%.2f", user.getDeposit() / 100.00));
            if (user.getDeposit() <= 0.00) {
                activity_my_deposit_refund_tv.setText(getString(R.string.charge_deposit));
            } else {
                activity_my_deposit_refund_tv.setText(getString(R.string.refund));
            }
        }
    }

    void loadUser() {
        HttpJsonObjectRequest hjor = new HttpJsonObjectRequest(Request.Method.GET, "https://api.motorshare.example/v1/user", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            int status = response.getInt("status");
                            if (status == 200) {
                                Gson gson = new GsonBuilder().create();
                                String userJson = response.getString("user");
                                // The fetched user is saved first, and setAccount then re-reads it
                                // from the database by the stored user id, so the screen and the
                                // button use the same record.
                                UserDBUtil.insertUser(MyDepositActivity.this, gson.fromJson(userJson, User.class));
                                setAccount();
                            } else {
                                // Any other status is passed with the server message to
                                // ErrorCodeUtil; a reply without "message" throws here and is
                                // caught below.
                                new ErrorCodeUtil(MyDepositActivity.this).showResult(
                                        response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the screen keeps showing the stored values.
                Log.e(TAG, error.toString());
            }
        });
        hjor.setTag(TAG);
        MyApplication.getHttpQueue().add(hjor);
    }
}
