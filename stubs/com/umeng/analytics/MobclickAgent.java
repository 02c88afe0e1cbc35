// Stand-in for Umeng analytics (a service that is not rebuilt): it records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void c(String userId) {
    }
}
