/*
 * Draws a battery gauge sized from the smaller side of the view. onDraw paints a grey 270-degree
 * track, then an arc over it whose sweep and colour follow the level, using the colour rule
 * PowerView.levelColor shares with the map marker, and then the percentage text in the middle.
 * setAngel is the only way the level changes: it clamps the value and asks for a redraw.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge: a 270-degree ring filled by the battery level, with the level in its middle.
 */
public class PercentView extends View {
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int level;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    /**
     * @param level battery level in percent, kept within 0-100
     */
    public void setAngel(int level) {
        // Clamping keeps the sweep within the track: 130 becomes 100 and -5 becomes 0.
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ringPaint.setStrokeWidth(stroke);
        // For a 200x300 view the size is 200 and the stroke 20, so the oval spans 20 to 180 across
        // and 70 to 230 down.
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        ringPaint.setColor(0xFFE0E0E0);
        // The arc starts at 135 degrees, clockwise from three o'clock, which is the lower left.
        // Its 270-degree sweep ends at the lower right and leaves the gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, ringPaint);
        ringPaint.setColor(PowerView.levelColor(level));
        // Level 40 sweeps 108 of the 270 degrees.
        canvas.drawArc(oval, 135, 270 * level / 100f, false, ringPaint);
        textPaint.setTextSize(size / 4);
        // Ascent is negative and descent is positive, so subtracting half their sum centres the
        // glyphs vertically on the oval.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(level + "%", oval.centerX(), baseline, textPaint);
    }
}
