/*
 * mCircles holds the start time of each ripple. While running, mCreateCircle adds one and reposts
 * itself every mSpeed ms. onDraw turns each start time's age into a fraction of mDuration, drops
 * finished circles, and draws the rest with the interpolated radius and fade. It then schedules
 * another frame 16 ms later for as long as any circle is left, so the animation keeps going after
 * stop until the last circle ends.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple animation: while running, a new circle starts every speed ms in the centre and grows
 * to the view's edge over duration ms, fading out as it grows.
 */
public class WaveView extends View {
    private long mDuration = 2000;
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times are added in order, so the oldest circles come first.
     */
    private List<Long> mCircles = new ArrayList<Long>();
    private boolean mIsRunning;

    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                mCircles.add(System.currentTimeMillis());
                invalidate();
                // The chain ends on its own once mIsRunning is false, even if one post was already
                // queued.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onDraw reads the duration each frame, so a change also rescales circles that are already
     * growing.
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * A new speed applies from the next post onward; the one already queued keeps the old delay.
     */
    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second start from launching a second chain, which would double the
        // rate.
        if (!mIsRunning) {
            mIsRunning = true;
            // Running the runnable directly adds the first circle at once.
            mCreateCircle.run();
        }
    }

    /**
     * Circles already drawn finish growing; no new ones start.
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The paint's own alpha is the starting opacity for each circle. It is restored after each
        // one so the next fade scales from the same value.
        int alpha = mPaint.getAlpha();
        Iterator<Long> it = mCircles.iterator();
        while (it.hasNext()) {
            // With duration 2000, a circle 500 ms old is at 0.25. With the linear interpolator its
            // radius is a quarter of the maximum and its alpha 75% of the base.
            float fraction = (now - it.next()) / (float) mDuration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(fraction);
            mPaint.setAlpha((int) (alpha * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, mPaint);
            mPaint.setAlpha(alpha);
        }
        if (!mCircles.isEmpty()) {
            // About 60 frames a second while circles remain. Once the list is empty, nothing
            // redraws until start adds a circle.
            postInvalidateDelayed(16);
        }
    }
}
