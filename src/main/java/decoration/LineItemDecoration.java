/*
 * Draws a solid divider after each visible list item, either below it or to its right.
 * getItemOffsets reserves lineHeight pixels on that side, and onDraw fills exactly that reserved
 * strip, so the two must keep the same orientation test and height.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A line between a list's items: below each item (1 = vertical list) or right of it (0). */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * One pixel by default; the setters return this so calls can chain.
     */
    private int lineHeight = 1;

    public LineItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(0xFFE5E5E5);
    }

    public LineItemDecoration setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public LineItemDecoration setLineColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than 1 is treated as horizontal, here and in onDraw.
        if (orientation == 1) {
            outRect.set(0, 0, 0, lineHeight);
        } else {
            outRect.set(0, 0, lineHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // Example: a child with bottom 200 and lineHeight 2 gets a strip from y 200 to 202
                // across its full width.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lineHeight, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + lineHeight, child.getBottom(), paint);
            }
        }
    }
}
