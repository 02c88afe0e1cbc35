// Stand-in for Umeng share (a service that is not rebuilt): records each share in SHARED and reports success to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    public static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<ShareAction>());
    public SHARE_MEDIA platform;
    public SHARE_MEDIA[] displayList;
    public String title, text, targetUrl;
    public Object media;
    public boolean opened;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Records the share and posts onStart then onResult to the main thread without sending
     * anything; Umeng instead hands off to the platform and may report onError or onCancel.
     */
    public void share() {
        SHARED.add(this);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onStart(platform);
                listener.onResult(platform);
            });
        }
    }

    // Opens the share board: recorded; no platform is picked, so the listener hears nothing.
    public void open() {
        opened = true;
        SHARED.add(this);
    }
}
