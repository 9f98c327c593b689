/*
 * Draws a row of page dots for a ViewPager. setViewPager hooks a page-change listener that moves
 * the filled dot and an adapter data observer that re-reads the page count. readPager keeps
 * pageCount and current in step with the pager and hides the view unless there are at least two
 * pages. onMeasure sizes the view to exactly the dots plus padding, and onDraw paints them left to
 * right. setViewPager must come first, since readPager reads the stored pager.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager, the current page's dot filled; hidden for a single page. */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and the space between dots in pixels: 3dp and 6dp scaled by the screen density.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int pageCount;
    private int current;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            readPager();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old pager's page listener is removed, so a replaced pager no longer moves the dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // viewPager must not be null; it is dereferenced here and again in readPager.
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // Only an adapter present now is observed; with none, the count reads 0 and the view is
        // hidden.
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        readPager();
    }

    private void readPager() {
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        // With 0 or 1 pages the view is GONE and takes no space.
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        // A new layout is requested because the measured width depends on pageCount.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is pageCount diameters plus the gaps between them. E.g. 4 pages at density 2
        // (radius 6, gap 12) give 4*12 + 3*12 = 84 px plus padding. The max keeps 0 pages from
        // giving a negative gap, and resolveSize fits the result to the parent's spec.
        int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All dots share one centre line a radius below the top padding; each next centre lies one
        // diameter plus one gap to the right.
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount; i++) {
            float cx = getPaddingLeft() + radius + i * (2 * radius + gap);
            // The current page's dot is filled in one colour; the others are stroked outlines in
            // another.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.parseColor("#FF1795FF") : Color.parseColor("#FF9E9E9E"));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
