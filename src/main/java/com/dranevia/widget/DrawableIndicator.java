/*
 * Adds drawables and sizes, set through chained setters, to the indicator base, which supplies the
 * page count and current position. onMeasure sizes a single row that fits every dot. onDraw draws
 * the dots left to right, each centred vertically within the taller of the two heights.
 */
package com.dranevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zhpan.indicator.base.BaseIndicatorView;

/**
 * A banner indicator drawn with two drawables: one per page, the current page's in the checked
 * drawable and size, the gap between them.
 */
public class DrawableIndicator extends BaseIndicatorView {
    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int gap;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;

    public DrawableIndicator(Context context) {
        super(context);
    }

    public DrawableIndicator setIndicatorGap(int gap) {
        this.gap = gap;
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalRes, int checkedRes) {
        normalDrawable = ContextCompat.getDrawable(getContext(), normalRes);
        checkedDrawable = ContextCompat.getDrawable(getContext(), checkedRes);
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = getPageSize();
        // One checked dot plus pages-1 normal dots, each normal dot followed by a gap. For
        // example, 4 pages with normal width 8, gap 6 and checked width 20 give 3*14+20 = 62. The
        // checked dot's trailing gap is not counted.
        int width = pages == 0 ? 0 : (pages - 1) * (normalWidth + gap) + checkedWidth;
        setMeasuredDimension(width, Math.max(normalHeight, checkedHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int height = Math.max(normalHeight, checkedHeight);
        for (int i = 0; i < getPageSize(); i++) {
            boolean checked = i == getCurrentPosition();
            Drawable drawable = checked ? checkedDrawable : normalDrawable;
            int w = checked ? checkedWidth : normalWidth;
            int h = checked ? checkedHeight : normalHeight;
            if (drawable != null) {
                // Centres the shorter dot: a row height of 10 and a dot height of 6 give top 2.
                int top = (height - h) / 2;
                drawable.setBounds(left, top, left + w, top + h);
                drawable.draw(canvas);
            }
            // Advances even when the drawable is null, so the dot positions still match the width
            // from onMeasure.
            left += w + gap;
        }
    }
}
