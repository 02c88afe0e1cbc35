package com.velviria.motor.utils;

import android.os.SystemClock;

import com.velviria.motor.app.MyApplication;

public class ButtonUtil {

    private static long lastClickTime;
    private static Object lastApp;

    /** Whether this click came within a second of the last one let through (in this application). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        Object app = MyApplication.getInstance();
        if (app == lastApp && now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        lastApp = app;
        return false;
    }
}
