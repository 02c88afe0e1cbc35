// Stand-in for iFlytek's update manager (a service that is not rebuilt): every check answers that no update is needed.
package com.iflytek.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) instance = new a_2();
        return instance;
    }

    public void a(boolean debug) {
    }

    public void a(String key, String value) {
    }

    public void a(Context context, IFlytekUpdateListener listener) {
        answer(listener);
    }

    public void b(Context context, IFlytekUpdateListener listener) {
        answer(listener);
    }

    public void a(Context context, d_2 info) {
    }

    private static void answer(final IFlytekUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(0, new d_2(UpdateType.NoNeed)));
    }
}
