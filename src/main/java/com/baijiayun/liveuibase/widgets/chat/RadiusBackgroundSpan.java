/*
 * A text span that draws its characters on a rounded rectangle of the given background colour. The
 * rectangle is radius pixels wider than the text on each side, and it runs from the font's ascent
 * to its descent.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Text on a rounded background of its own colour (the "@name" of a mention).
 */
public class RadiusBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final int radius;

    public RadiusBackgroundSpan(int backgroundColor, int textColor, int radius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The measured text width plus one radius on each side. For example, text 40 px wide with
        // radius 6 takes 52 px in the line.
        return Math.round(paint.measureText(text, start, end)) + 2 * radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end);
        paint.setColor(backgroundColor);
        // The rectangle spans from the baseline plus ascent down to the baseline plus descent, and
        // it is as wide as getSize reported.
        canvas.drawRoundRect(new RectF(x, y + paint.ascent(), x + width + 2 * radius, y + paint.descent()), radius, radius, paint);
        paint.setColor(textColor);
        // The text is moved right by one radius so it sits centred in the padded rectangle.
        canvas.drawText(text, start, end, x + radius, y, paint);
        // The paint is shared with the rest of the text, so its colour is put back for the
        // characters that follow.
        paint.setColor(oldColor);
    }
}
