/*
 * Writes multi-line text with its top edge at the first recorded point. getBounds and draw measure
 * with the same paint and line height, so the box matches what is drawn.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A text shape: its text written from its first point (the top-left), one line per line. */
public class TextShape extends Shape {
    private final String text;

    public TextShape(Paint paint, String text) {
        super(paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The box the text's lines take from its first point. */
    @Override
    public RectF getBounds() {
        if (points.isEmpty() || text == null) {
            return new RectF();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = 0;
        // split drops trailing empty strings, so "a\n" counts as a single line.
        String[] lines = text.split("\n");
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float x = points.get(0).x, y = points.get(0).y;
        // Line height is descent minus ascent, where ascent is negative. With ascent -20 and
        // descent 5, three lines are 75 high, and the width is that of the widest line.
        return new RectF(x, y, x + width, y + lines.length * (fm.descent - fm.ascent));
    }

    @Override
    public void draw(Canvas canvas) {
        if (points.isEmpty() || text == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting ascent moves the first baseline down, so the text's top, not its baseline,
        // sits at the point.
        float y = points.get(0).y - fm.ascent;
        for (String line : text.split("\n")) {
            canvas.drawText(line, points.get(0).x, y, paint);
            y += fm.descent - fm.ascent;
        }
    }
}
