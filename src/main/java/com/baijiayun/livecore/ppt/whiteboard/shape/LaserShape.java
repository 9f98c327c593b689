/*
 * Draws the laser pointer as a filled circle of fixed radius at the most recent point only.
 * Earlier points stay in the list but are never drawn.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** The laser pointer: a filled dot at its latest point. */
public class LaserShape extends Shape {
    private final float radius;

    public LaserShape(Paint paint, float radius) {
        super(paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        PointF p = points.get(points.size() - 1);
        canvas.drawCircle(p.x, p.y, radius, paint);
    }
}
