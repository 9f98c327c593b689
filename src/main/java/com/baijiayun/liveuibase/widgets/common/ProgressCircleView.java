/*
 * A circular progress ring: a grey track oval with a coloured arc drawn over it. The arc starts at
 * 12 o'clock and sweeps clockwise by 360 × ratio degrees. setRatio clamps the value and redraws.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a countdown or a download goes on: setRatio(0..1).
 */
public class ProgressCircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ratio;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp, turned into pixels with the screen density (for example 6 px at
        // density 2).
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /** The filled part, clamped to 0..1. */
    public void setRatio(float ratio) {
        // Values outside 0..1 are clamped, so 1.3 draws a full ring and -0.2 draws none.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width on every side so the stroke is not clipped at
        // the view's edges.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is the top of the oval, and the sweep is clockwise. For example, a ratio of
        // 0.25 draws a 90° arc from 12 to 3 o'clock.
        canvas.drawArc(oval, -90, 360 * ratio, false, progressPaint);
    }
}
