/*
 * Takes an invite code from the user and then moves on to MainActivity. The completion button
 * opens MainActivity at once when the field is empty; otherwise it sends the code in a POST to the
 * promote endpoint through the application-wide Volley queue, with the stored bearer token as
 * authorisation. A reply whose status is 200 shows a success toast and opens MainActivity, while
 * any other status and any transport failure go to ErrorCodeUtil for display. Each request is
 * tagged with the class name, so onStop can cancel any that are still pending.
 */
package com.velviria.motor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.ClearEditText;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity {

    /**
     * Serves both as the log tag and as the Volley request tag, and onStop cancels requests by
     * this same value.
     */
    private static final String TAG = InviteActivity.class.getSimpleName();
    private Button activity_invite_back_btn, activity_invite_completed_btn;
    private ClearEditText activity_invite_code_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        addListener();
    }

    void initView() {
        activity_invite_back_btn = (Button) findViewById(R.id.activity_invite_back_btn);
        activity_invite_code_et = (ClearEditText) findViewById(R.id.activity_invite_code_et);
        activity_invite_completed_btn = (Button) findViewById(R.id.activity_invite_completed_btn);

    }

    /**
     * Must run after initView, because it dereferences the view fields that initView assigns.
     */
    void addListener() {

        activity_invite_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_invite_completed_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String inviteCode = activity_invite_code_et.getText().toString();
                // An empty field sends no request and goes straight to MainActivity.
                if (StringUtil.isEmpty(inviteCode)) {
                    luncherMain();
                    return;
                }
                setInviteCode(inviteCode);
            }
        });

        activity_invite_code_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    void setInviteCode(String inviteCode) {
        // Uri.encode percent-escapes the code so that characters such as &, = or spaces cannot
        // break the query; for example "a&b" is sent as "a%26b".
        String url = String.format("https://api.motorshare.example/user/promote?action=invite&by=%s", Uri.encode(inviteCode));
        // The body argument is null, so the code travels only in the URL.
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {

                if (HttpUrl.isDebug) {
                    Log.e(TAG, arg0.toString());
                }

                try {
                    // getInt throws JSONException when "status" is missing or not numeric; the
                    // catch below prints it, and the user sees no message and stays on this
                    // screen.
                    if (arg0.getInt("status") == 200) {
                        ToastUtil.show(InviteActivity.this, "恭喜，注册完成！");
                        luncherMain();
                    } else {
                        new ErrorCodeUtil(InviteActivity.this).showResult(arg0.getInt("status"), arg0.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Whichever branch matches, control reaches the printout and the ErrorCodeUtil
                // call below, so every error type is shown the same way.
                if (arg0 instanceof NetworkError) {
                } else if (arg0 instanceof ServerError) {
                } else if (arg0 instanceof AuthFailureError) {
                } else if (arg0 instanceof ParseError) {
                } else if (arg0 instanceof NoConnectionError) {
                } else if (arg0 instanceof TimeoutError) {

                }
                System.out.println("请求失败" + arg0);
                new ErrorCodeUtil(InviteActivity.this).showVolleyError(arg0);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + MyPreference.getInstance(InviteActivity.this).getToken());
                return headers;
            }

        };
        // This tag is what the cancelAll call in onStop matches.
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }
    
    void luncherMain(){		
		Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already on the back stack, the
        // activities above it, this one included, are finished and it is brought forward;
        // otherwise a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Once a request is cancelled here, Volley delivers neither callback, so a late reply
        // cannot toast or navigate from a screen that is no longer visible.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }
}
