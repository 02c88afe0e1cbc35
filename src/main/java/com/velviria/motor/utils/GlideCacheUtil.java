/*
 * Measures Glide's photo cache directory by walking it recursively and clears Glide's memory and
 * disk caches. Glide requires memory clearing on the main thread and disk clearing off it, so
 * clearImageAllCache splits the work by the calling thread. One shared instance is used.
 */
package com.velviria.motor.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image caches.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /** The disk cache size as text, e.g. "0.00MB". */
    public String getCacheSize(Context context) {
        // Bytes become megabytes: 3,145,728 bytes gives 3.00MB. Locale.US keeps the decimal point
        // a dot.
        double mb = folderSize(Glide.getPhotoCacheDir(context)) / 1024.0 / 1024.0;
        return String.format(Locale.US, "%.2fMB", mb);
    }

    public void clearImageAllCache(final Context context) {
        // Using the application context keeps the background thread from holding an Activity.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            new Thread() {
                @Override
                public void run() {
                    Glide.get(app).clearDiskCache();
                }
            }.start();
        } else {
            // Off the main thread, only the disk cache is cleared here; the memory cache is left
            // as it is.
            Glide.get(app).clearDiskCache();
        }
    }

    private long folderSize(File file) {
        // A missing cache directory counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error; that directory then adds nothing to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
