// Stand-in for Umeng's push agent (a service that is not rebuilt).
package com.umeng.message;

import android.content.Context;

public class d {
    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void h() {
    }
}
