package com.velviria.motor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.velviria.motor.app.MyApplication;

/**
 * Image loading through Glide: centerCrop crops to fill (otherwise the image fits inside), cache
 * keeps it in the memory and disk caches.
 */
public class ShowImage {

    public static void show(String url, ImageView imageView, boolean centerCrop, boolean cache, int placeholder) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext().getApplicationContext()).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (centerCrop) {
            request.centerCrop();
        } else {
            request.fitCenter();
        }
        request.into(imageView);
    }

    /**
     * Loads the image at url (or the resource res when url is null) as a Bitmap. It blocks, so it
     * must not run on the main thread. Gives null when loading fails.
     */
    public static Bitmap loadBitmap(String url, boolean centerCrop, boolean cache, int res) {
        Context context = MyApplication.getInstance();
        BitmapRequestBuilder<?, Bitmap> request = (url == null ? Glide.with(context).load(res) : Glide.with(context).load(url))
                .asBitmap()
                .skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (centerCrop) {
            request.centerCrop();
        }
        try {
            return request.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
