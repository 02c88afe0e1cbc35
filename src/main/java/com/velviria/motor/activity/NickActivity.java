/*
 * Edits the signed-in user's nickname. onCreate prefills the field from the local user record
 * found by the id stored in MyPreference. The save button trims the text and passes it to
 * saveNick, which sends it in a PUT. On a 200 status the returned user replaces the local record,
 * a toast confirms the save and the screen closes; any other status is shown through
 * ErrorCodeUtil.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class NickActivity extends BaseActivity {
    private static final String TAG = NickActivity.class.getSimpleName();

    private EditText activity_nick_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick);
        activity_nick_et = (EditText) findViewById(R.id.activity_nick_et);
        User user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        // With no stored user the field starts empty; saving still works because the request does
        // not read the local record.
        if (user != null) {
            activity_nick_et.setText(user.getNickname());
        }
        findViewById(R.id.activity_nick_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.activity_nick_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as is, and an empty string is not blocked here.
                saveNick(activity_nick_et.getText().toString().trim());
            }
        });
    }

    void saveNick(String nickname) {
        JSONObject param = new JSONObject();
        // If put throws, the trace is only printed and the request still goes out with whatever
        // param holds.
        try {
            param.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.PUT, "https://api.scooter-share.example/v1/user", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) {
                                // The server's user JSON is parsed with Gson and stored, so other
                                // screens that read UserDBUtil see the new nickname.
                                UserDBUtil.insertUser(NickActivity.this, new GsonBuilder().create().fromJson(response.getString("user"), User.class));
                                ToastUtil.show(NickActivity.this, getString(R.string.screens_nick_saved));
                                // The screen closes only after success, so it stays open for
                                // another try when the server rejects the name.
                                onBackPressed();
                            } else {
                                new ErrorCodeUtil(NickActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new ErrorCodeUtil(NickActivity.this).showVolleyError(error);
            }
        });
        // Tagging groups this request with the screen's other requests in the shared queue.
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
