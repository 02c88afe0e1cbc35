/*
 * Shows the current user's invite code and offers five share targets through the Umeng social SDK.
 * initView looks up the user by the id stored in MyPreference and writes the code, zero-padded to
 * four characters, into a label. addListener builds one logo image and attaches a click handler to
 * each target layout. Each handler builds a ShareAction with the same title, text, link and image,
 * and the only difference between them is the SHARE_MEDIA constant. All five report to the shared
 * umShareListener, which shows a toast for success, failure or cancellation that includes the
 * platform.
 */
package com.velviria.motor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.motor.R;
import com.velviria.motor.db.User;
import com.velviria.motor.db.UserDBUtil;
import com.velviria.motor.utils.MyPreference;
import com.velviria.motor.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity {

    private Button activity_share_back_btn;
    private LinearLayout activity_share_wechat_ly, activity_share_circle_ly, activity_share_sina_ly, activity_share_qq_ly, activity_share_zone_ly;
    private TextView activity_share_invition_code_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        addListener();
    }

    void initView() {
        activity_share_back_btn = (Button) findViewById(R.id.activity_share_back_btn);
        activity_share_invition_code_tv = (TextView) findViewById(R.id.activity_share_invition_code_tv);
        activity_share_wechat_ly = (LinearLayout) findViewById(R.id.activity_share_wechat_ly);
        activity_share_circle_ly = (LinearLayout) findViewById(R.id.activity_share_circle_ly);
        activity_share_sina_ly = (LinearLayout) findViewById(R.id.activity_share_sina_ly);
        activity_share_qq_ly = (LinearLayout) findViewById(R.id.activity_share_qq_ly);
        activity_share_zone_ly = (LinearLayout) findViewById(R.id.activity_share_zone_ly);

        // When no user is found for the stored id, the label keeps whatever text the layout gives
        // it.
        User user = UserDBUtil.queryUser(this, MyPreference.getInstance(this).getUserId());
        if (user != null) {
            try {
                // Any code shorter than four characters is padded with zeros to four. For example,
                // "7" becomes "0007" and "12" becomes "0012". A null code throws here, the
                // exception is caught below, and the text is left unchanged.
                if (user.getInvite().length() < 4) {
                    activity_share_invition_code_tv.setText("0000".substring(user.getInvite().length()) + user.getInvite());
                } else {
                    activity_share_invition_code_tv.setText(user.getInvite());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void addListener() {
        activity_share_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
        // Built once and captured by all five handlers, so every share sends this same media
        // object; it must be final to be captured by the anonymous classes.
        final UMImage image = new UMImage(this, "https://protocol.motorshare.example/picture/app_logo.png"); // 网络图片
        image.a(new UMImage(this, R.drawable.ic_launcher));
        activity_share_wechat_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five handlers repeat the same title, text and target link, so a change to
                // the shared content must be made in each of them.
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle("闪影行共享电单车").withText("闪影行共享电单车，为您提供快乐的出行方式。下载闪影行APP，注册登录，扫码借车，到点还车。短途出行，轻松快捷，省时省力！快来下载吧！")
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor").withMedia(image).setCallback(umShareListener).share();
            }
        });

        activity_share_circle_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle("闪影行共享电单车").withText("闪影行共享电单车，为您提供快乐的出行方式。下载闪影行APP，注册登录，扫码借车，到点还车。短途出行，轻松快捷，省时省力！快来下载吧！")
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor").withMedia(image).setCallback(umShareListener).share();
            }
        });

        activity_share_sina_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.SINA).withTitle("闪影行共享电单车").withText("闪影行共享电单车，为您提供快乐的出行方式。下载闪影行APP，注册登录，扫码借车，到点还车。短途出行，轻松快捷，省时省力！快来下载吧！")
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor").withMedia(image).setCallback(umShareListener).share();
            }
        });

        activity_share_qq_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle("闪影行共享电单车").withText("闪影行共享电单车，为您提供快乐的出行方式。下载闪影行APP，注册登录，扫码借车，到点还车。短途出行，轻松快捷，省时省力！快来下载吧！")
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor").withMedia(image).setCallback(umShareListener).share();
            }
        });

        activity_share_zone_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QZONE).withTitle("闪影行共享电单车").withText("闪影行共享电单车，为您提供快乐的出行方式。下载闪影行APP，注册登录，扫码借车，到点还车。短途出行，轻松快捷，省时省力！快来下载吧！")
                        .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.velviria.motor").withMedia(image).setCallback(umShareListener).share();
            }
        });
    }

    /**
     * Instance field initialisers run before onCreate, so this listener already exists when any
     * click handler passes it to setCallback, even though it is declared below addListener.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The platform value is joined into the toast text by string concatenation, so the
            // user sees its string form.
            ToastUtil.show(ShareActivity.this,platform + " 分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ShareActivity.this,platform + " 分享失败");
            // Only the throwable's message is logged, and only when one is supplied; the failure
            // toast above is shown in either case.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share only shows a toast and leaves the screen open, so the user can
            // choose another target.
            ToastUtil.show(ShareActivity.this,platform + " 分享取消");
        }
    };
}
