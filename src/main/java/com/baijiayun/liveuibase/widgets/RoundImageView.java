/*
 * Clips drawing to the largest circle centred in the view. When circleBackgroundColor is not
 * transparent, it fills that circle before the image draws, so the colour shows through
 * transparent image pixels.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a circle (user avatars), on a circle of its background colour.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleBackgroundColor = Color.TRANSPARENT;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius is half the shorter side, so the circle fits: a 100 × 60 view gets radius 30
        // centred at (50, 30), cutting 20 px off each side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // Transparent is the off value: with it, no fill is painted.
        if (circleBackgroundColor != Color.TRANSPARENT) {
            circlePaint.setColor(circleBackgroundColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Triggers a redraw so the new fill shows at once.
     */
    public void setCircleBackgroundColor(int color) {
        circleBackgroundColor = color;
        invalidate();
    }

    public int getCircleBackgroundColor() {
        return circleBackgroundColor;
    }
}
