package com.velviria.motor.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that shows a countdown as mm:ss and stops at 00:00.
 */
public class CountTimer extends TextView {
    private CountDownTimer timer;

    public CountTimer(Context context) {
        super(context);
    }

    public CountTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer(long millisInFuture, long countDownInterval) {
        cancelTimer();
        show(millisInFuture);
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        long seconds = Math.max(0, Math.round(millis / 1000.0));
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
