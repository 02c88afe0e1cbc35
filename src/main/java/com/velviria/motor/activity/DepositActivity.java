/*
 * Shows the signed-in user's deposit, read from the local user database, and offers a refund flow.
 * initView binds the layout, initData loads the user, and setupView formats the amount and wires
 * the buttons. The refund button opens a custom dialog whose cancel choice leads to a
 * refund-reason screen. refundDeposit posts a refund request tagged with TAG behind a blocking
 * progress dialog, and onDestroy cancels any request still carrying that tag.
 */
package com.velviria.motor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.florent37.viewanimator.d;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.ui.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 押金页面
 */

public class DepositActivity extends BaseActivity {

    private Context context;
    private Button back_btn;
    private User user;
    private Button activity_my_deposit_refund_btn;
    private TextView activity_my_deposit_amount_tv;
    private TextView refund_deposit_agreement_tv;
    private ProgressDialog progressDialog;

    private static final String TAG = DepositActivity.class.getSimpleName();

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_deposit);
        context = DepositActivity.this;
        back_btn = (Button) findViewById(R.id.back_btn);
        refund_deposit_agreement_tv = (TextView) findViewById(R.id.refund_deposit_agreement_tv);
        activity_my_deposit_amount_tv = (TextView) findViewById(R.id.activity_my_deposit_amount_tv);
        activity_my_deposit_refund_btn = (Button) findViewById(R.id.activity_my_deposit_refund_btn);
    }

    @Override
    public void initData() {
        super.initData();
        // The user is looked up by the id kept in preferences; setupView reads its deposit, so
        // this must have run before setupView.
        user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
    }

    @Override
    public void setupView() {
        super.setupView();
        // Dividing by 100.0 rather than 100 gives a double that keeps the fraction: a stored 29950
        // becomes 299.5, which R.string.amount then formats.
        activity_my_deposit_amount_tv.setText(String.format(getString(R.string.amount), user.getDeposit() / 100.0));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide transition is applied right after finish() so it replaces the default
                // exit animation.
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        refund_deposit_agreement_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHtml(DepositActivity.this, getString(R.string.refund_agreement), "https://api.rental.example/static/agreement/deposit_refund.html");
            }
        });
        activity_my_deposit_refund_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundDialog();
            }
        });
    }

    private void showRefundDialog() {
        View dialogView = View.inflate(this, R.layout.view_dialog_refund, null);
        ImageView refundIv = (ImageView) dialogView.findViewById(R.id.dialog_refund_iv);
        Button okBtn = (Button) dialogView.findViewById(R.id.dialog_refund_action_ok_btn);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.dialog_refund_action_cancel_tv);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // getWindow() is non-null once the dialog is created, and the animation style is set
        // before show() so the opening uses it.
        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        alertDialog.show();

        //用旋转动画显示。
        d.a(refundIv)
                .g(0.3f, 1.5f)
                .e()
                .a(600)
                .b(refundIv)
                .j(-15)
                .f()
                .a(200)
                .b(refundIv)
                .j(15)
                .f()
                .a(300)
                .b(refundIv)
                .j(0)
                .f()
                .a(200)
                .b(refundIv)
                .g(1.5f, 1.0f)
                .e()
                .a(300)
                .b();
        // OK only closes the dialog; nothing else happens on this path.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason screen is launched before the dialog is dismissed, so both happen on
                // one tap.
                UIHelper.showRefundReason(DepositActivity.this);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued or running request tagged with TAG, so no response reaches this
        // screen after it is destroyed.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    private void refundDeposit() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.deposit_refunding));
        // Back and outside touches cannot close this dialog; only the two response callbacks below
        // dismiss it, so the screen stays blocked until the request ends.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpJsonObjectRequest jor = new HttpJsonObjectRequest(Request.Method.POST, "https://api.rental.example/v1/refund/deposit", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            // Only status 200 counts as success: the refund result screen opens
                            // and this screen finishes. Any other status passes the server's
                            // status and message to ErrorCodeUtil for display.
                            if (response.getInt("status") == 200) {
                                UIHelper.showRefund(DepositActivity.this);
                                finish();
                            } else {

                                new ErrorCodeUtil(context)
                                        .showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits after the try/catch, so the dialog also closes when a field is
                        // missing and parsing throws.
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                new ErrorCodeUtil(context)
                        .showVolleyError(error);
            }
        });
        // This tag is what onDestroy() cancels by.
        jor.setTag(TAG);
        // 8000 ms first timeout, one retry, multiplier 1.0: Volley adds timeout × 1.0 before
        // retrying, so the retry waits 16000 ms and the error listener can fire after about 24 s.
        jor.setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 1, 1.0f));
        MyApplication.getHttpQueue().add(jor);
    }
}
