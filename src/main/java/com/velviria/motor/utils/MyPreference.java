/*
 * Keeps one MyPreference bound to the application context; each getter and setter reads or writes
 * one key in the private "velviria" preferences file. Writes use apply(), so they take effect in
 * memory at once and reach disk in the background. Getters return a default when the key is
 * absent.
 */
package com.velviria.motor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file: login token, user id, unlock-tip count and so on.
 */
public class MyPreference {

    private static MyPreference instance;
    /**
     * The application context, compared in getInstance to decide whether to rebuild.
     */
    private final Context context;
    private final SharedPreferences sp;

    private MyPreference(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("velviria", Context.MODE_PRIVATE);
    }

    public static synchronized MyPreference getInstance(Context context) {
        // Holding the application context keeps an Activity from being retained by the static
        // instance; a different application context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MyPreference(app);
        }
        return instance;
    }

    public String getToken() {
        // Empty string when no token has been stored.
        return sp.getString("token", "");
    }

    public void putToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    /** -100 while no user is logged in. */
    public int getUserId() {
        return sp.getInt("user_id", -100);
    }

    public void putUserId(int userId) {
        sp.edit().putInt("user_id", userId).apply();
    }

    public int getUnlockTip() {
        // 0 until a count has been stored.
        return sp.getInt("unlock_tip", 0);
    }

    public void putUnlockTip(int count) {
        sp.edit().putInt("unlock_tip", count).apply();
    }

    public String getDeviceToken() {
        return sp.getString("device_token", "");
    }

    public void putRechargeType(int type) {
        sp.edit().putInt("recharge_type", type).apply();
    }

    /**
     * Stored as a boolean.
     */
    public void putLanguage(boolean isChinese) {
        sp.edit().putBoolean("is_chinese", isChinese).apply();
    }
}
