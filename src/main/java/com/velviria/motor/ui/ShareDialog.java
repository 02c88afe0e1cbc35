/*
 * Builds and shows a bottom-anchored panel of five share targets and sends the configured title,
 * text, link and image to the chosen platform through the Umeng ShareAction API. Calls must follow
 * the order constructor, builder, optional setters, show. builder creates the dialog that
 * setCancelable, setCanceledOnTouchOutside and show use, and show wires the click handlers to the
 * current field values. Every handler reports its outcome through one shared listener that shows a
 * toast.
 */
package com.velviria.motor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velviria.motor.R;
import com.velviria.motor.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog {
    private LinearLayout share_panel_wechat_ly;
    private LinearLayout share_panel_circle_ly;
    private LinearLayout share_panel_sina_ly;
    private LinearLayout share_panel_qq_ly;
    private LinearLayout share_panel_zone_ly;
    /**
     * Must be an Activity: each click handler casts it to Activity for ShareAction, so any other
     * Context throws ClassCastException on the first tap.
     */
    private Context context;
    /**
     * Read once in the constructor; builder uses its width to stretch the panel across the screen.
     */
    private Display display;
    /**
     * Null until builder runs, and the cancel setters and show dereference it, so they must come
     * after builder.
     */
    private Dialog dialog;
    private String title;
    private String content;
    private String imgUrl;
    private String webUrl;

    public ShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the panel, looks up the five target rows and puts the view into a new dialog,
     * returning this so the setters can be chained. Calling it again creates a fresh dialog and
     * drops the reference to the old one.
     */
    public ShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_share_panel, null);
        // A minimum width equal to the display width makes the panel span the screen instead of
        // wrapping its content.
        view.setMinimumWidth(display.getWidth());
        share_panel_wechat_ly = (LinearLayout) view.findViewById(R.id.share_panel_wechat_ly);
        share_panel_circle_ly = (LinearLayout) view.findViewById(R.id.share_panel_circle_ly);
        share_panel_sina_ly = (LinearLayout) view.findViewById(R.id.share_panel_sina_ly);
        share_panel_qq_ly = (LinearLayout) view.findViewById(R.id.share_panel_qq_ly);
        share_panel_zone_ly = (LinearLayout) view.findViewById(R.id.share_panel_zone_ly);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left plus bottom gravity with x and y both 0 pins the window to the lower-left corner,
        // so together with the full width it lies along the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }


    /**
     * Runs from show, so the image is built from whatever imgUrl holds at that moment, while
     * title, content and webUrl are read only when a row is tapped. Each call replaces the
     * previous listeners on the five rows.
     */
    private void addListener() {
        final UMImage image = new UMImage(context, imgUrl);
        image.a(new UMImage(context, R.drawable.ic_launcher));
        share_panel_wechat_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share request is started first and the panel is dismissed right after; the
                // result arrives later through umShareListener.
                new ShareAction((Activity) context)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(webUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });
        // Same request as the first row with only the platform changed; the three rows below
        // follow the same pattern.
        share_panel_circle_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction((Activity) context)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(webUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });
        share_panel_sina_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction((Activity) context)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(webUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });
        share_panel_qq_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction((Activity) context)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(webUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });
        share_panel_zone_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction((Activity) context)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(webUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss();
            }
        });
    }

    /**
     * Created as a field initializer before the constructor body runs, but it reads context only
     * when a callback fires, and by then context is set.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(context, "真会玩，分享成功啦～");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // On error, the throwable's message is also logged at debug level under the tag throw
            // when a throwable is supplied.
            ToastUtil.show(context, "(>_<), 分享失败啦～");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(context, "已取消分享");
        }
    };

    public ShareDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareDialog setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public ShareDialog setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    /**
     * Depends on builder having run, since it calls into the dialog created there.
     */
    public ShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Handlers are attached here rather than in builder so that values set after builder are used;
     * calling show again reattaches them.
     */
    public void show() {
        addListener();
        dialog.show();
    }
}
