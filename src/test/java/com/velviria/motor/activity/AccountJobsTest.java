/*
 * Runs the account screens on Robolectric against the backend, which setUp starts and resets
 * before each test so no test sees another's users. Each test launches screens from a bare host
 * activity through UIHelper, then turns each started Intent into a real activity with open or
 * waitStarted. Server replies land on the main looper, so every wait goes through
 * TestUtil.waitFor, which keeps idling it. Only tests that name ShadowPaidPayTask in @Config get
 * its canned Alipay result; the others use the real PayTask.
 */
package com.velviria.motor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

import static com.velviria.motor.activity.AccountScreensActivityTest.open;
import static com.velviria.motor.activity.AccountScreensActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (login, invite, identity, deposit, refund, summer balance) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * After login, SEED carries the backend token "seed-token", as viewAndRefundDeposit checks.
     */
    private static final String NEW = "13912345678", SEED = "13800000000";

    /** Test-only Alipay answer: paid (9000) unless a test sets another status. */
    @Implements(PayTask.class)
    public static class ShadowPaidPayTask {
        /**
         * Static so a test can change it between payments; setUp puts it back to "9000" before
         * each test.
         */
        static String status;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            // Only the status varies; memo and result are always empty.
            return "resultStatus={" + status + "};memo={};result={}";
        }
    }

    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestUtil.startBackend();
        BackendServer.reset();
        ShadowPaidPayTask.status = "9000";
        // host only launches screens; its started intents are read back through shadowOf(host).
        host = Robolectric.setupActivity(Activity.class);
    }

    private static void waitToast(String expected) throws Exception {
        TestUtil.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent waitStarted(Activity a) throws Exception {
        // Peeking does not consume the intent; getNextStartedActivity then removes it, so the next
        // call waits for a new start.
        TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        // Only the target class is compared; extras are checked separately where they matter.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in with the SMS code through GetCodeActivity and RegisterActivity; gives what the login opens. */
    private Intent login(String phone) throws Exception {
        UIHelper.showLogin(host);
        GetCodeActivity getCode = open(host, GetCodeActivity.class);
        type(getCode, R.id.activity_get_code_phone_et, phone);
        getCode.findViewById(R.id.activity_get_code_next_btn).performClick();
        // The register screen is built from the started intent, so it receives whatever extras
        // GetCodeActivity put in it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, waitStarted(getCode)).setup().get();
        // No submit click follows: entering the full code starts the login, as
        // elevenDigitPhoneAndSixDigitCode also shows.
        type(register, R.id.activity_register_code_et, BackendServer.sentCode(phone));
        return waitStarted(register);
    }

    private PutDepositActivity putDeposit() throws Exception {
        UIHelper.showPutDeposit(host);
        PutDepositActivity put = open(host, PutDepositActivity.class);
        // Waits until the amount loaded from the server shows before any payment is tried.
        TestUtil.waitFor(() -> text(put, R.id.activity_put_deposit_money_tv).equals("299.00"));
        return put;
    }

    private static void payByAlipay(PutDepositActivity put) {
        // The default method is WeChat (payDepositUnpaid sees its not-installed toast), so the
        // test first opens the other methods and picks Alipay.
        put.findViewById(R.id.activity_put_deposit_other_tv).performClick();
        put.findViewById(R.id.activity_put_deposit_alipay_rb).performClick();
        put.findViewById(R.id.activity_put_deposit_ok_btn).performClick();
    }

    @Test
    public void loginLandsOnMapWithTokenAndUser() throws Exception {
        assertOpens(MainActivity.class, login(NEW));
        MyPreference pref = MyPreference.getInstance(host);
        User user = UserDBUtil.queryUser(host, pref.getUserId());
        assertEquals(NEW, user.getPhone());
        // The token in preferences matches the one stored with the user record in the database.
        assertEquals(user.getToken(), pref.getToken());
        assertFalse(pref.getToken().isEmpty());
    }

    @Test
    public void inviteCodeAndEmptyCode() throws Exception {
        login(NEW);
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        // With the code field empty, MainActivity opens at once, with no server round trip to wait
        // for.
        invite.findViewById(R.id.activity_invite_completed_btn).performClick();
        assertOpens(MainActivity.class, shadowOf(invite).getNextStartedActivity());
        type(invite, R.id.activity_invite_code_et, "VLV001");
        invite.findViewById(R.id.activity_invite_completed_btn).performClick();
        assertOpens(MainActivity.class, waitStarted(invite));
        // The toast reads: congratulations, registration complete.
        assertEquals("恭喜，注册完成！", ShadowToast.getTextOfLatestToast());
        // the server kept it: a second code is refused
        invite.findViewById(R.id.activity_invite_completed_btn).performClick();
        // The toast reads: an invite code was already entered.
        waitToast("已填写过邀请码");
    }

    @Test
    public void identityNotPassedThenPassed() throws Exception {
        login(NEW);
        UIHelper.showIdentity(host, false);
        IdentityActivity identity = open(host, IdentityActivity.class);
        type(identity, R.id.activity_identity_name_et, "张三");
        // This number fails the backend check; the one at 763 differs only in its last character
        // and passes.
        type(identity, R.id.activity_identity_idcard_et, "110101199003074478");
        identity.findViewById(R.id.activity_identity_tocheck_btn).performClick();
        waitToast(identity.getString(R.string.authentication_not_passed));
        type(identity, R.id.activity_identity_idcard_et, "110101199003074477");
        identity.findViewById(R.id.activity_identity_tocheck_btn).performClick();
        assertOpens(MainActivity.class, waitStarted(identity));
        assertEquals(identity.getString(R.string.authentication_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsIdentityOnReturn() throws Exception {
        login(NEW);
        UIHelper.showUser(host);
        // The controller is kept so the profile can be paused while the identity screen is open
        // and resumed afterwards.
        ActivityController<UserActivity> profile = Robolectric.buildActivity(UserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The profile shows that identity is not yet verified.
        assertEquals("实名认证：未认证", text(profile.get(), R.id.activity_user_identity_tv));
        profile.get().findViewById(R.id.activity_user_identity_tv).performClick();
        IdentityActivity identity = open(profile.pause().get(), IdentityActivity.class);
        type(identity, R.id.activity_identity_name_et, "张三");
        type(identity, R.id.activity_identity_idcard_et, "110101199003074477");
        identity.findViewById(R.id.activity_identity_tocheck_btn).performClick();
        TestUtil.waitFor(identity::isFinishing);
        profile.resume();
        // Only after resume does the profile show the identity as verified, so resuming must
        // re-read the user.
        TestUtil.waitFor(() -> text(profile.get(), R.id.activity_user_identity_tv).equals("实名认证：已认证"));
    }

    @Test
    public void payDepositUnpaid() throws Exception {
        login(NEW);
        PutDepositActivity put = putDeposit();
        // With the default method and no WeChat installed, pressing OK only shows a toast.
        put.findViewById(R.id.activity_put_deposit_ok_btn).performClick();
        assertEquals(put.getString(R.string.uninstalled_wechat_client), ShadowToast.getTextOfLatestToast());
        payByAlipay(put);
        // Without the shadow, the real Alipay task ends as a cancel, and the screen stays open.
        waitToast(put.getString(R.string.pay_cancel));
        assertFalse(put.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void payDepositPaidThenIdentity() throws Exception {
        login(NEW);
        PutDepositActivity put = putDeposit();
        payByAlipay(put);
        Intent next = waitStarted(put);
        assertOpens(IdentityActivity.class, next);
        // The default of true means this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("addIdentity", true));
        assertEquals(put.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertTrue(put.isFinishing());
    }

    @Test
    public void viewAndRefundDeposit() throws Exception {
        // The deposit is stored in hundredths: 29900 shows as "299.00".
        TestUtil.pay(SEED, "deposit", 29900);
        login(SEED);
        assertEquals("seed-token", MyPreference.getInstance(host).getToken());
        UIHelper.showMyDeposit(host);
        MyDepositActivity mine = open(host, MyDepositActivity.class);
        assertEquals("299.00", text(mine, R.id.activity_my_deposit_money_tv));
        mine.findViewById(R.id.activity_my_deposit_refund_tv).performClick();
        assertOpens(RefundDepositActivity.class, shadowOf(mine).getNextStartedActivity());
        // DepositActivity is set up on its own, not from an intent.
        DepositActivity deposit = Robolectric.setupActivity(DepositActivity.class);
        assertEquals("299.00元", text(deposit, R.id.activity_my_deposit_amount_tv));
        deposit.findViewById(R.id.activity_my_deposit_refund_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK only closes the dialog. Cancel, at 826, is the choice that goes on to the
        // refund-reason screen.
        dialog.findViewById(R.id.dialog_refund_action_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        deposit.findViewById(R.id.activity_my_deposit_refund_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_refund_action_cancel_tv).performClick();
        RefundDepositActivity reason = open(deposit, RefundDepositActivity.class);
        reason.findViewById(R.id.activity_refund_deposit_next_btn).performClick();
        TestUtil.waitFor(reason::isFinishing);
        RefundResultActivity result = open(reason, RefundResultActivity.class);
        // The status reads: the deposit of 299.00 yuan is being returned and should arrive in 1 to
        // 7 working days.
        assertEquals("押金299.00元正在退还，预计1-7个工作日到账", text(result, R.id.activity_refund_deposit_status_tv));
        UIHelper.showMyDeposit(host);
        MyDepositActivity after = open(host, MyDepositActivity.class);
        TestUtil.waitFor(() -> text(after, R.id.activity_my_deposit_money_tv).equals("0.00"));
        after.findViewById(R.id.activity_my_deposit_refund_tv).performClick();
        assertOpens(PutDepositActivity.class, shadowOf(after).getNextStartedActivity());
    }

    @Test
    public void summerBalance() throws Exception {
        // The long-rent start is stamped as the current time in whole seconds.
        TestUtil.pay(SEED, "long_rent_start", System.currentTimeMillis() / 1000);
        // The token is put in preferences directly, skipping the login screens.
        MyPreference.getInstance(host).putToken("seed-token");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Reads MainActivity's private user field until it is loaded, since the summer button
        // needs it.
        TestUtil.waitFor(() -> ReflectionHelpers.getField(main, "user") != null);
        main.findViewById(R.id.activity_map_summer_recharge_iv).performClick();
        HolidayActivity holiday = open(main, HolidayActivity.class);
        // The screen reads: my summer balance is 0.0 yuan.
        TestUtil.waitFor(() -> text(holiday, R.id.activity_holiday_amount_tv).equals("我的暑期余额：0.0元"));
        holiday.findViewById(R.id.activity_holiday_recharge_btn).performClick();
        assertOpens(RechargeActivity.class, shadowOf(holiday).getNextStartedActivity());
    }

    // ---- rules ----

    @Test
    public void elevenDigitPhoneAndSixDigitCode() throws Exception {
        UIHelper.showLogin(host);
        GetCodeActivity getCode = open(host, GetCodeActivity.class);
        TextView next = (TextView) getCode.findViewById(R.id.activity_get_code_next_btn);
        // Ten and twelve digits leave Next disabled and eleven enable it. NEW comes last so it
        // stays entered for the click.
        for (String phone : new String[]{"1391234567", "139123456789", NEW}) {
            type(getCode, R.id.activity_get_code_phone_et, phone);
            assertEquals(phone.length() == 11, next.isEnabled());
        }
        next.performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, waitStarted(getCode)).setup().get();
        EditText code = (EditText) register.findViewById(R.id.activity_register_code_et);
        String sent = BackendServer.sentCode(NEW);
        // Five digits do not submit: no dialog appears.
        code.setText(sent.substring(0, 5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Picks a six-digit code that cannot equal the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // A wrong code clears the field and is reported in a toast saying the code is wrong.
        TestUtil.waitFor(() -> code.length() == 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(sent);
        assertOpens(MainActivity.class, waitStarted(register));
    }

    @Test
    public void codeAndLoginCompleteWhenTheUserLeavesAndReturns() throws Exception {
        UIHelper.showLogin(host);
        ActivityController<GetCodeActivity> getCode = Robolectric.buildActivity(GetCodeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        type(getCode.get(), R.id.activity_get_code_phone_et, NEW);
        getCode.get().findViewById(R.id.activity_get_code_next_btn).performClick();
        // A full leave and return while the code request is in flight. The register screen must
        // still start afterwards.
        getCode.pause().stop().restart().start().resume();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class, waitStarted(getCode.get())).setup();
        type(register.get(), R.id.activity_register_code_et, BackendServer.sentCode(NEW));
        register.pause().stop().restart().start().resume();
        assertOpens(MainActivity.class, waitStarted(register.get()));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void paymentCompletesWhenTheUserLeavesAndReturnsWithNoStoredUser() throws Exception {
        login(NEW);
        // With no stored user id, a paid deposit still shows success and finishes. Unlike
        // payDepositPaidThenIdentity, it starts no further screen.
        MyPreference.getInstance(host).putUserId(-1);
        UIHelper.showPutDeposit(host);
        ActivityController<PutDepositActivity> put = Robolectric.buildActivity(PutDepositActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        TestUtil.waitFor(() -> text(put.get(), R.id.activity_put_deposit_money_tv).equals("299.00"));
        payByAlipay(put.get());
        put.pause().stop().restart().start().resume();
        TestUtil.waitFor(put.get()::isFinishing);
        assertEquals(put.get().getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(put.get()).getNextStartedActivity());
    }

    @Test
    public void resendCountdown() throws Exception {
        UIHelper.showRegister(host, NEW, "stale");
        RegisterActivity register = open(host, RegisterActivity.class);
        TextView resend = (TextView) register.findViewById(R.id.activity_register_active_btn);
        // The countdown reads "resend" with 59 seconds left, and the button stays disabled while
        // it runs.
        TestUtil.waitFor(() -> resend.getText().toString().equals("重新发送59s"));
        assertFalse(resend.isEnabled());
        resend.performClick();
        assertEquals(register.getString(R.string.dont_send_repeat), ShadowToast.getTextOfLatestToast());
        // Cutting delayTime to 1 ends the countdown within a second instead of sixty.
        ReflectionHelpers.setField(register, "delayTime", 1);
        TestUtil.waitFor(resend::isEnabled);
        assertEquals("重新发送", resend.getText().toString());
        // Moves the clock forward one second so time has passed since the first send when resend
        // is clicked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        resend.performClick();
        // A second send restarts the countdown, shown as "resend" with a number of seconds.
        TestUtil.waitFor(() -> resend.getText().toString().matches("重新发送\\d+s"));
        type(register, R.id.activity_register_code_et, BackendServer.sentCode(NEW));
        assertOpens(MainActivity.class, waitStarted(register));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void alipayResultStatuses() throws Exception {
        login(NEW);
        PutDepositActivity put = putDeposit();
        // 8000, 6002, 6001 and 4000 each have their own message. Any other status, here 1234,
        // shows the generic failure text followed by the code.
        String[][] cases = {{"8000", put.getString(R.string.waiting_pay_result)}, {"6002", put.getString(R.string.pay_network_error)},
                {"6001", put.getString(R.string.pay_cancel)}, {"4000", put.getString(R.string.pay_fail)},
                {"1234", put.getString(R.string.pay_fail_code) + "1234"}};
        for (String[] c : cases) {
            ShadowPaidPayTask.status = c[0];
            // All five payments run on the same screen. None of them counts as paid, so nothing
            // starts and the screen never finishes.
            payByAlipay(put);
            waitToast(c[1]);
        }
        assertNull(shadowOf(put).getNextStartedActivity());
        assertFalse(put.isFinishing());
    }
}
