package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape drawn on a whiteboard page: its id, the points it was drawn through (in view
 * coordinates) and the paint it is drawn with. Each kind draws itself on a Canvas.
 */
public abstract class Shape {
    public String id;
    /** Set for a laser pointer's hover trace, which is sent as a doodle. */
    public boolean isHoverTrace;
    protected final Paint paint;
    protected final List<PointF> points = new ArrayList<>();

    protected Shape(Paint paint) {
        this.paint = new Paint(paint);
    }

    public Paint getPaint() {
        return paint;
    }

    public void addPoint(float x, float y) {
        points.add(new PointF(x, y));
    }

    public abstract void draw(Canvas canvas);
}
