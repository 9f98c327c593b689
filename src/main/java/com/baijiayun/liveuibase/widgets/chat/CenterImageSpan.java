/*
 * Measures and draws an ImageSpan so that its drawable sits centred on the line. getSize grows the
 * font metrics until the line can hold the drawable, and draw places the drawable midway between
 * the line's top and bottom.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image span (chat emoji) drawn centred on the text line instead of on the baseline.
 */
public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        android.graphics.Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = rect.height();
            int centerY = pfm.ascent + fontHeight / 2;
            // With ascent -40, descent 10 and a drawable 60 tall, centerY is -15, ascent becomes
            // -45 and descent becomes 15. A drawable shorter than the font leaves ascent and
            // descent as the font's.
            fm.ascent = Math.min(pfm.ascent, centerY - drawableHeight / 2);
            fm.descent = Math.max(pfm.descent, centerY + drawableHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the drawable bounds' right edge, so the bounds must be set before the span
        // is measured.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // A line with top 0 and bottom 60 and a 40 px drawable gives transY 10.
        int transY = (top + bottom) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
