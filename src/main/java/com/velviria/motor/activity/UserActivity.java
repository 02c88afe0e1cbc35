package com.velviria.motor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.MyPreference;

/**
 * 个人信息：手机号、昵称（点击修改）、实名认证和押金状态
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

    private TextView activity_user_phone_tv, activity_user_nick_tv, activity_user_identity_tv, activity_user_deposit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        activity_user_phone_tv = (TextView) findViewById(R.id.activity_user_phone_tv);
        activity_user_nick_tv = (TextView) findViewById(R.id.activity_user_nick_tv);
        activity_user_identity_tv = (TextView) findViewById(R.id.activity_user_identity_tv);
        activity_user_deposit_tv = (TextView) findViewById(R.id.activity_user_deposit_tv);
        activity_user_nick_tv.setOnClickListener(this);
        activity_user_identity_tv.setOnClickListener(this);
        activity_user_deposit_tv.setOnClickListener(this);
        findViewById(R.id.activity_user_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
        User user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        if (user != null) {
            activity_user_phone_tv.setText(getString(R.string.screens_phone, user.getPhone()));
            activity_user_nick_tv.setText(getString(R.string.screens_nick, user.getNickname()));
            activity_user_identity_tv.setText(getString(R.string.screens_identity,
                    getString(user.getIs_identity_verified() ? R.string.screens_identity_yes : R.string.screens_identity_no)));
            activity_user_deposit_tv.setText(getString(R.string.screens_deposit,
                    getString(user.getDeposit() > 0 ? R.string.screens_deposit_yes : R.string.screens_deposit_no)));
        }
    }
}
