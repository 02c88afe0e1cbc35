/*
 * Parses the string as a BigDecimal and then animates for one second. On each frame the text is
 * set to that value times the animator's fraction, rounded half-up to the target's own scale, so
 * "12.50" counts 0.00 … 6.25 … 12.50. A new call cancels the running animation first, so only the
 * latest number animates.
 */
package com.velviria.motor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * TextView that counts up from zero to the number it is given, keeping that number's decimals.
 */
public class NumberAnimTextView extends TextView {
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text that is not a number is shown as it is.
     */
    public void setNumberString(String number) {
        // Cancelling first stops the old listener from writing over the text of the new number.
        if (animator != null) {
            animator.cancel();
        }
        final BigDecimal end;
        try {
            end = new BigDecimal(number);
        } catch (NumberFormatException e) {
            setText(number);
            return;
        }
        // Clamping a negative scale keeps the steps whole. "1E+3" has scale -3, and at fraction
        // 0.5 it shows 500; without the clamp, 500 would round to the nearest thousand.
        final int scale = Math.max(end.scale(), 0);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction's exact binary value carries many digits; the setScale on the next
                // line rounds them away.
                BigDecimal value = end.multiply(new BigDecimal(animation.getAnimatedFraction()));
                setText(value.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString());
            }
        });
        // Shows zero with the target's decimals before the first frame, e.g. "0.00" for "12.50".
        setText(BigDecimal.ZERO.setScale(scale).toPlainString());
        animator.start();
    }
}
