/*
 * Shows the refund result, filling a status line with the current user's deposit read from the
 * local user database; both buttons close the page with the same slide animation.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.utils.MyPreference;

/**
 * 退款结果页面
 *
 */
public class RefundResultActivity extends BaseActivity {
    private Button activity_refund_result_back_btn, activity_refund_result_ok_btn;
    private TextView activity_refund_deposit_status_tv;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_result);
        // initView runs before addListener and initData, since both use the views it looks up.
        initView();
        addListener();
        initData();
    }

    private void initView() {
        activity_refund_result_back_btn = (Button) findViewById(R.id.activity_refund_result_back_btn);
        activity_refund_result_ok_btn = (Button) findViewById(R.id.activity_refund_result_ok_btn);
        activity_refund_deposit_status_tv = (TextView) findViewById(R.id.activity_refund_deposit_status_tv);
    }


    private void initData() {
        // The user id comes from preferences; if no matching row exists, user stays null and the
        // status text keeps whatever the layout sets.
        user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        if (null != user) {
            // The stored deposit is divided by 100.0 and passed to the format as a double, e.g.
            // 29900 becomes 299.0.
            activity_refund_deposit_status_tv.setText(String.format(getString(R.string.refund_status), user.getDeposit() / 100.0));
        }
    }

    private void addListener() {
        activity_refund_result_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        activity_refund_result_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
    }
}
