/*
 * Drives the logged-in account screens under Robolectric against a local backend that is reset to
 * its seed data before each test. Each test starts from a bare host Activity and asks UIHelper to
 * launch a screen. open() then takes the intent that was started and builds the named activity
 * from it. Screens load over HTTP, so checks wait with TestUtil.waitFor until the expected text or
 * row count appears. LocalScreensActivityTest reuses open and text.
 */
package com.velviria.motor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.db.CouponDBUtil;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, logged in as the stand-in's seed user. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensActivityTest {

    /**
     * A bare Activity, used only to launch screens and as the Context for UIHelper, the
     * preferences and the database helpers.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The reset comes after the start so every test sees the same seed rows, whatever earlier
        // tests changed. The token stored next makes the screens act as the seed user.
        TestUtil.startBackend();
        BackendServer.reset();
        host = Robolectric.setupActivity(Activity.class);
        MyPreference.getInstance(host).putToken("seed-token");
    }

    /**
     * Each call takes the next intent from the started queue of from, so opens must follow the
     * clicks in order. If nothing was started, the intent is null and getComponent throws.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Throws ClassCastException if id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalUserAndNick() throws Exception {
        UIHelper.showPersonal(host);
        PersonalActivity personal = open(host, PersonalActivity.class);
        // The level text arrives with the user request, so it is awaited before the points line is
        // read.
        TestUtil.waitFor(() -> text(personal, R.id.activity_personal_level_tv).equals("等级：白银骑士"));
        assertTrue(text(personal, R.id.activity_personal_points_tv).startsWith("积分："));
        int[] rows = {R.id.activity_personal_wallet_tv, R.id.activity_personal_trips_tv, R.id.activity_personal_deposit_tv,
                R.id.activity_personal_invite_tv, R.id.activity_personal_guide_tv, R.id.activity_personal_setting_tv};
        Class<?>[] screens = {WalletActivity.class, MyTripsActivity.class, MyDepositActivity.class,
                InviteFriendsActivity.class, GuideActivity.class, SettingsActivity.class};
        // rows[i] must start screens[i], because open asserts the class name of each intent it
        // consumes.
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            open(personal, screens[i].asSubclass(Activity.class));
        }
        personal.findViewById(R.id.activity_personal_user_tv).performClick();
        UserActivity user = open(personal, UserActivity.class);
        // settle waits until the HTTP queue is empty, so the phone and identity lines hold the
        // server's values.
        MainActivityTest.settle();
        assertEquals("手机号：13800000000", text(user, R.id.activity_user_phone_tv));
        assertEquals("实名认证：已认证", text(user, R.id.activity_user_identity_tv));
        user.findViewById(R.id.activity_user_nick_tv).performClick();
        NickActivity nick = open(user, NickActivity.class);
        ((EditText) nick.findViewById(R.id.activity_nick_et)).setText("小维");
        nick.findViewById(R.id.activity_nick_save_btn).performClick();
        TestUtil.waitFor(() -> nick.isFinishing());
        // Saving the nickname must update user 1 in the local database, not only on the server.
        assertEquals("小维", UserDBUtil.queryUser(host, 1).getNickname());
    }

    @Test
    public void walletRechargeAndRecords() throws Exception {
        UIHelper.showWallet(host);
        WalletActivity wallet = open(host, WalletActivity.class);
        TestUtil.waitFor(() -> text(wallet, R.id.activity_wallet_balance_tv).startsWith("余额："));
        // The regex demands exactly two decimals: 299.00 passes and 299.0 fails.
        assertTrue(text(wallet, R.id.activity_wallet_deposit_tv).matches("押金：\\d+\\.\\d\\d元"));
        wallet.findViewById(R.id.activity_wallet_recharge_tv).performClick();
        RechargeActivity recharge = open(wallet, RechargeActivity.class);
        ListView amounts = (ListView) recharge.findViewById(R.id.activity_recharge_lv);
        // Three amount rows are loaded; position 1 is the second offer.
        TestUtil.waitFor(() -> amounts.getCount() == 3);
        assertEquals("充值50元送5元", amounts.getItemAtPosition(1));
        amounts.setItemChecked(1, true);
        recharge.findViewById(R.id.activity_recharge_alipay_rb).performClick();
        recharge.findViewById(R.id.activity_recharge_ok_btn).performClick();
        // Pressing ok with the alipay radio button chosen must end with the pay_cancel string as
        // the latest toast. waitFor gives the payment callback time to run first.
        TestUtil.waitFor(() -> recharge.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        wallet.findViewById(R.id.activity_wallet_records_tv).performClick();
        ListView records = (ListView) open(wallet, TransactionActivity.class).findViewById(R.id.activity_transaction_xlistview);
        // The 2 is the two rows the list holds besides its data, the last of them being the footer
        // that pages() reads. The 4 is the fewest data rows expected.
        TestUtil.waitFor(() -> records.getCount() >= 2 + 4);
        // Position 1 is the first data row, after the extra row at position 0.
        assertTrue(records.getItemAtPosition(1).toString().contains("待支付"));
    }

    @Test
    public void recordsPaging() throws Exception {
        // COUNT is static and shared by every test in the JVM. Setting it to 2 makes 3 seed rows
        // span two pages, and finally puts back 20 even if an assertion fails.
        HttpUrl.COUNT = 2;
        try {
            UIHelper.showRechargeList(host);
            pages(open(host, TransactionActivity.class).findViewById(R.id.activity_transaction_xlistview));
            UIHelper.showPoints(host);
            pages(open(host, PointsActivity.class).findViewById(R.id.activity_points_xlistview));
        } finally {
            HttpUrl.COUNT = 20;
        }
    }

    // The seed has 3 rows each: a full first page of 2 offers more, the second page brings the last row and ends it.
    private static void pages(View view) throws Exception {
        ListView list = (ListView) view;
        TestUtil.waitFor(() -> list.getCount() == 2 + 2);
        // The footer is fetched through the adapter, which hands back the footer view already in
        // the list. Clicking it therefore asks the real list for the next page.
        View more = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TestUtil.waitFor(() -> list.getCount() == 2 + 3);
        // more is the same footer view; with all 3 rows loaded it is now GONE.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void pointsAndCoupons() throws Exception {
        UIHelper.showPoints(host);
        ListView points = (ListView) open(host, PointsActivity.class).findViewById(R.id.activity_points_xlistview);
        TestUtil.waitFor(() -> points.getCount() >= 2 + 3);
        UIHelper.showCoupon(host, false, false);
        ListView coupons = (ListView) open(host, CouponActivity.class).findViewById(R.id.activity_coupon_lv);
        // The coupon list adds no extra rows, so 3 here is the plain seed count.
        TestUtil.waitFor(() -> coupons.getCount() == 3);
        // while returning a bike: no ride, so no coupon fits, and "no coupon" answers 0
        UIHelper.showCoupon(host, true, true);
        CouponActivity pick = open(host, CouponActivity.class);
        TestUtil.waitFor(() -> CouponDBUtil.queryList(host).isEmpty());
        pick.findViewById(R.id.activity_coupon_none_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The -1 default tells a missing extra apart from the 0 that stands for no coupon.
        assertEquals(0, shadowOf(pick).getResultIntent().getIntExtra("coupon_id", -1));
    }
}
