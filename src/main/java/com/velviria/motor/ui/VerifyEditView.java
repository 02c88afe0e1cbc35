/*
 * Limits an EditText to at most six digits and draws it as six equal rounded boxes, with one typed
 * digit centred in each. While the view is focused, the box at the next input position is outlined
 * in the text colour and the others in light grey. onDraw does not call super, so only these boxes
 * and digits are painted.
 */
package com.velviria.motor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry for a 6-digit code: digits only, at most six, drawn one per box.
 */
public class VerifyEditView extends EditText {
    private static final int COUNT = 6;
    private Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF box = new RectF();

    public VerifyEditView(Context context) {
        this(context, null);
    }

    public VerifyEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Requests a numeric keyboard; the length filter below cuts any input longer than six
        // characters.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setCursorVisible(false);
        // Turning off long clicks keeps the long-press selection menu from opening on the hidden
        // text.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        // A 1.5dp outline, scaled by the screen density.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 6;
        // Each box is the inner width minus the five gaps, divided by six. For example, 360px wide
        // with no padding at density 2 gives gap 12 and w = (360 - 60) / 6 = 50.
        float w = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (COUNT - 1)) / COUNT;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        // Ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the glyphs on the box's vertical centre.
        float baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (w + gap);
            box.set(left, top, left + w, bottom);
            // Only the slot at index text.length() is highlighted. Once all six digits are in, no
            // box matches, so none is highlighted.
            boxPaint.setColor(i == text.length() && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(box, gap / 2, gap / 2, boxPaint);
            if (i < text.length()) {
                // Draws just the i-th character, centred horizontally by the paint's CENTER
                // alignment.
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
        }
    }
}
