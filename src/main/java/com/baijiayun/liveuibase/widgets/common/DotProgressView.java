/*
 * A three-dot animation in which one dot is drawn in the lit colour and the others in grey. Each
 * draw posts a step 300 ms later that moves the lit dot on and redraws, so drawing and stepping
 * keep each other going. The loop runs while the view is visible and attached, and it stops when
 * the view is detached.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three dots of which one is lit, the lit one moving on every 300 ms while the view is shown: the
 * "busy" mark of a writing board being scanned for or connected.
 */
public class DotProgressView extends View {
    private static final int DOTS = 3;
    private static final long STEP_MS = 300;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the lit dot, always 0..2 since step wraps it with % DOTS.
     */
    private int lit;

    public DotProgressView(Context context) {
        this(context, null);
    }

    public DotProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimPaint.setColor(Color.LTGRAY);
        litPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /** The dot lit now (0..2). */
    public int getLitDot() {
        return lit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into three cells, each with one dot at its centre, and the radius is
        // a quarter of the smaller of cell width and height. For example, 90 × 20 px gives cells
        // 30 px wide, centres at 15, 45 and 75, and a radius of 5.
        float cell = getWidth() / (float) DOTS;
        float r = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, i == lit ? litPaint : dimPaint);
        }
        // When the view is hidden, no next step is posted, so the animation pauses until something
        // draws the view again.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            // Every draw removes the pending step before posting a new one, so at most one step is
            // pending, however often the view draws.
            removeCallbacks(step);
            postDelayed(step, STEP_MS);
        }
    }

    private final Runnable step = () -> {
        lit = (lit + 1) % DOTS;
        invalidate();
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step, which would otherwise keep a detached view stepping.
        removeCallbacks(step);
    }
}
