// Stand-in for Umeng share's image (from a URL or a resource); a() sets its thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public String url;
    public int res;
    public UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int res) {
        this.res = res;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
