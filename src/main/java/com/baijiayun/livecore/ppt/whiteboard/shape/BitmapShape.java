/*
 * Draws a bitmap stretched into the box spanned by the first two recorded points. Nothing is drawn
 * while the bitmap is missing or fewer than two points exist.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** An image placed on the page: its bitmap drawn into the box between its first two points. */
public class BitmapShape extends Shape {
    private final Bitmap bitmap;

    public BitmapShape(Paint paint, Bitmap bitmap) {
        super(paint);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || points.size() < 2) {
            return;
        }
        RectF dst = new RectF(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y);
        // Sorting lets the second point lie above or left of the first: (50,40) then (10,10)
        // becomes left 10, top 10, right 50, bottom 40.
        dst.sort();
        // A null source rectangle means the whole bitmap is scaled into dst.
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
