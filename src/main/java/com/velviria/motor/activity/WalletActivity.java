/*
 * Wallet screen showing balance and deposit, with entries for recharge, transaction records,
 * coupons and the deposit screen. Each onResume shows the account cached in the local database for
 * the current user id, then fetches /user/account from the server, stores it and redraws. Values
 * changed on the other screens therefore show up on return. Requests carry TAG and are cancelled
 * in onStop, so no response reaches a stopped screen.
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
import com.velviria.motor.db.Account;
import com.velviria.motor.db.AccountDBUtil;
import com.velviria.motor.http.HttpJsonObjectRequest;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.ErrorCodeUtil;
import com.velviria.motor.utils.MyPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包：余额和押金，以及充值、交易记录、优惠券、押金入口
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, and the tag that onStop passes to cancelAll.
     */
    private static final String TAG = WalletActivity.class.getSimpleName();

    private TextView activity_wallet_balance_tv, activity_wallet_deposit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        activity_wallet_balance_tv = (TextView) findViewById(R.id.activity_wallet_balance_tv);
        activity_wallet_deposit_tv = (TextView) findViewById(R.id.activity_wallet_deposit_tv);
        // Five views share this listener, and onClick tells them apart by view id.
        int[] ids = {R.id.activity_wallet_back_btn, R.id.activity_wallet_recharge_tv, R.id.activity_wallet_records_tv,
                R.id.activity_wallet_coupon_tv, R.id.activity_wallet_my_deposit_tv};
        for (int id : ids) {
            // findViewById would return null here if any of these ids were missing from the
            // layout.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_wallet_recharge_tv) {
            UIHelper.showRecharge(this);
        } else if (id == R.id.activity_wallet_records_tv) {
            // The records entry opens the screen reached through UIHelper.showRechargeList.
            UIHelper.showRechargeList(this);
        } else if (id == R.id.activity_wallet_coupon_tv) {
            // Both flags are passed to showCoupon as false.
            UIHelper.showCoupon(this, false, false);
        } else if (id == R.id.activity_wallet_my_deposit_tv) {
            UIHelper.showMyDeposit(this);
        } else {
            // The back button is the only registered id left for this branch.
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached account may be null before the first successful fetch; setAccount then leaves
        // the fields unchanged.
        setAccount(AccountDBUtil.queryAccountByUserId(this, MyPreference.getInstance(this).getUserId()));
        // Runs on every resume, so the server is asked again each time the screen returns.
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by tag keeps late responses from updating a screen that is no longer visible.
        MyApplication.getHttpQueue().cancelAll(TAG);
    }

    /**
     * 金额以分为单位
     */
    void setAccount(Account account) {
        // A null account leaves both texts as they were.
        if (account != null) {
            // A balance of 1999 is formatted as 19.99. The deposit goes through R.string.amount
            // first, and that text is then placed into screens_deposit.
            activity_wallet_balance_tv.setText(getString(R.string.screens_balance, account.getBalance() / 100.0));
            activity_wallet_deposit_tv.setText(getString(R.string.screens_deposit, getString(R.string.amount, account.getDeposit() / 100.0)));
        }
    }

    void loadData() {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Request.Method.GET, "https://api.scooter-share.example/v1/user/account", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (HttpUrl.isDebug) {
                            Log.e(TAG, response.toString());
                        }
                        try {
                            if (response.getInt("status") == 200) {
                                // getString on the nested object gives its JSON text, which Gson
                                // maps onto Account.
                                Account account = new GsonBuilder().create().fromJson(response.getString("account"), Account.class);
                                // Stored before display, so the next onResume begins from this
                                // copy.
                                AccountDBUtil.insert(WalletActivity.this, account);
                                setAccount(account);
                            } else {
                                // A non-200 status shows the server's message, and the cached
                                // values remain.
                                new ErrorCodeUtil(WalletActivity.this).showResult(response.getInt("status"), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed, and the cached values stay on
                            // screen.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are reported through ErrorCodeUtil.
                new ErrorCodeUtil(WalletActivity.this).showVolleyError(error);
            }
        });
        request.setTag(TAG);
        MyApplication.getHttpQueue().add(request);
    }
}
