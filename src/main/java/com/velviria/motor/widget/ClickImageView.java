/*
 * Darkens the image while pressed and reports taps through a listener that takes no arguments.
 * drawableStateChanged runs on each state change, so the tint follows press and release.
 * setClickListener replaces any earlier OnClickListener.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that darkens while pressed and reports taps to a ClickListener.
 */
public class ClickImageView extends ImageView {

    public interface ClickListener {
        void onClick();
    }

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(final ClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // Translucent black drawn over the image; SRC_ATOP limits it to the image's opaque
            // pixels.
            setColorFilter(0x40000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Removes any color filter, including one set by other code.
            clearColorFilter();
        }
    }
}
