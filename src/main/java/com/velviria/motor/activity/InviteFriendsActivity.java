/*
 * Shows an invitation web page in a WebView and turns five custom-scheme links tapped in that page
 * into Umeng social shares. onCreate runs three steps in order. initView finds the views. initData
 * loads the page and installs the WebView clients. addListener wires the back button and fills the
 * title, text, target URL and image that every share method reads. Page start and finish show and
 * hide a loading dialog kept in progDialog. The sharing dialog goes into the static Config.dialog,
 * and onDestroy clears it.
 */
package com.velviria.motor.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.velviria.motor.R;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.ui.LoadingDialog;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.ToastUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class InviteFriendsActivity extends BaseActivity { // 邀请好友


    private Button activity_invite_friends_back_btn;// 返回

    private TextView activity_invite_friends_title_tv;

    private WebView activity_invite_friends_webview;

    /**
     * Null whenever no loading dialog is showing: showProgressDialog creates it on demand and
     * dissmissProgressDialog drops it, so the next page load builds a fresh one.
     */
    private Dialog progDialog = null;

    /**
     * Share payload filled once in addListener and reused by all five share methods.
     */
    private UMImage image;
    private String title;
    private String webUrl;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initView();
        initData();
        addListener();
    }

    void initView() {
        activity_invite_friends_back_btn = (Button) findViewById(R.id.activity_invite_friends_back_btn);
        activity_invite_friends_title_tv = (TextView) findViewById(R.id.activity_invite_friends_title_tv);
        activity_invite_friends_webview = (WebView) findViewById(R.id.activity_invite_friends_webview);
    }

    void initData() {
        activity_invite_friends_webview.loadUrl("https://api.motorshare.example/static/invitation/inviteFriend.html");
        WebSettings settings = activity_invite_friends_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        activity_invite_friends_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                if (url.equals("velviria://shareToWeChat")) {
                    shareWeChat();
                    flag = true;
                } else if (url.equals("velviria://shareToWeChatFriends")) {
                    shareCircle();
                    flag = true;
                } else if (url.equals("velviria://shareToWeBo")) {
                    shareSina();
                    flag = true;
                } else if (url.equals("velviria://shareToQQ")) {
                    shareQQ();
                    flag = true;
                } else if (url.equals("velviria://shareToQQZone")) {
                    shareQQzone();
                    flag = true;
                }
                return flag;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page start that comes before the previous finish re-shows the existing dialog
                // rather than creating a second one, so a single onPageFinished dismisses it.
                showProgressDialog(getString(R.string.loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgressDialog();
            }
        });
        activity_invite_friends_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts from the page get the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    void addListener() {
        activity_invite_friends_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide transition is applied right after finish so the closing animation is
                // this pair rather than the default.
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        // Phone stays empty when no local record exists for the stored user id.
        User user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        String phone = "";
        // If getPhone throws, the exception is printed and phone keeps its empty value.
        try {
            if (user != null) {
                phone = user.getPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // umeng share
        title = getString(R.string.share_title);
        // The phone is appended as-is, without URL encoding. A phone of "12345" gives
        // "...index.html?phone=12345"; with no user record the URL ends in "?phone=".
        webUrl = "https://api.motorshare.example/static/invitation/index.html?phone=" + phone;
        content = getString(R.string.share_content);
        // The share image comes from a remote logo URL, and a thumbnail built from the launcher
        // icon is attached to it.
        image = new UMImage(InviteFriendsActivity.this, "https://api.motorshare.example/static/app_logo.png");
        UMImage thumb = new UMImage(InviteFriendsActivity.this, R.drawable.ic_launcher);
        image.a(thumb);
        // Config.dialog is a static field, so this dialog applies to every ShareAction in the
        // process until something reassigns it or this screen is destroyed.
        Config.dialog = new LoadingDialog().createLoadingDialog(InviteFriendsActivity.this,
                getString(R.string.sharing));
    }

    /**
     * The five share methods differ only in the SHARE_MEDIA platform. Each builds a new
     * ShareAction with the same title, text, target URL, image and listener.
     */
    private void shareWeChat() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(title).withText(content)
                .withTargetUrl(webUrl).withMedia(image).setCallback(umShareListener).share();
    }

    private void shareCircle() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(title).withText(content)
                .withTargetUrl(webUrl).withMedia(image).setCallback(umShareListener).share();
    }

    private void shareSina() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withTitle(title).withText(content)
                .withTargetUrl(webUrl).withMedia(image).setCallback(umShareListener).share();
    }

    private void shareQQ() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withTitle(title).withText(content)
                .withTargetUrl(webUrl).withMedia(image).setCallback(umShareListener).share();
    }

    private void shareQQzone() {
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withTitle(title).withText(content)
                .withTargetUrl(webUrl).withMedia(image).setCallback(umShareListener).share();
    }

    /**
     * Reports each share outcome with a toast; onError also logs the throwable's message when one
     * is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(InviteFriendsActivity.this, getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(InviteFriendsActivity.this, getString(R.string.share_failed));
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(InviteFriendsActivity.this, getString(R.string.share_cancel));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is nothing to go back to does
        // default key handling run, and that path closes the screen without the slide transition
        // the back button uses.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activity_invite_friends_webview.canGoBack()) {
            activity_invite_friends_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showProgressDialog(String message) {
        if (progDialog == null) {
            progDialog = new LoadingDialog().createLoadingDialog(InviteFriendsActivity.this, message);
        }
        progDialog.show();
    }

    /**
     * Nulling the field after dismissing lets showProgressDialog build a new dialog on the next
     * page start.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
            progDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the process-wide share dialog so it no longer refers to a dialog built for this
        // destroyed screen.
        Config.dialog = null;
    }
}
