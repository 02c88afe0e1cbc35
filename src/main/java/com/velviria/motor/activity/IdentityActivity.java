/*
 * Collects a real name and ID number, posts them for identity verification, and shows deposit and
 * verification progress as status icons. The icons are recomputed from the locally stored user on
 * every onResume. A WaveView animation runs while the screen is visible: it is started in
 * loadAnimation and onResume and stopped in onStop. The request goes through the shared Volley
 * queue tagged with TAG, which onDestroy uses to cancel it. On success the activity either
 * finishes or opens the UIHelper.showMarkerCluster screen, depending on the addIdentity extra, and
 * tapping the foreign layout logs the user into the YW IM kit and opens a service chat.
 */
package com.velviria.motor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.alibaba.LoginSampleHelper;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.widget.WaveView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityActivity extends BaseActivity {

    private static final String TAG = IdentityActivity.class.getSimpleName();


    private Button activity_identity_back_btn, activity_identity_tocheck_btn;
    private EditText activity_identity_name_et, activity_identity_idcard_et;

    private ImageView activity_process_deposit_status_iv, activity_process_identify_status_iv;

    /**
     * Created anew for each submission and dismissed in both the response and the error listener.
     */
    private ProgressDialog progressDialog = null;
    private LinearLayout activity_identity_foreign_ly;

    private WaveView mWaveView;

    /**
     * Refreshed by setStatus on every resume; null leaves the icons unchanged and makes the
     * foreign-layout tap do nothing.
     */
    private User user;

    /**
     * Read from the intent with default false; true makes a successful verification simply close
     * this screen.
     */
    private boolean addIdentity;



    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_identity);

        activity_identity_back_btn = (Button) findViewById(R.id.activity_identity_back_btn);
        activity_identity_tocheck_btn = (Button) findViewById(R.id.activity_identity_tocheck_btn);
        activity_identity_name_et = (EditText) findViewById(R.id.activity_identity_name_et);
        activity_identity_idcard_et = (EditText) findViewById(R.id.activity_identity_idcard_et);
        activity_process_deposit_status_iv = (ImageView) findViewById(R.id.activity_process_deposit_status_iv);
        activity_process_identify_status_iv = (ImageView) findViewById(R.id.activity_process_identify_status_iv);
        activity_identity_foreign_ly = (LinearLayout) findViewById(R.id.activity_identity_foreign_ly);

        // The button stays enabled whatever the input; the fields are checked on click, and only
        // its background reflects whether both are filled.
        activity_identity_tocheck_btn.setEnabled(true);

        // Needs the layout set above, because loadAnimation looks up the wave view by id.
        loadAnimation();

    }

    @Override
    public void initData() {
        super.initData();

        addIdentity = getIntent().getBooleanExtra("addIdentity", false);
    }

    @Override
    public void setupView() {
        super.setupView();

        activity_identity_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });

        activity_identity_tocheck_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = activity_identity_name_et.getText().toString();
                String code = activity_identity_idcard_et.getText().toString();
                // The name is checked before the ID, so with both empty only the name message
                // appears.
                if (StringUtil.isEmpty(name)) {
                    Toast.makeText(IdentityActivity.this, getString(R.string.realname_is_null), Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(code)) {
                    Toast.makeText(IdentityActivity.this, getString(R.string.identity_is_null), Toast.LENGTH_SHORT).show();
                } else {
                    toIdentity(name, code);
                }

            }
        });


        activity_identity_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both watchers apply one rule, orange only when both fields are non-empty, each
                // checking its own new text against the other field's current text: typing a first
                // name character while the ID holds "1" turns it orange, and deleting the last ID
                // character turns it black.
                if (charSequence.length() > 0 && activity_identity_idcard_et.getText().length()>0) {
                    activity_identity_tocheck_btn.setBackground(getResources().getDrawable(R.drawable.btn_circle_corners_orange));
                } else {
                    activity_identity_tocheck_btn.setBackground(getResources().getDrawable(R.drawable.btn_circle_corners_black));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        activity_identity_idcard_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0 && activity_identity_name_et.getText().length()>0) {
                    activity_identity_tocheck_btn.setBackground(getResources().getDrawable(R.drawable.btn_circle_corners_orange));
                } else {
                    activity_identity_tocheck_btn.setBackground(getResources().getDrawable(R.drawable.btn_circle_corners_black));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Opens the service chat, which needs the user loaded by setStatus.
        activity_identity_foreign_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    loginService(user);
                }
            }
        });

    }

    /**
     * Reloads the user and sets the deposit icon from a positive deposit and the identify icon
     * from the verified flag, using the waiting icon otherwise.
     */
    void setStatus() {

        user = UserDBUtil.queryUser(IdentityActivity.this, MyPreference.getInstance(IdentityActivity.this).getUserId());
        if (user != null) {
            // A zero or negative deposit counts as not yet paid and shows the waiting icon.
            if (user.getDeposit() > 0) {
                activity_process_deposit_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_deposit));
            } else {
                activity_process_deposit_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_waiting));
            }

            if (user.getIs_identity_verified()) {
                activity_process_identify_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_identify));
            } else {
                activity_process_identify_status_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_process_waiting));
            }
        }
    }

    /**
     * Configures the wave view's timing, fill style, colour and easing, then starts it; it must
     * run after setContentView.
     */
    void loadAnimation() {
        mWaveView = (WaveView) findViewById(R.id.activity_identity_wave_view);

        mWaveView.setDuration(3000);
        mWaveView.setSpeed(1000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(getResources().getColor(R.color.colorOrange));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatus();
        // Restarts the animation that onStop halted, so it runs again whenever the screen returns.
        mWaveView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mWaveView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged with TAG so its listeners are not delivered after
        // the activity is gone.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }


    /**
     * Logs the user's IM id and password into the YW IM kit for the shared app key; on success it
     * passes 0 to setShortcutBadger and opens the chat with a service contact for the user's group
     * id, while progress shows and errors dismiss the base dialog, errors also toasting the
     * description.
     */
    private void loginService(final User user) {
        final String userName = user.getOpenim_userid();
        String userPwd = user.getOpenim_password();

        final YWIMKit mIMKit = YWAPI.getIMKitInstance(userName, LoginSampleHelper.APP_KEY);

        // login
        YWLoginParam mLoginParam = YWLoginParam.createLoginParam(userName, userPwd);
        mIMKit.getLoginService().login(mLoginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                dismissDialog();

                mIMKit.setShortcutBadger(0);

                EServiceContact contactId = new EServiceContact("闪影行", user.getOpenim_group_id());

                Intent intent = mIMKit.getChattingActivityIntent(contactId);
                startActivity(intent);
            }

            @Override
            public void onProgress(int arg0) {
                showDialog();
            }

            @Override
            public void onError(int errCode, String description) {
                dismissDialog();

                Toast.makeText(IdentityActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the progress dialog, then turns a map of name and identity into JSON through Gson and
     * JSONObject; if that conversion throws, the method returns before any request is sent.
     */
    void toIdentity(String name, String identity) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.authenticating));
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject;
        try {
            params.put("name", name);
            params.put("identity", identity);
            jsonObject = new JSONObject(gson.toJson(params));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // A status of 200 with identified true counts as success and one with identified false as
        // not passed, while any other status goes to ErrorCodeUtil with the server message; a
        // missing field throws JSONException, which is only logged.
        HttpJsonObjectRequest mJsonRequest = new HttpJsonObjectRequest(Request.Method.POST, "https://api.app.example/v1/user/identify", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            // Dismissed first so the dialog closes whichever branch follows.
                            progressDialog.dismiss();
                            if (response.getInt("status") == 200) {
                                boolean identified = response.getBoolean("identified");
                                if (identified) {
                                    Toast.makeText(IdentityActivity.this, getString(R.string.authentication_success), Toast.LENGTH_SHORT).show();
                                    if (addIdentity) {
                                        finish();
                                        overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                                    } else {
                                        UIHelper.showMarkerCluster(IdentityActivity.this);
                                    }
                                } else {
                                    Toast.makeText(IdentityActivity.this, getString(R.string.authentication_not_passed), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(IdentityActivity.this);
                                errorCodeUtil.showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorCodeUtil errorCodeUtil = new ErrorCodeUtil(IdentityActivity.this);
                errorCodeUtil.showVolleyError(error);
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        // The tag ties this request to the cancelAll call in onDestroy.
        mJsonRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(mJsonRequest);
    }

}
