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

public class HtmlActivity extends BaseActivity {

    private static final String TAG = HtmlActivity.class.getSimpleName();

    private Button back_btn, close_btn;
    private TextView activity_html_title_tv;
    private RefreshLayout refreshLayout;
    private WebView activity_html_webview;

    /**
     * Both start from the intent extras and are overwritten in onPageFinished with the loaded
     * page's title and URL, so html_url always names the last finished page; initShare also
     * reassigns title to the share title.
     */
    private String title, html_url;

    private Context mContext;
    /**
     * Loaded in setupData from the local database by the stored user id and may be null; when it
     * is, connectService links do nothing and the invitation link carries an empty phone.
     */
    private User user;

    /**
     * One listener built in the constructor and passed to every share call, so all five platforms
     * report success, failure and cancel with the same toasts.
     */
    private UMShareListener umShareListener;
    private String webUrl, content;
    private UMImage image;

    /**
     * Share payload assembled by initShare from webUrl, title, content and image; the share
     * methods use it as is, so it must be built before a share link can fire.
     */
    private UMWeb umWeb;
    /**
     * True only when the launching URL matches one fixed help-page address exactly, character for
     * character.
     */
    private boolean isService = false;


    public HtmlActivity() {
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(HtmlActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // The SDK may pass a null throwable, so its message is appended only when one is
                // present.
                if (t != null) {
                    Toast.makeText(HtmlActivity.this, getString(R.string.share_failed) + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("throw", "throw:" + t.getMessage());
                } else {
                    Toast.makeText(HtmlActivity.this, getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(HtmlActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
            }
        };
    }


    @Override
    public void initView() {
        super.initView();

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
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
        title = getIntent().getStringExtra("title");
        html_url = getIntent().getStringExtra("url");

        isService = StringUtil.isEquals(html_url, "https://api.app.example/static/FAQ2.0/index.html");
    }

    @Override
    public void setupView() {
        super.setupView();

        // Hidden at first; onPageFinished shows it once the WebView has history, when back no
        // longer leaves the screen directly.
        close_btn.setVisibility(View.GONE);

        activity_html_title_tv.setText(title);

        activity_html_webview.loadUrl(html_url);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and only closes the activity when no
                // earlier page remains.
                if (activity_html_webview.canGoBack()) {
                    activity_html_webview.goBack();
                } else {
                    finish();
                    // Called right after finish so the closing slide animation replaces the
                    // default transition.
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


        WebSettings mWebSettings = activity_html_webview.getSettings();
        // The hosted pages rely on JavaScript and DOM storage; mixed HTTP content inside an HTTPS
        // page is refused where the setting exists.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最多可以有8M
        // The WebView application cache is stored under this app's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebSettings.setAppCachePath(appCachePath);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(true);


        activity_html_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Matching is exact equality, so a link with a query string or trailing slash
                // falls through and is loaded as an ordinary URL.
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
                    UIHelper.showCoupon(HtmlActivity.this, false, false);
                } else if (url.equals("velviria://skipToRecharge")) {
                    UIHelper.showRecharge(HtmlActivity.this);
                } else if (url.equals("velviria://skipToMall")) {
                    UIHelper.showMall(HtmlActivity.this);
                } else if (url.equals("velviria://connectService")) {
                    // Without a stored user the service link is ignored silently.
                    if (user != null) {
                        loginService(user);
                    }
                } else {
                    result = false;
                }
                return result;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Re-evaluated after every page load, so the close button tracks whether history
                // exists.
                if (activity_html_webview.canGoBack()) {
                    close_btn.setVisibility(View.VISIBLE);
                } else {
                    close_btn.setVisibility(View.GONE);
                }
                // The title bar follows the document title of each finished page, not the title
                // extra.
                title = view.getTitle();
                activity_html_title_tv.setText(title);
                html_url = url;
                // Ends any pull-to-refresh animation; this runs after every page load, including
                // ones started by tapping links.
                refreshLayout.finishRefresh();
            }

        });

        activity_html_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(final WebView view, final String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads html_url, which onPageFinished keeps pointing at the current page, so
                // refresh reloads what is shown rather than the first URL.
                activity_html_webview.loadUrl(html_url);
            }
        });

    }

    @Override
    public void setupData() {
        super.setupData();

        // The user id is read from preferences and the matching row from the database; no match
        // leaves user null.
        user = UserDBUtil.queryUser(mContext, MyPreference.getInstance(mContext).getUserId());

        // Runs after the user lookup because the invitation link embeds the user's phone.
        initShare();
    }

    /**
     * Logs the user's IM id and password into the YW IM kit instance for the shared app key; on
     * success it passes 0 to setShortcutBadger and starts the chat activity for a service contact
     * built from the user's group id, while progress shows and errors dismiss the base dialog,
     * errors also toasting the description.
     */
    private void loginService(User user) {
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

                Toast.makeText(HtmlActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Returns the unread count of the user's service conversation, or 0 when no conversation
     * exists or any exception occurs while creating the IM core or looking it up.
     */
    private int getMsgCount(String userName) {

        int count = 0;

        try {
            YWIMCore ywimCore = YWAPI.createIMCore(userName, LoginSampleHelper.APP_KEY);

            EServiceContact contactId = new EServiceContact("闪影行", user.getOpenim_group_id());
            YWConversation conversation = ywimCore.getConversationService().getConversation(contactId);
            if (conversation != null) {
                count = conversation.getUnreadCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }


    /**
     * The phone becomes the invitation link's phone query parameter: a user whose phone is 123
     * gives a link ending in phone=123, and with no user the value is empty.
     */
    private void initShare() {

        String phone = "";

        try {
            if (user != null) {
                phone = user.getPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Overwrites the page title field with the share title string.
        title = getString(R.string.share_title);
        webUrl = "https://api.app.example/static/invitation/index.html?phone=" + phone;
        content = getString(R.string.share_content);
        image = new UMImage(HtmlActivity.this, "https://api.app.example/static/app_logo.png");

        umWeb = new UMWeb(webUrl);
        umWeb.setTitle(title);//标题
        umWeb.setDescription(content);//描述
        umWeb.setThumb(image);
    }

    /**
     * Each share method builds a fresh ShareAction for one platform with the same umWeb and
     * listener, differing only in the SHARE_MEDIA target.
     */
    private void shareWeChat() {
        new ShareAction(HtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }

    private void shareCircle() {
        new ShareAction(HtmlActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }

    private void shareSina() {
        new ShareAction(HtmlActivity.this).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }

    private void shareQQ() {
        new ShareAction(HtmlActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }

    private void shareQQzone() {
        new ShareAction(HtmlActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng SDK so it can finish share flows that launched
        // another app's activity.
        UMShareAPI.get(HtmlActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the UMeng resources held for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The hardware back key mirrors back_btn: it steps back in WebView history when possible
        // and otherwise falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && activity_html_webview.canGoBack()) {
            activity_html_webview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
