/*
 * Draws a fixed-size battery icon whose fill height and colour show a level that is fixed when the
 * view is built. onDraw paints four layers in order: the terminal cap, a white body, the coloured
 * fill rising from the bottom, and a dark outline on top. levelColor is package-level so
 * PercentView picks its colours by the same thresholds.
 */
package com.velviria.motor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Map marker for a bike: a small battery filled up to the bike's battery level.
 */
public class PowerView extends View {
    private final int level;
    private final float density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public PowerView(Context context, int batteryLevel) {
        super(context);
        level = Math.max(0, Math.min(100, batteryLevel));
        density = getResources().getDisplayMetrics().density;
    }

    static int levelColor(int level) {
        // Three bands: above 50 gets the first colour, 21 to 50 the second, and 20 or below the
        // third. For example, 50 falls in the second band.
        return level > 50 ? 0xFF43A047 : level > 20 ? 0xFFFB8C00 : 0xFFE53935;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The size is always 20x32 dp, which is 40x64 px at density
        // 2.
        setMeasuredDimension((int) (20 * density), (int) (32 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float stroke = 2 * density;
        float cap = 4 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF424242);
        rect.set(w * 0.3f, 0, w * 0.7f, cap);
        canvas.drawRect(rect, paint);
        // The body starts below the cap and is inset by half a stroke, so the outline drawn later
        // stays inside the view.
        rect.set(stroke / 2, cap, w - stroke / 2, h - stroke / 2);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, stroke, stroke, paint);
        paint.setColor(levelColor(level));
        // The fill leaves a stroke's gap at the top and bottom and grows upward. At density 2 the
        // body runs from 8 to 62, inner is 54 - 8 = 46, and level 50 fills 23 px, from 58 up to
        // 35.
        float inner = rect.height() - 2 * stroke;
        canvas.drawRect(rect.left + stroke, rect.bottom - stroke - inner * level / 100f,
                rect.right - stroke, rect.bottom - stroke, paint);
        // The outline is drawn last so it covers the edges of the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rect, stroke, stroke, paint);
    }
}
