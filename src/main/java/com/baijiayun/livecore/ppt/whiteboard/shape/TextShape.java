package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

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

    @Override
    public void draw(Canvas canvas) {
        if (points.isEmpty() || text == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = points.get(0).y - fm.ascent;
        for (String line : text.split("\n")) {
            canvas.drawText(line, points.get(0).x, y, paint);
            y += fm.descent - fm.ascent;
        }
    }
}
