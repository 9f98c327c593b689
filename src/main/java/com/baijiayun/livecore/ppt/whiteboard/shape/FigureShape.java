/*
 * Draws a geometric figure from the first and last recorded points and ignores any points in
 * between, so a drag only needs its start and its current end. The constructor sets fill for the
 * three solid kinds and outline for the rest, on the shape's own paint copy. draw then picks the
 * figure by type. The arrow kinds add their heads through drawHead, which uses the stroke width
 * for the head size.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A figure drawn from its first to its last point: a rectangle, an oval or a triangle in that box
 * (outlined, or filled for the solid kinds), a straight line, or a line with an arrow head at one
 * or both ends.
 */
public class FigureShape extends Shape {
    private final LPConstants.ShapeType type;

    public FigureShape(Paint paint, LPConstants.ShapeType type) {
        super(paint);
        this.type = type;
        boolean solid = type == LPConstants.ShapeType.RectSolid || type == LPConstants.ShapeType.OvalSolid
                || type == LPConstants.ShapeType.TriangleSolid;
        this.paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public LPConstants.ShapeType getType() {
        return type;
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.size() < 2) {
            return;
        }
        PointF a = points.get(0);
        PointF b = points.get(points.size() - 1);
        RectF box = new RectF(a.x, a.y, b.x, b.y);
        // Sorting normalises a drag in any direction, so top is above bottom and left is before
        // right.
        box.sort();
        switch (type) {
            case Rect:
            case RectSolid:
                canvas.drawRect(box, paint);
                break;
            case Oval:
            case OvalSolid:
                canvas.drawOval(box, paint);
                break;
            case Triangle:
            case TriangleSolid:
                Path path = new Path();
                // The apex sits at the top centre and the base runs along the bottom edge, so
                // dragging upward still gives an upright triangle.
                path.moveTo(box.centerX(), box.top);
                path.lineTo(box.right, box.bottom);
                path.lineTo(box.left, box.bottom);
                path.close();
                canvas.drawPath(path, paint);
                break;
            case Arrow:
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                drawHead(canvas, a, b);
                break;
            case DoubleArrow:
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                drawHead(canvas, a, b);
                // Swapping the arguments puts the second head at the first point, pointing the
                // other way.
                drawHead(canvas, b, a);
                break;
            // Every other type, a plain line included, draws a straight segment from the first
            // point to the last.
            default:
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                break;
        }
    }

    /** An arrow head at "to", pointing away from "from". */
    private void drawHead(Canvas canvas, PointF from, PointF to) {
        // angle is the direction from "from" to "to". Each head line runs back from "to" at 30
        // degrees on either side of that direction.
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        // Head length grows with stroke width but never drops below 10: stroke 2 gives max(8, 10)
        // = 10, and stroke 5 gives 20.
        float len = Math.max(paint.getStrokeWidth() * 4, 10f);
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(to.x, to.y, (float) (to.x - len * Math.cos(angle + side)),
                    (float) (to.y - len * Math.sin(angle + side)), paint);
        }
    }
}
