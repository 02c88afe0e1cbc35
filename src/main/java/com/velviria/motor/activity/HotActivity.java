/*
 * Hosts the events web page in a WebView and bridges its links to native actions. setupData sends
 * users without a token to login and finishes; otherwise it loads the user from the local
 * database, builds the shared share payload, and loads the events page with token and phone as
 * query parameters. shouldOverrideUrlLoading catches fixed custom-scheme links and turns them into
 * shares, screen jumps or a customer-service chat login. The user field feeds both the chat login
 * and the share link, and html_url, updated after every page load, is what pull-to-refresh
 * reloads. Back (button or key) walks WebView history before leaving.
 */
package com.velviria.motor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velviria.motor.R;
import com.velviria.motor.base.BaseActivity;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.alibaba.LoginSampleHelper;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.StringUtil;
import com.velviria.motor.ui.UIHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 优惠券、邀请有礼、热点活动文案
 */

public class HotActivity extends BaseActivity {

    private static final String TAG = HotActivity.class.getSimpleName();
    private Button back_btn;
    private TextView activity_html_title_tv;
    private WebView activity_html_webview;
    private RefreshLayout refreshLayout;
    private String html_url;
    private String title;
    private Context mContext;
    private User user;
    private Button close_btn;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_html);
        mContext = this;
        back_btn = (Button) findViewById(R.id.back_btn);
        close_btn = (Button) findViewById(R.id.close_btn);
        activity_html_title_tv = (TextView) findViewById(R.id.activity_html_title_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        activity_html_webview = (WebView) findViewById(R.id.activity_html_webview);
    }

    @Override
    public void initData() {
        super.initData();
        // The title comes from an intent extra whose key is the events_center string; initShare
        // later replaces it with the share title and onPageFinished with each page's title.
        title = getIntent().getStringExtra(getResources().getString(R.string.events_center));
    }

    @Override
    public void setupView() {
        super.setupView();
        // The close button starts hidden; onPageFinished shows it only once the WebView has
        // history to go back through.
        close_btn.setVisibility(View.GONE);
        activity_html_title_tv.setText(getResources().getText(R.string.events_center));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through page history first and only leaves the screen when there is
                // none.
                if (activity_html_webview.canGoBack()) {
                    activity_html_webview.goBack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        WebSettings webSettings = activity_html_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21, hence the guard; compatibility mode asks
        // WebView to handle mixed http/https content the way a modern browser does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        activity_html_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are matched by exact string, so any extra query or trailing slash falls
                // through to the final branch. Returning true consumes the link so the WebView
                // never tries to load the custom scheme; returning false lets it load ordinary
                // URLs itself.
                if (url.equals("velviria://shareToWeChat")) {
                    shareWeChat();
                } else if (url.equals("velviria://shareToWeChatFriends")) {
                    shareCircle();
                } else if (url.equals("velviria://shareToWeBo")) {
                    shareSina();
                } else if (url.equals("velviria://shareToQQ")) {
                    shareQQ();
                } else if (url.equals("velviria://shareToQQZone")) {
                    shareQQzone();
                } else if (url.equals("velviria://skipToCoupon")) {
                    UIHelper.showCoupon(HotActivity.this, false, false);
                } else if (url.equals("velviria://skipToRecharge")) {
                    UIHelper.showRecharge(HotActivity.this);
                } else if (url.equals("velviria://skipToMall")) {
                    UIHelper.showMall(HotActivity.this);
                } else if (url.equals("velviria://connectService")) {
                    // Without a user the service link does nothing, yet it is still consumed by
                    // the return true below.
                    if (user != null) {
                        loginService(user);
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Close visibility is re-evaluated after every load, so it appears once a second
                // page is reached and hides again on returning to the first.
                if (activity_html_webview.canGoBack()) {
                    close_btn.setVisibility(View.VISIBLE);
                } else {
                    close_btn.setVisibility(View.GONE);
                }
                // html_url becomes the last finished URL, so pull-to-refresh reloads the current
                // page rather than the initial one; finishRefresh ends any pull spinner this load
                // came from.
                title = view.getTitle();
                activity_html_title_tv.setText(title);
                html_url = url;
                refreshLayout.finishRefresh();
            }
        });
        activity_html_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A null html_url means no page has been requested yet, such as when no user was
                // found, so the spinner is stopped at once.
                if (html_url == null) {
                    refreshlayout.finishRefresh();
                } else {
                    activity_html_webview.loadUrl(html_url);
                }
            }
        });
    }

    @Override
    public void setupData() {
        super.setupData();
        MyPreference myPreference = MyPreference.getInstance(mContext);
        String token = myPreference.getToken();
        // A blank token sends the user to login and closes this screen; nothing is loaded in that
        // case.
        if (!StringUtil.isBlank(token)) {
            user = UserDBUtil.queryUser(mContext, myPreference.getUserId());
            // initShare runs before the user null check, so the share link is built even without a
            // user, with an empty phone.
            initShare();
            if (user != null) {
                // The page receives the stored token and the user's phone as query parameters, and
                // is loaded only when a user exists.
                html_url = "https://api.rental.example/static/activity/index.html?token=" + myPreference.getToken() + "&phone=" + user.getPhone();
                activity_html_webview.loadUrl(html_url);
            }
        } else {
            UIHelper.showLogin(this);
            finish();
        }
    }

    // 登陆客服
    private void loginService(final User user) {
        String account = user.getOpenim_userid();
        String passward = user.getOpenim_password();
        // An IM kit instance is obtained for the user's chat account and app key, then logged in
        // with the stored chat password; the callback below reacts to the outcome.
        final YWIMKit mIMKit = YWAPI.getIMKitInstance(account, LoginSampleHelper.APP_KEY);
        YWLoginParam loginParam = YWLoginParam.createLoginParam(account, passward);
        IWxCallback callback = new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                // The dialog shown from onProgress is dismissed on both success and error. On
                // success the badge count is reset to 0 and the chat screen opens for a contact
                // built from the user's group id.
                dismissDialog();
                mIMKit.setShortcutBadger(0);
                EServiceContact contact = new EServiceContact("闪影行", user.getOpenim_group_id());
                Intent intent = mIMKit.getChattingActivityIntent(contact);
                startActivity(intent);
            }

            @Override
            public void onProgress(int arg0) {
                showDialog();
            }

            @Override
            public void onError(int errorCode, String description) {
                // Login failures show the SDK's description as a toast; the error code is not
                // used.
                dismissDialog();
                // 如果登录失败，errorCode为错误码,description是错误的具体描述信息
                Toast.makeText(HotActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        };
        // 开始登录
        mIMKit.getLoginService().login(loginParam, callback);
    }

    @SuppressWarnings("deprecation")
    private int getMsgCount(String account) {
        // 0 is returned when no conversation exists or anything throws. A null user field also
        // ends here, because the group id is read from the field, not from a parameter.
        int count = 0;
        try {
            YWIMCore imCore = YWAPI.createIMCore(account, LoginSampleHelper.APP_KEY);
            EServiceContact contact = new EServiceContact("闪影行", user.getOpenim_group_id());
            YWConversation conversation = imCore.getConversationService().getConversation(contact);
            if (conversation != null) {
                count = conversation.getUnreadCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private String content, webUrl;
    private UMImage image;
    private UMWeb umWeb;

    // 初始化分享内容
    private void initShare() {
        // The phone stays empty unless a user exists and getPhone() succeeds.
        String phone = "";
        if (user != null) {
            try {
                phone = user.getPhone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This overwrites the title field that initData filled; onPageFinished will overwrite it
        // again.
        title = getString(R.string.share_title);
        // phone stays empty when there is no user or getPhone() throws.
        webUrl = "https://api.rental.example/static/invitation/index.html?phone=" + phone;
        content = getString(R.string.share_content);
        image = new UMImage(HotActivity.this, "https://api.rental.example/static/app_logo.png");
        // The web payload is built once here and reused by all five share methods, so initShare
        // must run before any share link is tapped, or umWeb is still null.
        umWeb = new UMWeb(webUrl);
        umWeb.setTitle(title);
        umWeb.setDescription(content);
        umWeb.setThumb(image);
    }

    //分享微信好友
    private void shareWeChat() {
        // The five share methods differ only in target platform; each sends the same umWeb payload
        // and reports through umShareListener.
        new ShareAction(HotActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    //分享到朋友圈
    private void shareCircle() {
        new ShareAction(HotActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    //分享到新浪
    private void shareSina() {
        new ShareAction(HotActivity.this).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    //分享QQ好友
    private void shareQQ() {
        new ShareAction(HotActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    //分享到QQ空间
    private void shareQQzone() {
        new ShareAction(HotActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    //分享接口回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(HotActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // When a throwable is given, its localized message is appended to the failure text and
            // its message logged; otherwise only the plain failure text is shown.
            if (t != null) {
                Toast.makeText(HotActivity.this, getString(R.string.share_failed) + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("throw", "throw:" + t.getMessage());
            } else {
                Toast.makeText(HotActivity.this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HotActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so it can complete flows that return through
        // another app's activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released when this screen is destroyed.
        UMShareAPI.get(this).release();
    }

    // 重写回退键功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the back button: it is consumed while the WebView has
        // history, otherwise default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && activity_html_webview.canGoBack()) {
            activity_html_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
