/*
 * Completes sign-in by SMS code for a phone number that arrives through the intent together with a
 * nonce. A 60-second countdown starts as soon as the page opens and again after each successful
 * resend; while it runs the resend button is disabled and grey. Typing the sixth character into
 * the code field posts a login with phone, code, nonce and device token. On success the user is
 * parsed with Gson, stored locally, its token saved to preferences and the main page opened. A
 * background thread drives the countdown through a main-thread handler, and the two share
 * delayTime and isStart.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.ui.VerifyEditView;
import com.velviria.motor.utils.ButtonUtil;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private Button activity_register_back_btn, activity_register_active_btn;
    private TextView activity_register_phone_tv;
    private VerifyEditView activity_register_code_et;

    private Dialog progDialog = null;

    /**
     * Seconds left in the countdown; the timer thread decrements it and the handler reads it to
     * label the button.
     */
    private int delayTime = 60;
    /**
     * True while a countdown runs; it blocks resends, and the handler clears it when it sees zero.
     */
    private boolean isStart = false;

    private String phone = null;
    /**
     * Nonce that login requires: taken from the intent, cleared when a resend starts and replaced
     * by the value in a successful smsCode response.
     */
    private String noncestr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        addListener();
        initData();
    }

    /**
     * 加载组件
     */
    void initView() {
        activity_register_back_btn = (Button) findViewById(R.id.activity_register_back_btn);
        activity_register_phone_tv = (TextView) findViewById(R.id.activity_register_phone_tv);
        activity_register_code_et = (VerifyEditView) findViewById(R.id.activity_register_code_et);
        activity_register_active_btn = (Button) findViewById(R.id.activity_register_active_btn);
        // Starts disabled; only the handler enables it, once the countdown reaches zero.
        activity_register_active_btn.setEnabled(false);
    }

    void initData() {
        phone = getIntent().getStringExtra("phone");
        noncestr = getIntent().getStringExtra("noncestr");
        activity_register_phone_tv.setText(phone);
        // The countdown starts immediately, so a resend is blocked for the first 60 seconds on the
        // page.
        setTimer();
    }

    /**
     * 添加监听器
     */
    void addListener() {
        activity_register_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_register_active_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that isFastDoubleClick reports as repeats are ignored before any other
                // check.
                if (!ButtonUtil.isFastDoubleClick()) {
                    if (isStart) {
                        ToastUtil.show(RegisterActivity.this, getString(R.string.dont_send_repeat));
                    } else {
                        // The old nonce is cleared, so a code entered before the new smsCode
                        // response arrives shows need_nonstr instead of logging in with the stale
                        // nonce.
                        noncestr = null;
                        if (StringUtil.isEmpty(phone)) {
                            ToastUtil.show(RegisterActivity.this, getString(R.string.phone_is_null));
                        } else {
                            sendCode(phone);
                        }
                    }
                }

            }
        });
        activity_register_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login fires only when the length becomes exactly 6; clearing the field after a
                // failed login gives length 0 and does not trigger it.
                if (s.length() == 6) {
                    if (activity_register_phone_tv.getText().length() > 0) {
                        // This local phone is read from the TextView, which initData filled from
                        // the intent value, and it hides the field of the same name.
                        String phone = activity_register_phone_tv.getText().toString();
                        String pin = activity_register_code_et.getText().toString();
                        if (StringUtil.isEmpty(phone)) {
                            ToastUtil.show(RegisterActivity.this, getString(R.string.phone_is_null));
                        } else if (StringUtil.isEmpty(pin)) {
                            ToastUtil.show(RegisterActivity.this, getString(R.string.pin_is_null));
                        } else if (StringUtil.isEmpty(noncestr)) {
                            ToastUtil.show(RegisterActivity.this, getString(R.string.need_nonstr));
                        } else {
                            login(phone, pin, noncestr);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * @param phone 发送验证码
     */
    void sendCode(String phone) {
        showProgressDialog(getString(R.string.sending));

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The body is a one-key JSON object built from the map, {"phone": phone}.
        JSONObject jsonObject = new JSONObject(params);

        JsonRequest<JSONObject> jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                "https://api.bikeshare.example/v1/smsCode", jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug)
                    Log.e(TAG, response.toString());
                try {
                    if (response.getInt("status") == 200) {
                        // Any countdown has ended when this runs, because sendCode is only called
                        // when isStart is false, so setTimer starts a fresh 60-second run.
                        noncestr = response.getString("noncestr");
                        setTimer();
                        ToastUtil.show(RegisterActivity.this, getString(R.string.pin_send_success));
                    } else {
                        new ErrorCodeUtil(RegisterActivity.this).showResult(response.getInt("status"), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the dialog closes on both status paths and after a
                // JSONException.
                dissmissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(RegisterActivity.this, getString(R.string.request_failed));
                dissmissProgressDialog();
            }
        });
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    /**
     * @param phone
     * @param pin
     * @param noncestr 登录
     */
    void login(String phone, String pin, String noncestr) {
        showProgressDialog(getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", pin);
        params.put("noncestr", noncestr);
        // The device token from preferences and the fixed platform value "android" go into the
        // same JSON body as the credentials.
        params.put("device_token", MyPreference.getInstance(this).getDeviceToken());
        params.put("platform", "android");
        JSONObject jsonObject = new JSONObject(params);

        JsonRequest<JSONObject> jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                "https://api.bikeshare.example/v1/login", jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                // Dismissed before parsing, so a body without the expected fields still closes the
                // dialog.
                dissmissProgressDialog();
                try {
                    if (response.getInt("status") == 200) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // The user field is read as a string and mapped by Gson onto User's
                        // fields.
                        User user = gson.fromJson(response.getString("user"),
                                User.class);
                        // The user row is stored before the token is saved and the main page
                        // opened, so both are in place when that page starts.
                        UserDBUtil.insertUser(RegisterActivity.this, user);
                        MobclickAgent.c("VELVIRIA_" + user.getId());
                        MyPreference myPreference = MyPreference.getInstance(RegisterActivity.this);
                        myPreference.putToken(user.getToken());
                        // putUnlockTip(0) resets that preference for the user who just logged in.
                        myPreference.putUnlockTip(0);
                        UIHelper.showMain(RegisterActivity.this);
                    } else {
                        new ErrorCodeUtil(RegisterActivity.this).showResult(response.getInt("status"), response.getString("message"));
                        // The field is cleared so a new 6-digit code can be typed, which triggers
                        // the watcher again.
                        activity_register_code_et.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(RegisterActivity.this, getString(R.string.request_failed));
                activity_register_code_et.setText("");
                dissmissProgressDialog();
            }
        });
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    /**
     * 设置倒计时
     */
    private void setTimer() {
        // Trace from 60: the first loop turn posts at 59 at once, the 60th turn posts at 0 after
        // about 59 seconds, the handler then resets the button, and the thread returns after one
        // more sleep because delayTime is no longer positive.
        isStart = true;
        delayTime = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    delayTime--;
                    // Only a message id is sent; the handler reads delayTime when it handles the
                    // message, not when it was sent.
                    handler.sendEmptyMessage(20001);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // isStart is checked only after the one-second sleep, so a cleared flag stops
                    // the loop at the next turn.
                    if (!isStart) {
                        return;
                    }
                    if (delayTime <= 0) {
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Built while the activity is created, so messages from the timer thread are handled on that
     * thread, where the button may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001:// 倒计时刷新
                    activity_register_active_btn.setText(getString(R.string.resend) + delayTime + "s");
                    activity_register_active_btn.setEnabled(false);
                    activity_register_active_btn.setBackground(getResources().getDrawable(R.color.colorGray));
                    // Only the message that sees zero clears isStart and restores the text,
                    // enabled state and orange background of the resend button.
                    if (delayTime == 0) {
                        isStart = false;
                        activity_register_active_btn.setText(getString(R.string.resend));
                        activity_register_active_btn.setEnabled(true);
                        activity_register_active_btn.setBackground(getResources().getDrawable(R.drawable.btn_orange));
                    }
                    break;
            }
        }
    };
    /**
     * If a dialog already exists it is shown again and content is ignored; after a dismiss the
     * next call builds a new dialog with its own text.
     */
    private void showProgressDialog(String content) {
        if (progDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog();
            progDialog = loadingDialog.createLoadingDialog(this, content);
        }
        progDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so the several callback paths can all call it.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with TAG, so their listeners are not called after the page
        // is destroyed.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }
}
