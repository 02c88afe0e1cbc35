/*
 * Confirms a deposit refund. The back and give-up buttons only close the page with a slide
 * animation, while the next button posts a refund request. A loading dialog is shown while the
 * request runs and is dismissed on each response and on network errors. A 200 status opens the
 * refund result page and closes this one. Any other status shows the server's message, and a body
 * without the expected fields or a network failure shows a generic toast.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviria.motor.R;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退押金页面
 *
 */
public class RefundDepositActivity extends BaseActivity {
    private static final String TAG = RefundDepositActivity.class.getSimpleName();

    /**
     * Looked up in initView and wired in addListener, which onCreate calls in that order.
     */
    private Button activity_refund_deposit_back_btn, activity_refund_deposit_giveup_btn, activity_refund_deposit_next_btn;

    private Dialog progDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_deposit);
        initView();
        addListener();
    }

    private void initView() {
        activity_refund_deposit_back_btn = (Button) findViewById(R.id.activity_refund_deposit_back_btn);
        activity_refund_deposit_giveup_btn = (Button) findViewById(R.id.activity_refund_deposit_giveup_btn);
        activity_refund_deposit_next_btn = (Button) findViewById(R.id.activity_refund_deposit_next_btn);
    }

    private void addListener() {
        activity_refund_deposit_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        // Giving up acts exactly like the back button; no request is sent.
        activity_refund_deposit_giveup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_refund_deposit_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundDeposit();
            }
        });
    }

    private void refundDeposit() {
        showProgressDialog(getString(R.string.returning_deposit));
        // Sent as a POST with a null body; it is tagged with TAG and queued on the
        // application-wide request queue.
        HttpJsonObjectRequest jsonObjectRequest = new HttpJsonObjectRequest(Request.Method.POST,
                "https://api.bikeshare.example/v1/refund/deposit", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (HttpUrl.isDebug) {
                    Log.e(TAG, response.toString());
                }
                // The dialog is dismissed before parsing, so it closes even when the body lacks a
                // status field.
                dissmissProgressDialog();
                try {
                    if (response.getInt("status") == 200) {
                        UIHelper.showRefundResult(RefundDepositActivity.this);
                        // This page is finished right after the result page is launched, so going
                        // back from the result page does not land here again.
                        finish();
                    } else {
                        ToastUtil.show(RefundDepositActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when status or message is missing from the body; the same generic
                    // request_failed text is shown instead.
                    ToastUtil.show(RefundDepositActivity.this, getString(R.string.request_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                ToastUtil.show(RefundDepositActivity.this, getString(R.string.check_network));
                dissmissProgressDialog();
            }
        });
        jsonObjectRequest.setTag(TAG);
        MyApplication.getHttpQueue().add(jsonObjectRequest);
    }

    /**
     * If a dialog already exists it is shown again and content is ignored; because dismissing
     * clears the field, the next request builds a fresh dialog carrying its own text.
     */
    private void showProgressDialog(String content) {
        if (progDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog();
            progDialog = loadingDialog.createLoadingDialog(this, content);
        }
        progDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so it can be called from several callback paths.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
