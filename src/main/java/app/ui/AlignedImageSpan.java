/*
 * Draws an inline image inside a line of text, aligned to the line bottom, the baseline or the
 * text's vertical center. During layout getSize reports the image width and can rewrite the line's
 * font metrics around the image. draw then shifts the canvas so the drawable lands at the chosen
 * offset.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AlignedImageSpan extends ImageSpan {
    // Vertical alignment value that centers the drawable on the text line
    public static int alignCenter = 2;

    public AlignedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public AlignedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public AlignedImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // By default the bottom of the drawable's bounds sits on the line bottom; the branches
        // below adjust or replace this offset.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent;
        } else if (mVerticalAlignment == alignCenter) {
            // Centers on the midpoint of ascent and descent around baseline y. For example, y 100,
            // ascent -30 and descent 8 give 89, so a drawable whose bounds bottom is 40 starts at
            // 69.
            transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - b.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;

            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // A quarter of the font height lifts the image above center. For example, a drawable
            // 40 tall with a font 40 tall gives ascent -30 and descent 10.
            int tempTop = fontHeight / 4;
            int tempDescent = centerY - tempTop;
            fm.ascent = -(centerY + tempTop);
            fm.top = fm.ascent;
            fm.bottom = tempDescent;
            fm.descent = tempDescent;
        }
        // The width is the right edge of the bounds, which equals the width when the bounds start
        // at zero.
        return rect.right;
    }
}
