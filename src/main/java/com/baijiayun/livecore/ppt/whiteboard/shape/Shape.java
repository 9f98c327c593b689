/*
 * Base of every whiteboard shape. It holds the points the shape was drawn through and its own copy
 * of the paint, and builds the shared bounds, hit test and move on those points. Subclasses grow
 * the list through addPoint, set their paint style in the constructor and draw from the points
 * list.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.context.LPConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape drawn on a whiteboard page: its id, the points it was drawn through (in the page's
 * coordinates, which the whiteboard maps onto the view) and the paint it is drawn with. Each kind
 * draws itself on a Canvas.
 */
public abstract class Shape {
    public String id;
    /** Set for a laser pointer's hover trace, which is sent as a doodle. */
    public boolean isHoverTrace;
    /** The role of the user who drew it (erasers may spare the teacher's shapes). */
    public LPConstants.LPUserType userRole;
    /** The name of the user who drew it (shown when paint owners are shown). */
    public String userName;
    protected final Paint paint;
    protected final List<PointF> points = new ArrayList<>();

    protected Shape(Paint paint) {
        // Copying means a subclass's setStyle, and any later edit to this shape's paint, leave the
        // caller's paint and other shapes built from it untouched.
        this.paint = new Paint(paint);
    }

    public Paint getPaint() {
        return paint;
    }

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    public abstract void draw(Canvas canvas);

    public List<PointF> getPoints() {
        // This is the live list, so changes made through it change the shape.
        return points;
    }

    /** The box around the shape's points, widened by half its stroke. */
    public RectF getBounds() {
        RectF r = new RectF();
        if (points.isEmpty()) {
            return r;
        }
        // Starting from the first point, rather than an empty rect, keeps (0,0) out of the union.
        r.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (PointF p : points) {
            r.union(p.x, p.y);
        }
        // Example: points (10,10) and (30,20) with stroke 4 give (8,8,32,22). A stroke under 1
        // still widens the box by 0.5.
        float half = Math.max(paint.getStrokeWidth(), 1f) / 2f;
        r.inset(-half, -half);
        return r;
    }

    /** Whether (x, y) is on the shape, within slop. */
    public boolean contains(float x, float y, float slop) {
        // getBounds returns a new rect, so insetting it here is harmless. The test is box-based,
        // so any point inside a line's or doodle's box counts as a hit.
        RectF r = getBounds();
        r.inset(-slop, -slop);
        return r.contains(x, y);
    }

    /** Moves the shape by dx, dy. */
    public void offset(float dx, float dy) {
        for (PointF p : points) {
            p.offset(dx, dy);
        }
    }
}
