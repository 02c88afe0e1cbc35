/*
 * Profile screen showing the phone number, nickname, identity verification state and deposit
 * state. The nickname, identity and deposit rows open their own screens. Each onResume first shows
 * the user cached in the local database under the current user id, then fetches the user from the
 * server, stores it and redraws. Changes made on those other screens therefore appear on return.
 * Requests carry TAG and are cancelled in onStop.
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
 * 个人信息：手机号、昵称（点击修改）、实名认证和押金状态
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, and the tag that onStop passes to cancelAll.
     */
    private static final String TAG = UserActivity.class.getSimpleName();

    private TextView activity_user_phone_tv, activity_user_nick_tv, activity_user_identity_tv, activity_user_deposit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        activity_user_phone_tv = (TextView) findViewById(R.id.activity_user_phone_tv);
        activity_user_nick_tv = (TextView) findViewById(R.id.activity_user_nick_tv);
        activity_user_identity_tv = (TextView) findViewById(R.id.activity_user_identity_tv);
        activity_user_deposit_tv = (TextView) findViewById(R.id.activity_user_deposit_tv);
        // Four views share this activity as their listener; onClick tells them apart by reference.
        activity_user_nick_tv.setOnClickListener(this);
        activity_user_identity_tv.setOnClickListener(this);
        activity_user_deposit_tv.setOnClickListener(this);
        findViewById(R.id.activity_user_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The registered views are the three rows and the back button, so the final else is
        // reached only by the back button.
        if (v == activity_user_nick_tv) {
            UIHelper.showNick(this);
        } else if (v == activity_user_identity_tv) {
            UIHelper.showIdentity(this, true);
        } else if (v == activity_user_deposit_tv) {
            UIHelper.showMyDeposit(this);
        } else {
            onBackPressed();
        }
    }

    /**
     * 从修改昵称、认证、押金页面返回时刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The cached copy is shown first so the fields are filled while the request runs; if
        // nothing is cached, setUser gets null and the fields keep their layout text.
        setUser(UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId()));
        // Runs on every resume, so a request is sent each time the user returns here.
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by tag means a response that arrives after the screen stops is not delivered
        // to these callbacks.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    void setUser(User user) {
        // A null user, meaning no cached row yet, leaves every field as it was.
        if (user != null) {
            activity_user_phone_tv.setText(getString(R.string.screens_phone, user.getPhone()));
            activity_user_nick_tv.setText(getString(R.string.screens_nick, user.getNickname()));
            activity_user_identity_tv.setText(getString(R.string.screens_identity,
                    getString(user.getIs_identity_verified() ? R.string.screens_identity_yes : R.string.screens_identity_no)));
            activity_user_deposit_tv.setText(getString(R.string.screens_deposit,
                    getString(user.getDeposit() > 0 ? R.string.screens_deposit_yes : R.string.screens_deposit_no)));
        }
    }

    /**
     * 获取用户（认证、押金状态可能已在其他页面改变）
     */
    void loadData() {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.scooter-share.example/v1/user", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) {
                                // getString on a nested object returns its JSON text, which Gson
                                // then maps onto User.
                                User user = new GsonBuilder().create().fromJson(response.getString("user"), User.class);
                                // Stored before display, so the next onResume starts from this
                                // fresh copy.
                                UserDBUtil.insertUser(UserActivity.this, user);
                                setUser(user);
                            } else {
                                new ErrorCodeUtil(UserActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and the cached values stay on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are shown through ErrorCodeUtil, and the cached values
                // stay on screen.
                new ErrorCodeUtil(UserActivity.this).showVolleyError(error);
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
