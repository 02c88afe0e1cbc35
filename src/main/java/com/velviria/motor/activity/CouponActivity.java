/*
 * Shows the user's coupons and, when opened with check_ride, lets the caller pick one as the
 * activity result. onCreate reads the is_avaiable and check_ride extras, builds the list and calls
 * loadData to fetch coupons from the server. On a 200 status the local coupon table is replaced
 * and showCoupons redraws the list from that table. couponList and the adapter rows are filled in
 * the same order, so a clicked position indexes straight into couponList. Every result uses
 * RESULT_OK, and the coupon_id extra carries the choice.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Coupon;
import com.velviria.motor.db.CouponDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表。还车时（check_ride）点选一张返回其 coupon_id，"不使用"返回 0，返回键返回 -1。
 */
public class CouponActivity extends BaseActivity {
    private static final String TAG = CouponActivity.class.getSimpleName();

    /**
     * Both flags are sent as query parameters in loadData; check_ride also decides whether rows
     * and the 'none' entry return a result.
     */
    private boolean is_avaiable, check_ride;
    private List<Coupon> couponList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Missing extras default to false, which hides the 'none' entry and makes row clicks do
        // nothing.
        is_avaiable = getIntent().getBooleanExtra("is_avaiable", false);
        check_ride = getIntent().getBooleanExtra("check_ride", false);
        initView();
        loadData();
    }

    void initView() {
        ListView listView = (ListView) findViewById(R.id.activity_coupon_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        View none = findViewById(R.id.activity_coupon_none_tv);
        none.setVisibility(check_ride ? View.VISIBLE : View.GONE);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside check_ride a row click is ignored, so the list is view-only.
                if (check_ride) {
                    select(couponList.get(position).getId());
                }
            }
        });
        findViewById(R.id.activity_coupon_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the result and closes at once. The 'none' entry passes 0, and a row passes its coupon's
     * id.
     */
    void select(int couponId) {
        setResult(RESULT_OK, new Intent().putExtra("coupon_id", couponId));
        finish();
    }

    @Override
    public void onBackPressed() {
        // MainActivity shows its return dialog again for -1
        if (check_ride) {
            // Set before super.onBackPressed finishes the activity, so the caller receives it.
            // Without check_ride no result is set.
            setResult(RESULT_OK, new Intent().putExtra("coupon_id", -1));
        }
        super.onBackPressed();
    }

    void showCoupons() {
        // The list is read back from the local table rather than from the response, so it shows
        // what insertJSONArray stored. couponList is replaced together with the rows, so item
        // clicks keep matching.
        couponList = CouponDBUtil.queryList(this);
        adapter.clear();
        // Each row formats the subject, amount_off divided by 100.0 and expire_time through
        // screens_coupon_item. For example, 1500 is shown as 15.0.
        for (Coupon coupon : couponList) {
            // 金额以分为单位
            adapter.add(getString(R.string.screens_coupon_item, coupon.getSubject(), coupon.getAmount_off() / 100.0, coupon.getExpire_time()));
        }
    }

    void loadData() {
        // %b writes each flag as true or false, for example is_avaiable=true&check_ride=false.
        String url = String.format("https://api.scooter-share.example/v1/user/coupons?is_avaiable=%b&check_ride=%b", is_avaiable, check_ride);
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                try {
                    if (response.getInt("status") == 200) {
                        // Delete then insert swaps the cached coupons for the server's list. A
                        // non-200 status or a JSON error leaves the cache and the list as they
                        // were.
                        CouponDBUtil.deleteAllCoupon(CouponActivity.this);
                        CouponDBUtil.insertJSONArray(CouponActivity.this, response.getJSONArray("user_coupons"));
                        showCoupons();
                    } else {
                        new ErrorCodeUtil(CouponActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCodeUtil(CouponActivity.this).showVolleyError(error);
            }
        });
        // The tag lets this screen's requests be cancelled together through the shared queue.
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
