/*
 * Draws a pill-shaped track with an orange fill that follows a round thumb, and handles touch in
 * onTouchEvent. thumbX is the thumb's left edge, kept between 0 and maxX(). The down position of
 * both finger and thumb is stored so each move shifts the thumb by the finger's distance from the
 * down point. The locked flag blocks new drags until resetView clears it. The callback is
 * optional; every call to it is null-checked.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velviria.motor.R;

/**
 * Slide-to-confirm bar. Dragging the round thumb to the right end calls onLocked() once and
 * leaves the thumb there until resetView(); letting go earlier springs it back. A tap that is
 * not a drag is a normal click.
 */
public class SlidingLockView extends View {

    /**
     * onSlide fires when a drag starts on the thumb, and onLocked fires when it is released near
     * the end.
     */
    public interface CallBack {
        void onSlide(int startX);

        void onLocked();
    }

    private CallBack mCallBack;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private String text;
    private int touchSlop;
    private float thumbX;
    /**
     * downX and downThumbX are set on ACTION_DOWN and read by every later move.
     */
    private float downX;
    private float downThumbX;
    private boolean dragging;
    private boolean locked;

    public SlidingLockView(Context context) {
        this(context, null);
    }

    public SlidingLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = context.getString(R.string.sliding_lock_text);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF666666);
        setClickable(true);
    }

    public void setmCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void resetView() {
        locked = false;
        dragging = false;
        thumbX = 0;
        invalidate();
    }

    private float maxX() {
        // The thumb is a square as wide as the view is tall, so it travels width minus height. A
        // view narrower than it is tall gets 0.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downThumbX = thumbX;
                // A drag begins only if the view is not locked and the touch lands inside the
                // thumb's square.
                dragging = !locked && x >= thumbX && x <= thumbX + getHeight();
                if (dragging && mCallBack != null) {
                    mCallBack.onSlide((int) x);
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // With width 600 and height 100, maxX is 500. A down at 50 with the thumb at
                    // 0, then a move to 400, puts the thumb at 350.
                    thumbX = Math.max(0, Math.min(maxX(), downThumbX + x - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only horizontal distance counts: an up within touch slop of the down point is a
                // tap, even after moving away and back.
                boolean tap = Math.abs(x - downX) < touchSlop;
                // The thumb must reach 90% of its travel; with maxX 500 that is 450 or more. It
                // then snaps to the end, and onLocked fires only after the state is set.
                if (dragging && !tap && thumbX >= maxX() * 0.9f) {
                    dragging = false;
                    locked = true;
                    thumbX = maxX();
                    invalidate();
                    if (mCallBack != null) {
                        mCallBack.onLocked();
                    }
                    return true;
                }
                // A locked thumb stays at the end; otherwise it springs back to 0.
                if (!locked) {
                    thumbX = 0;
                }
                dragging = false;
                invalidate();
                // setClickable(true) in the constructor makes taps behave as clicks; a drag never
                // clicks.
                if (tap) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets like a short release but never clicks or locks.
                if (!locked) {
                    thumbX = 0;
                }
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        paint.setColor(0xFFE0E0E0);
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFF8A00);
        // The fill runs from the left edge to the thumb's right edge, so at thumbX 0 it is just
        // the thumb's square.
        rect.set(0, 0, thumbX + h, h);
        canvas.drawRoundRect(rect, r, r, paint);
        textPaint.setTextSize(h * 0.35f);
        canvas.drawText(text, getWidth() / 2f, r - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        paint.setColor(Color.WHITE);
        // The thumb is centred in its square with 85% of the half-height as radius, leaving an
        // orange rim.
        canvas.drawCircle(thumbX + r, r, r * 0.85f, paint);
    }
}
