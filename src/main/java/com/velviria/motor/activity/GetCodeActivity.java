/*
 * First registration step: the user types a phone number, and the next button is enabled only when
 * the field holds exactly 11 characters. A tap (fast repeats are dropped) posts the number to the
 * SMS-code endpoint. A status of 200 stores the reply's noncestr and opens the register screen
 * with the phone and that nonce. Any other status goes to ErrorCodeUtil with the server's message.
 * Every request carries the class tag, so onDestroy cancels whatever is still pending. The service
 * link opens the registration agreement page.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.os.Bundle;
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
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.ClearEditText;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.ButtonUtil;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity {
    /**
     * Serves both as the log tag and as the request tag that onDestroy cancels by.
     */
    private final static String TAG = GetCodeActivity.class.getSimpleName();
    private Button activity_get_code_back_btn;
    private ClearEditText activity_get_code_phone_et;
    private Button activity_get_code_next_btn;
    private TextView activity_get_code_service_tv;
    private Dialog progDialog = null;
    /**
     * Cleared on every tap before sending and set only by a 200 reply, so it never holds a nonce
     * from an earlier attempt once a new request starts.
     */
    private String noncestr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        initView();
        addListener();
    }

    void initView() {
        activity_get_code_back_btn = findViewById(R.id.activity_get_code_back_btn);
        activity_get_code_phone_et = findViewById(R.id.activity_get_code_phone_et);
        activity_get_code_next_btn = findViewById(R.id.activity_get_code_next_btn);
        activity_get_code_service_tv = findViewById(R.id.activity_get_code_service_tv);
        // Starts disabled; only the text watcher turns it on.
        activity_get_code_next_btn.setEnabled(false);
    }

    void addListener() {
        activity_get_code_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_get_code_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within ButtonUtil's window are ignored, so one burst of taps sends
                // one SMS request.
                if (ButtonUtil.isFastDoubleClick()) {
                    return;
                }
                final String phone = activity_get_code_phone_et.getText().toString();
                noncestr = null;
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(GetCodeActivity.this, getString(R.string.phone_is_null));
                } else {
                    sendCode(phone);
                }
            }
        });

        activity_get_code_service_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHtml(GetCodeActivity.this, getString(R.string.register_agreement),
                        "https://api.rental.example/static/agreement/register_protocol.html");
            }
        });

        activity_get_code_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not digits: 10 characters disable the button, 11 enable it,
                // and a twelfth disables it again.
                if (s.length() == 11) {
                    activity_get_code_next_btn.setEnabled(true);
                    activity_get_code_next_btn.setBackground(getResources().getDrawable(R.drawable.btn_orange));
                } else {
                    activity_get_code_next_btn.setEnabled(false);
                    activity_get_code_next_btn.setBackground(getResources().getDrawable(R.color.colorGray));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void sendCode(final String phone) {
        showProgressDialog(getString(R.string.sending));
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        // The body is a JSON object with the single key phone, e.g. {"phone":"13800000000"}.
        JSONObject jsonObject = new JSONObject(params);

        JsonRequest<JSONObject> request = new HttpJsonObjectRequest(Request.Method.POST, "https://api.rental.example/v1/smsCode", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Replies are logged only when the debug flag is set.
                        if (HttpUrl.isDebug)
                            Log.e(TAG, response.toString());
                        // The dialog is closed before parsing, so it disappears even if the reply
                        // lacks a field.
                        dissmissProgressDialog();
                        try {
                            // A missing status or noncestr throws JSONException, which is only
                            // printed; the user then sees no toast and stays on this screen.
                            if (response.getInt("status") == 200) {
                                noncestr = response.getString("noncestr");
                                ToastUtil.show(GetCodeActivity.this, getString(R.string.pin_send_success));
                                UIHelper.showRegister(GetCodeActivity.this, phone, noncestr);
                            } else {
                                // Non-200 codes are passed with the server's message, so
                                // ErrorCodeUtil decides what the user sees.
                                new ErrorCodeUtil(GetCodeActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures get one generic toast, whatever the cause.
                ToastUtil.show(GetCodeActivity.this, getString(R.string.request_failed));
                dissmissProgressDialog();
            }
        });
        // The tag lets onDestroy cancel this request together with any others from this screen.
        request.setTag(TAG);
        // The request is sent through the app-wide queue, which is why the tag is needed to cancel
        // only this screen's requests.
        MyApplication.getHttpQueue().add(request);

    }

    /**
     * An existing dialog is reused with its first message; dissmissProgressDialog resets the field
     * so the next call builds a fresh one.
     */
    private void showProgressDialog(String message) {
        if (progDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog();
            progDialog = loadingDialog.createLoadingDialog(this, message);
        }
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley delivers no callbacks for cancelled requests, so replies that arrive after
        // the page is destroyed never touch this activity's views.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }
}
