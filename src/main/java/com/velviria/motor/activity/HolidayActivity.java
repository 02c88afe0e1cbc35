/*
 * Shows the user's summer rental balance and links to a summer recharge screen. setupData triggers
 * a GET of the user profile; on status 200 the response's summer_balance, if present, is written
 * into the amount text, and other statuses go to ErrorCodeUtil. The back button just finishes with
 * a slide transition.
 */
package com.velviria.motor.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.ui.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暑期租车页面
 */
public class HolidayActivity extends BaseActivity {

    private static final String TAG = HolidayActivity.class.getSimpleName();
    private Button activity_holiday_back_btn;
    private TextView activity_holiday_amount_tv;
    private Button activity_holiday_recharge_btn;

    private Context context;

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the views below can be found.
        setContentView(R.layout.activity_holiday);
        context = HolidayActivity.this;
        activity_holiday_back_btn = (Button) findViewById(R.id.activity_holiday_back_btn);
        activity_holiday_amount_tv = (TextView) findViewById(R.id.activity_holiday_amount_tv);
        activity_holiday_recharge_btn = (Button) findViewById(R.id.activity_holiday_recharge_btn);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setupView() {
        super.setupView();
        activity_holiday_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_holiday_recharge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSummerRecharge(HolidayActivity.this);
            }
        });
    }

    @Override
    public void setupData() {
        super.setupData();
        // The balance is fetched each time setupData runs, so the amount reflects the server
        // rather than any local copy.
        getUserInfo();
    }

    // 获取个人信息
    private void getUserInfo() {
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.GET, "https://api.rental.example/v1/user", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) { // 获取成功
                                JSONObject userObject = response.getJSONObject("user");
                                // isNull is true both for a missing key and for JSON null, and
                                // either leaves the text as the layout set it. For a balance of
                                // 12.5 the text reads 我的暑期余额：12.5元; a whole value like 10 prints
                                // as 10.0, since a double is concatenated.
                                if (!userObject.isNull("summer_balance")) {
                                    double summer_balance = userObject.getDouble("summer_balance");
                                    activity_holiday_amount_tv.setText("我的暑期余额：" + summer_balance + "元");
                                }
                            } else {
                                // Non-200 statuses show the server's status and message through
                                // ErrorCodeUtil.
                                new ErrorCodeUtil(context)
                                        .showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; no message is shown and the amount text is
                // left unchanged.
                error.printStackTrace();

            }
        });
        // The tag lets cancelAll(TAG) on the shared queue drop this request.
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }
}
