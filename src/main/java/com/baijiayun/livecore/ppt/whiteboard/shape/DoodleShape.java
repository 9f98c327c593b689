/*
 * Draws a free-hand stroke as one path through every recorded point in order. The copied paint is
 * forced to outline style, so the path is never filled.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** A free-hand stroke: a path through its points. */
public class DoodleShape extends Shape {
    public DoodleShape(Paint paint) {
        super(paint);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        // The path is rebuilt on every draw, so points added since the last frame appear at once.
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, paint);
    }
}
