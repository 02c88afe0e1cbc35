/*
 * Shows a web page in a WebView, with the title and address taken from the launching intent; the
 * title is then replaced by each loaded page's own title. The on-screen back button and the
 * hardware back key both step back through the WebView history before closing the screen. The
 * service button and the unread-count badge show only while the history is at its first page.
 * onPageFinished and onResume both apply this rule to the badge. With a User present, the service
 * button logs into the chat SDK with that user's credentials and opens a chat with the user's
 * group contact. onResume refreshes the unread count from the same conversation. Page loads and
 * the login share one progress dialog field.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.velviria.motor.R;
import com.velviria.motor.alibaba.LoginSampleHelper;
import com.velviria.motor.db.User;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.utils.ToastUtil;

public class FAQActivity extends BaseActivity {
    private Button activity_faq_back_btn;
    private TextView activity_faq_title_tv;
    private WebView activity_faq_webview;
    private String title;
    private String url;
    /**
     * Null whenever no dialog is shown; dismissProgressDialog resets it, so the next show builds a
     * new dialog with the new message.
     */
    private Dialog progDialog = null;
    private Button activity_faq_service_btn;
    private TextView activity_faq_msg_tv;
    /**
     * Starts from the intent extra (0 if absent) and is replaced by the live unread count on every
     * onResume.
     */
    private int msg_count;
    /**
     * Null when the intent carries no user; then the service button does nothing and onResume
     * leaves the badge untouched.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initView();
        initData();
    }

    void initView() {
        activity_faq_back_btn = findViewById(R.id.activity_faq_back_btn);
        activity_faq_title_tv = findViewById(R.id.activity_faq_title_tv);
        activity_faq_webview = findViewById(R.id.activity_faq_webview);
        activity_faq_service_btn = findViewById(R.id.activity_faq_service_btn);
        activity_faq_msg_tv = findViewById(R.id.activity_faq_msg_tv);
        activity_faq_service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    loginService(user);
                }
            }
        });

        activity_faq_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown, so both back paths walk the page history first.
                if (activity_faq_webview.canGoBack()) {
                    activity_faq_webview.goBack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                }
            }
        });
    }

    void initData() {
        user = (User) getIntent().getSerializableExtra("user");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        msg_count = getIntent().getIntExtra("msg_count", 0);

        activity_faq_title_tv.setText(title);
        // The address is loaded straight from the extra; the title set just above is shown only
        // until the first page finishes.
        activity_faq_webview.loadUrl(url);
        WebSettings webSettings = activity_faq_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        activity_faq_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays in
                // this view and builds the history that canGoBack checks.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects and nested loads call this again; because showProgressDialog reuses an
                // existing dialog, they never stack a second one.
                showProgressDialog(getString(R.string.loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity_faq_title_tv.setText(view.getTitle());
                // Any page past the first hides the service entry; back on the first page the
                // badge reappears only if the count is positive. With a zero count, the badge
                // keeps whatever visibility it had.
                if (activity_faq_webview.canGoBack()) {
                    activity_faq_service_btn.setVisibility(View.GONE);
                    activity_faq_msg_tv.setVisibility(View.GONE);
                } else {
                    activity_faq_service_btn.setVisibility(View.VISIBLE);
                    if (msg_count > 0)
                        activity_faq_msg_tv.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
            }
        });
        activity_faq_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Delegates to the default, so JavaScript alerts get the WebView's standard
                // handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * The account id and password come from the User; the same id and the shared app key select
     * the SDK instance.
     */
    private void loginService(User user) {
        String id = user.getOpenim_userid();
        String appKey = LoginSampleHelper.APP_KEY;
        String userPassword = user.getOpenim_password();
        final YWIMKit mIMKit = YWAPI.getIMKitInstance(id, appKey);
        YWLoginParam loginParam = YWLoginParam.createLoginParam(id, userPassword);
        mIMKit.getLoginService().login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                dismissProgressDialog();
                // The badge count is reset to 0 before the chat opens; the chat target is the
                // user's group id.
                mIMKit.setShortcutBadger(0);
                EServiceContact chatParam = new EServiceContact("闪影行", user.getOpenim_group_id());
                Intent intent = mIMKit.getChattingActivityIntent(chatParam);
                startActivity(intent);
            }

            @Override
            public void onProgress(int arg0) {
                // Progress updates only show the dialog; if one is already showing, its message is
                // left unchanged.
                showProgressDialog(getString(R.string.contacting_service));
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                dismissProgressDialog();
                // Any login failure closes the dialog and shows the SDK's own error text.
                ToastUtil.show(FAQActivity.this, errorMsg);
            }
        });
    }

    /**
     * Returns the unread count of the group conversation for this account; if the conversation
     * does not exist or any step throws, it returns 0.
     */
    private int getMsgCount(String id) {
        int count = 0;
        try {
            YWIMCore imCore = YWAPI.createIMCore(id, LoginSampleHelper.APP_KEY);
            EServiceContact chatParam = new EServiceContact("闪影行", user.getOpenim_group_id());
            YWConversation conversation = imCore.getConversationService().getConversation(chatParam);
            if (conversation != null) {
                count = conversation.getUnreadCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (user != null) {
            msg_count = getMsgCount(user.getOpenim_userid());
            // The text is updated even for a zero count, but only visibility decides whether it is
            // seen.
            activity_faq_msg_tv.setText("" + msg_count);
            // Matches onPageFinished: the badge shows only on the first page and only for a
            // positive count, e.g. 3 unread on a deeper page stays hidden.
            if (msg_count > 0 && !activity_faq_webview.canGoBack())
                activity_faq_msg_tv.setVisibility(View.VISIBLE);
            else
                activity_faq_msg_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activity_faq_webview.canGoBack()) {
            activity_faq_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A dialog that already exists is shown again with its first message; a new one is built only
     * after a dismiss.
     */
    private void showProgressDialog(String message) {
        if (progDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog();
            progDialog = loadingDialog.createLoadingDialog(this, message);
        }
        progDialog.show();
    }

    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }
}
