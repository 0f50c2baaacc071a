/*
 * Sizes the ring to the view's shorter side and centres it, so a wide view gets a round wheel with
 * empty space on the left and right. setProgress only stores the sweep and calls invalidate; the
 * next onDraw paints the full grey track first and then the red arc on top. Both paints use the
 * same stroke width, so the arc covers the track exactly.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc over it; the arc is setProgress degrees long, from the top,
 * clockwise (360 is the full ring).
 */
public class ProgressWheel extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels converted to pixels: at density 3 the stroke is 30 px.
        float strokeWidth = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.parseColor("#ff5252"));
    }

    public void setProgress(int degrees) {
        progress = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centred on its path, so the oval is pulled in by half the stroke on every
        // side; without this the ring's outer edge would be cut off at the view's bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // 0 degrees is three o'clock, so starting at -90 begins the arc at twelve o'clock; a
        // progress of 90 ends it at three o'clock.
        canvas.drawArc(bounds, -90, progress, false, arcPaint);
    }
}
