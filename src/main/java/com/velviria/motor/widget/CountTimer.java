/*
 * Counts down on a main-thread Handler. startTimer shows the full time and posts tick; each tick
 * takes one interval off, shows the rest and reposts itself until zero. cancelTimer removes the
 * pending tick, and startTimer calls it first so only one countdown runs.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that shows a countdown as mm:ss and stops at 00:00.
 */
public class CountTimer extends TextView {
    /**
     * Bound to the main looper, so each tick updates the text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long left;
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The clamp lets the last tick show 00:00 when the interval does not divide the time:
            // 2500ms at 1000 gives 1500, 500, then 0.
            left = Math.max(0, left - interval);
            show(left);
            if (left > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountTimer(Context context) {
        super(context);
    }

    public CountTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer(long millisInFuture, long countDownInterval) {
        cancelTimer();
        left = millisInFuture;
        interval = countDownInterval;
        show(left);
        handler.postDelayed(tick, interval);
    }

    public void cancelTimer() {
        handler.removeCallbacks(tick);
    }

    private void show(long millis) {
        // Rounds to the nearest second, so 1500ms shows "00:02".
        long seconds = Math.round(millis / 1000.0);
        // Minutes are not capped at 59: 3,600,000ms shows "60:00".
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
