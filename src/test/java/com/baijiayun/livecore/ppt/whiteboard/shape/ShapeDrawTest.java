/*
 * Draws shapes onto a canvas that records calls instead of pixels, checking a doodle's path and
 * the line layout of a multi-line text.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeDrawTest {
    /** Records what a shape draws. */
    static class RecordingCanvas extends Canvas {
        /**
         * calls keeps the order of drawing, ys keeps each text line's baseline, and path keeps the
         * last path drawn.
         */
        final List<String> calls = new ArrayList<>();
        final List<Float> ys = new ArrayList<>();
        Path path;

        @Override
        public void drawPath(Path p, Paint paint) {
            calls.add("path " + paint.getStyle());
            path = p;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add("text " + text + "@" + x);
            ys.add(y);
        }
    }

    @Test
    public void aDoodleIsAStrokeThroughItsPointsAndTextWritesOneLineBelowTheOther() {
        Paint paint = new Paint();
        // A text size of 20 fixes the font metrics the baselines are checked against.
        paint.setTextSize(20);
        RecordingCanvas canvas = new RecordingCanvas();

        DoodleShape doodle = new DoodleShape(paint);
        doodle.draw(canvas); // no points yet: nothing drawn
        assertTrue(canvas.calls.isEmpty());
        doodle.addPoint(10, 10);
        doodle.addPoint(50, 40);
        doodle.draw(canvas);
        RectF bounds = new RectF();
        canvas.path.computeBounds(bounds, true);
        // The path's bounds span exactly its two points, 10,10 to 50,40.
        assertEquals(new RectF(10, 10, 50, 40), bounds);

        // The newline splits the text into two lines, both starting at the first point's x of 5.
        TextShape text = new TextShape(paint, "ab\ncd");
        text.addPoint(5, 0);
        text.draw(canvas);
        assertEquals("[path STROKE, text ab@5.0, text cd@5.0]", canvas.calls.toString());
        Paint.FontMetrics fm = paint.getFontMetrics();
        assertEquals(-fm.ascent, canvas.ys.get(0), 0.01f); // the first point is the top-left
        // Each next baseline sits one line height lower: descent minus ascent.
        assertEquals(fm.descent - fm.ascent, canvas.ys.get(1) - canvas.ys.get(0), 0.01f);
        assertEquals(Paint.Style.FILL, paint.getStyle()); // the caller's paint is left as it was
    }
}
