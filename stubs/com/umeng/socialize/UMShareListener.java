// Stand-in for Umeng's share callback.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Umeng's is an interface; onStart defaults empty here.
 */
public abstract class UMShareListener {
    public void onStart(SHARE_MEDIA platform) {
    }

    public abstract void onResult(SHARE_MEDIA platform);

    public abstract void onError(SHARE_MEDIA platform, Throwable t);

    public abstract void onCancel(SHARE_MEDIA platform);
}
