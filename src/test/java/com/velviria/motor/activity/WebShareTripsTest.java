/*
 * Drives the app's web, sharing, chat, trips, settings and motor-list screens under Robolectric
 * and checks what each one loads, starts, shares or shows. Every test builds on the state that
 * setUp leaves behind: a stored user with id 1, a saved token and an empty share log. Most screens
 * are started by calling a UIHelper method on the host activity and then opening the intent it
 * started. The private helpers run the main looper, pop started intents and compare the share log,
 * so that web pages, the invite screen and the share screen can all be checked against one set of
 * rules.
 */
package com.velviria.motor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.android.volley.NoConnectionError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.velviria.motor.R;
import com.velviria.motor.TestUtil;
import com.velviria.motor.adapter.TripsListAdapter;
import com.velviria.motor.alibaba.LoginSampleHelper;
import com.velviria.motor.app.MyApplication;
import com.velviria.motor.db.Ride;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.http.HttpUrl;
import com.velviria.motor.ui.UIHelper;
import com.velviria.motor.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import backend.BackendServer;

import static com.velviria.motor.activity.AccountScreensActivityTest.open;
import static com.velviria.motor.activity.AccountScreensActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages with their velviria:// links, sharing, customer chat, trips, settings, motor list. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTripsTest {

    /**
     * Matches the openim_userid that setUp stores for user 1; chatOpens expects the chat screen to
     * receive exactly this id.
     */
    private static final String IM_USER = "velviria13800000000";
    /**
     * The order matters: sharedAll compares the i-th recorded share with SHARE_MEDIA.values()[i],
     * so these links must fire in the same order as that enum.
     */
    private static final String[] LINKS = {"shareToWeChat", "shareToWeChatFriends", "shareToWeBo", "shareToQQ", "shareToQQZone"};
    /**
     * A bare activity used only to launch screens through UIHelper; the tests read the intents it
     * starts.
     */
    private Activity host;

    @Before
    public void setUp() {
        // setUp seeds the data the assertions rely on. Invite "7" comes back as "0007", phone
        // 13800000000 appears in the share links, and "seed-token" appears in the mall and
        // hot-page URLs.
        host = Robolectric.setupActivity(Activity.class);
        UserDBUtil.insertUser(host, new Gson().fromJson("{id:1,phone:'13800000000',invite:'7',openim_userid:'"
                + IM_USER + "',openim_group_id:0}", User.class));
        MyPreference.getInstance(host).putToken("seed-token");
        // SHARED is static and keeps filling across tests, so it is cleared here; sharedAll
        // requires exactly five entries.
        ShareAction.SHARED.clear();
    }

    /**
     * Runs the tasks queued on the main looper, such as posted callbacks and toasts, so their
     * effects exist before an assertion reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent, so repeated calls step through the starts in order. If
     * nothing was started, getComponent() fails on a null intent.
     */
    private static Intent next(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The chat stand-in logs in and the screen opens the service chat of the stored user. */
    private static void chatOpens(Activity a) {
        // The chat intent only appears after the queued login work runs, so the looper is drained
        // first.
        idle();
        assertEquals(IM_USER, next(a, WxChattingActvity.class).getStringExtra("userId"));
    }

    /** Each share link (or button) shares to its platform, in SHARE_MEDIA order, with this link. */
    private static void sharedAll(String link) {
        // Drains the looper first so every posted share has been recorded before the count is
        // checked.
        idle();
        assertEquals(5, ShareAction.SHARED.size());
        for (int i = 0; i < 5; i++) {
            ShareAction s = ShareAction.SHARED.get(i);
            assertEquals(SHARE_MEDIA.values()[i], s.platform);
            // Either form of share target is accepted: a UMWeb's url, or the action's own
            // targetUrl.
            assertEquals(link, s.media instanceof UMWeb ? ((UMWeb) s.media).url : s.targetUrl);
        }
    }

    /** HtmlActivity and HotActivity: page load, pull to refresh, and the nine velviria:// links. */
    private static void webScreen(Activity a, String url, String host) throws Exception {
        WebView web = (WebView) a.findViewById(R.id.activity_html_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        // Loading a different page first means the later check at 122 proves that a refresh
        // returns to the original url, not merely to the last one loaded.
        web.loadUrl("https://" + host + "/static/unfinished.html");
        page.performSuccessfulPageLoadClientCallbacks();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        // The refresh listener is only reachable through the layout's private mListener field, so
        // reflection is used to call onRefresh as a pull gesture would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(refresh)).onRefresh();
        idle();
        assertEquals(url, page.getLastLoadedUrl());
        assertFalse(refresh.isRefreshing());

        WebViewClient client = page.getWebViewClient();
        for (String link : LINKS) {
            assertTrue(client.shouldOverrideUrlLoading(web, "velviria://" + link));
        }
        // The shared link is built from the host argument and the stored phone, not from the page
        // url.
        sharedAll("https://" + host + "/static/invitation/index.html?phone=13800000000");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "velviria://skipToCoupon");
        // The default here is true, so the check fails if the extra is missing as well as if it is
        // true.
        assertFalse(next(a, CouponActivity.class).getBooleanExtra("is_avaiable", true));
        client.shouldOverrideUrlLoading(web, "velviria://skipToRecharge");
        next(a, RechargeActivity.class);
        client.shouldOverrideUrlLoading(web, "velviria://skipToMall");
        // The token comes from the preference saved in setUp.
        assertTrue(next(a, HtmlActivity.class).getStringExtra("url").endsWith("/static/mall/index.html?token=seed-token"));
        client.shouldOverrideUrlLoading(web, "velviria://connectService");
        chatOpens(a);
        // A plain https link is not intercepted, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://" + host + "/static/other.html"));
    }

    @Test
    public void htmlPageLinks() throws Exception {
        String url = "https://api.scooter-share.example/static/FAQ2.0/index.html";
        UIHelper.showHtml(host, "客服中心", url);
        HtmlActivity html = open(host, HtmlActivity.class);
        assertEquals("客服中心", text(html, R.id.activity_html_title_tv));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) html.findViewById(R.id.activity_html_webview)).getSettings().getMixedContentMode());
        // The host given here differs from the host of the loaded url, so the share and mall links
        // must come from the app's configuration rather than from the page.
        webScreen(html, url, "api.app.example");
    }

    @Test
    public void hotPageLinks() throws Exception {
        UIHelper.showHot(host);
        webScreen(open(host, HotActivity.class),
                "https://api.rental.example/static/activity/index.html?token=seed-token&phone=13800000000", "api.rental.example");
    }

    @Test
    public void faqBadgeAndChat() throws Exception {
        // The service conversation gets 3 unread messages before the screen opens. Because the
        // badge still reads "3" after the count is reset at 167, the screen must read the count
        // while opening, not afterwards.
        YWConversation service = YWAPI.createIMCore(IM_USER, LoginSampleHelper.APP_KEY)
                .getConversationService().getConversation(new EServiceContact("闪影行", 0));
        service.setUnreadCount(3);
        UIHelper.showFAQ(host, UserDBUtil.queryUser(host, 1), "常见问题", "https://api.app.example/static/FAQ2.0/index.html", 0);
        FAQActivity faq = open(host, FAQActivity.class);
        service.setUnreadCount(0);
        assertEquals("https://api.app.example/static/FAQ2.0/index.html",
                shadowOf((WebView) faq.findViewById(R.id.activity_faq_webview)).getLastLoadedUrl());
        assertEquals("3", text(faq, R.id.activity_faq_msg_tv));
        assertEquals(View.VISIBLE, faq.findViewById(R.id.activity_faq_msg_tv).getVisibility());
        faq.findViewById(R.id.activity_faq_service_btn).performClick();
        chatOpens(faq);
        // With a null user, pressing the service button must start no activity at all.
        UIHelper.showFAQ(host, null, "常见问题", "https://api.app.example/static/FAQ2.0/index.html", 0);
        FAQActivity guest = open(host, FAQActivity.class);
        guest.findViewById(R.id.activity_faq_service_btn).performClick();
        idle();
        assertNull(shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void identityForeignRowChats() {
        UIHelper.showIdentity(host, true);
        IdentityActivity identity = open(host, IdentityActivity.class);
        // The foreign-identity row leads to the same service chat as the FAQ button.
        identity.findViewById(R.id.activity_identity_foreign_ly).performClick();
        chatOpens(identity);
    }

    @Test
    public void inviteFriendsShares() {
        UIHelper.showInviteFriends(host);
        InviteFriendsActivity invite = open(host, InviteFriendsActivity.class);
        WebView web = (WebView) invite.findViewById(R.id.activity_invite_friends_webview);
        // The invite screen loads inviteFriend.html but shares a different page,
        // invitation/index.html, with the phone number appended.
        assertEquals("https://api.motorshare.example/static/invitation/inviteFriend.html", shadowOf(web).getLastLoadedUrl());
        for (String link : LINKS) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "velviria://" + link));
        }
        sharedAll("https://api.motorshare.example/static/invitation/index.html?phone=13800000000");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenShares() {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        // The stored invite value 7 is shown padded to four digits.
        assertEquals("0007", text(share, R.id.activity_share_invition_code_tv));
        // The button order matches SHARE_MEDIA order, which is what sharedAll checks.
        for (int id : new int[]{R.id.activity_share_wechat_ly, R.id.activity_share_circle_ly, R.id.activity_share_sina_ly,
                R.id.activity_share_qq_ly, R.id.activity_share_zone_ly}) {
            share.findViewById(id).performClick();
        }
        sharedAll("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor");
        // The last toast names the fifth platform, QZONE, because it was shared last.
        assertEquals("QZONE 分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripsLoadRefreshMoreAndOpenDetail() throws Exception {
        TestUtil.startBackend();
        BackendServer.reset();
        // COUNT is static, so it is saved and restored in finally; setting it to 1 makes each page
        // load add a single row.
        int count = HttpUrl.COUNT;
        HttpUrl.COUNT = 1;
        try {
            UIHelper.showMyTrips(host);
            MyTripsActivity trips = open(host, MyTripsActivity.class);
            ListView list = (ListView) trips.findViewById(R.id.my_trips_xlistview);
            View more = list.findViewById(R.id.xlistview_footer_content);
            // List counts are written as 2 plus the rows loaded: after the first page there is one
            // row, and the footer's "more" view is shown.
            TestUtil.waitFor(() -> list.getCount() == 2 + 1 && more.getVisibility() == View.VISIBLE);
            more.performClick();
            // Every queued request is failed with NoConnectionError and cancelled, so the first
            // "more" click fails; the second click then retries and adds row two.
            MyApplication.getHttpQueue().cancelAll(r -> {
                r.deliverError(new NoConnectionError());
                return true;
            });
            more.performClick();
            TestUtil.waitFor(() -> list.getCount() == 2 + 2);
            more.performClick();
            // A third click finds nothing left to load, and the footer is hidden.
            TestUtil.waitFor(() -> more.getVisibility() == View.GONE);
            for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
                // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState), so this
                // is a 1000-pixel downward drag from y=0, which triggers a pull-to-refresh.
                list.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 0, move[1], 0));
            }
            // Right after the release the rows are already cleared; the reload then brings back
            // one row.
            assertEquals(2, list.getCount());
            TestUtil.waitFor(() -> list.getCount() == 2 + 1);
            list.performItemClick(null, 1, 0);
            Intent detail = next(trips, TripDetailActivity.class);
            // The item at position 1 carries ride id 2 from the backend, and the detail screen
            // built from that intent shows vehicle 100003.
            assertEquals(2, detail.getLongExtra("ride_id", 0));
            TripDetailActivity ride = Robolectric.buildActivity(TripDetailActivity.class, detail).setup().get();
            assertTrue(text(ride, R.id.activity_trip_detail_tv).startsWith("车辆编号：100003"));
        } finally {
            HttpUrl.COUNT = count;
        }
    }

    @Test
    public void tripRowMinutesAndFee() {
        Ride done = new Ride(), cheap = new Ride();
        done.setTime_from("2017-06-02 08:10:00");
        // 08:10:00 to 08:31:59 is 21 min 59 s, and the row shows "21", so partial minutes are
        // dropped.
        done.setTime_to("2017-06-02 08:31:59");
        // Fees are in hundredths: 1250 is shown as 12.50 and 5 as 0.05.
        done.setFee(1250);
        // This ride has no times set, and its duration shows as 0 minutes.
        cheap.setFee(5);
        TripsListAdapter adapter = new TripsListAdapter(host, Arrays.asList(done, cheap));
        View row = adapter.getView(0, null, null), other = adapter.getView(1, null, null);
        assertEquals("21分钟", ((TextView) row.findViewById(R.id.item_trip_duration_tv)).getText().toString());
        assertEquals("12.50", ((TextView) row.findViewById(R.id.item_trip_cost_tv)).getText().toString());
        assertEquals("0分钟", ((TextView) other.findViewById(R.id.item_trip_duration_tv)).getText().toString());
        assertEquals("0.05", ((TextView) other.findViewById(R.id.item_trip_cost_tv)).getText().toString());
    }

    @Test
    public void settingsRows() throws Exception {
        UIHelper.showSetting(host);
        SettingsActivity settings = open(host, SettingsActivity.class);
        settings.findViewById(R.id.activity_settings_phone_tv).performClick();
        assertEquals("tel:4000000000", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.activity_settings_email_tv).performClick();
        assertEquals("mailto:service@velviria.example", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.activity_settings_website_tv).performClick();
        assertEquals("http://www.velviria.example", shadowOf(settings).getNextStartedActivity().getDataString());
        // These arrays run in parallel: each row opens the agreement page with the same index.
        int[] rows = {R.id.activity_settings_register_agreement_rl, R.id.activity_settings_recharge_agreement_rl, R.id.activity_settings_deposit_refound_rl};
        String[] pages = {"register_protocol", "recharge_protocol", "deposit_instruction"};
        for (int i = 0; i < 3; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals("https://api.motorshare.example/static/agreement/" + pages[i] + ".html",
                    next(settings, HtmlActivity.class).getStringExtra("url"));
        }
        settings.findViewById(R.id.activity_settings_check_update_tv).performClick();
        idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        for (Field stale : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            stale.setAccessible(true); // Glide's caches outlive each test's app
            stale.set(null, null);
        }
        // Exactly 1024 × 1024 bytes are written so the dialog reports 1.00MB (1048576 / 1024 /
        // 1024).
        File cache = Glide.getPhotoCacheDir(settings);
        try (FileOutputStream out = new FileOutputStream(new File(cache, "image.0"))) {
            out.write(new byte[1024 * 1024]);
        }
        settings.findViewById(R.id.activity_settings_clear_cache_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("缓存大小：1.00MB", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The toast can appear while the file still exists, so this polls until the file is gone.
        TestUtil.waitFor(() -> !new File(cache, "image.0").exists());
    }

    @Test
    public void motorListRentOpensUnlock() {
        MotorListActivity motors = Robolectric.setupActivity(MotorListActivity.class);
        ExpandableListView list = (ExpandableListView) motors.findViewById(R.id.motor_expandable_listview);
        // The list holds 4 groups of 5 motors each, all expanded, which gives 4 + 20 = 24 entries.
        assertEquals(4 + 4 * 5, list.getCount());
        assertEquals("上海浦东新区站 - 1", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.item_motor_group_name_tv)).getText().toString());
        View motor = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("201003", ((TextView) motor.findViewById(R.id.item_motor_child_id_tv)).getText().toString());
        motor.findViewById(R.id.item_motor_child_rent_btn).performClick();
        next(motors, UnlockActivity.class);
        // Pressing rent starts the unlock screen and finishes the list screen.
        assertTrue(motors.isFinishing());
    }
}
