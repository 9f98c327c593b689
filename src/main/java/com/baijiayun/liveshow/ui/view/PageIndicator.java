/*
 * Draws a horizontally centred row of page dots sized from the view's height. setPageCount and
 * setCurrentPage store their value and call invalidate, and onDraw reads both.
 */
package com.baijiayun.liveshow.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of dots, one per page, with the current page's dot filled white and the others grey.
 */
public class PageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Pulls the current page back into 0..pageCount-1 when the count shrinks, and to 0 when
        // the count is 0. For example, page 4 with a new count of 3 gives min(4, 2) = 2.
        currentPage = Math.max(0, Math.min(currentPage, pageCount - 1));
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        // The page is not clamped here, so a page outside 0..pageCount-1 leaves every dot grey.
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One page or none draws nothing.
        if (pageCount <= 1) {
            return;
        }
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        // Width 100 and height 20 give radius 5 and gap 15. For 3 pages, start is (100 - 30) / 2 =
        // 35, so the dot centres are at 35, 50 and 65.
        float start = (getWidth() - gap * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
