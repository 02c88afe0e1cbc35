/*
 * Personal center that shows the phone number, level and points, and opens the account screens.
 * Each time the screen resumes it first draws the locally cached user, then loadData fetches the
 * user with its level from the server. A 200 response is saved to the local user table and drawn
 * through setUser. Requests carry TAG and are cancelled in onStop, so a pending response is
 * dropped once the screen stops. The activity itself is the single click listener for every
 * navigation view.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * 个人中心：用户的手机号、等级和积分，以及各账户页面的入口
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PersonalActivity.class.getSimpleName();

    private TextView activity_personal_phone_tv, activity_personal_level_tv, activity_personal_points_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initView();
    }

    void initView() {
        activity_personal_phone_tv = (TextView) findViewById(R.id.activity_personal_phone_tv);
        activity_personal_level_tv = (TextView) findViewById(R.id.activity_personal_level_tv);
        activity_personal_points_tv = (TextView) findViewById(R.id.activity_personal_points_tv);
        // Each id here is routed to onClick. An id with no branch there falls through to
        // onBackPressed.
        int[] ids = {R.id.activity_personal_back_btn, R.id.activity_personal_user_tv, R.id.activity_personal_wallet_tv,
                R.id.activity_personal_trips_tv, R.id.activity_personal_deposit_tv, R.id.activity_personal_invite_tv,
                R.id.activity_personal_guide_tv, R.id.activity_personal_setting_tv};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_personal_user_tv) {
            UIHelper.showUser(this);
        } else if (id == R.id.activity_personal_wallet_tv) {
            UIHelper.showWallet(this);
        } else if (id == R.id.activity_personal_trips_tv) {
            UIHelper.showMyTrips(this);
        } else if (id == R.id.activity_personal_deposit_tv) {
            UIHelper.showMyDeposit(this);
        } else if (id == R.id.activity_personal_invite_tv) {
            UIHelper.showInviteFriends(this);
        } else if (id == R.id.activity_personal_guide_tv) {
            UIHelper.showGuide(this);
        } else if (id == R.id.activity_personal_setting_tv) {
            UIHelper.showSetting(this);
        } else {
            // The back button reaches this branch, as would any id added to the array without a
            // branch of its own.
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached user fills the views at once, and loadData overwrites them when the server
        // answers. Doing this in onResume also refreshes the values after returning from any
        // screen opened here.
        setUser(UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId()));
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same TAG that loadData sets, so callbacks do not update the views of a stopped
        // screen.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    /**
     * A null user changes nothing. A user without current_level updates phone and points but
     * leaves the level text as it was.
     */
    void setUser(User user) {
        if (user != null) {
            activity_personal_phone_tv.setText(getString(R.string.screens_phone, user.getPhone()));
            activity_personal_points_tv.setText(getString(R.string.screens_points, user.getTotal_points()));
            if (user.getCurrent_level() != null) {
                activity_personal_level_tv.setText(getString(R.string.screens_level, user.getCurrent_level().getName()));
            }
        }
    }

    /**
     * 获取用户及其等级
     */
    void loadData() {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.scooter-share.example/v1/user/level", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) {
                                // The same parsed object is both stored and drawn, so the views
                                // match the saved record.
                                User user = new GsonBuilder().create().fromJson(response.getString("user"), User.class);
                                UserDBUtil.insertUser(PersonalActivity.this, user);
                                setUser(user);
                            } else {
                                new ErrorCodeUtil(PersonalActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCodeUtil(PersonalActivity.this).showVolleyError(error);
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
