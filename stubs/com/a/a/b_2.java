// Stand-in for the obfuscated status-bar tint manager; hands on to SystemBarTintManager.
package com.a.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class b_2 {
    private final SystemBarTintManager manager;

    public b_2(Activity activity) {
        manager = new SystemBarTintManager(activity);
    }

    public void a(boolean enabled) {
        manager.setStatusBarTintEnabled(enabled);
    }

    public void d(int drawableRes) {
        manager.setStatusBarTintResource(drawableRes);
    }
}
