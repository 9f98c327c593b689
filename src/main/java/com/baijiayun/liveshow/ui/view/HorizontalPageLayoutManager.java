/*
 * Positions every item by arithmetic alone: itemFrame maps a position to a fixed cell in one long
 * horizontal strip of pages, and offsetX is the strip's scroll position. fill scraps all children
 * and re-adds only items whose frames overlap the visible width, shifted left by offsetX. Both
 * layout and scrolling call fill, and scrolling clamps offsetX to the last page's start.
 */
package com.baijiayun.liveshow.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns that follow each other horizontally; inside a page the
 * items fill the rows from left to right, top to bottom. The list scrolls sideways.
 */
public final class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        int perPage = rows * columns;
        return (getItemCount() + perPage - 1) / perPage;
    }

    private Rect itemFrame(int position) {
        int perPage = rows * columns;
        int page = position / perPage;
        int inPage = position % perPage;
        // Integer division drops leftover pixels: a 1000 px page with 3 columns gives 333 px
        // cells.
        int cellWidth = pageWidth() / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        // For 2 rows x 4 columns, position 13 is page 1, slot 5, i.e. row 1, column 1, so left is
        // padding plus one page width plus one cell width.
        int left = getPaddingLeft() + page * pageWidth() + (inPage % columns) * cellWidth;
        int top = getPaddingTop() + (inPage / columns) * cellHeight;
        return new Rect(left, top, left + cellWidth, top + cellHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            offsetX = 0;
            return;
        }
        // Clamped in case the item count or width shrank, so the view is not left past the last
        // page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    private int maxOffset() {
        // With 3 pages of 1000 px the offset runs from 0 to 2000; one page or none gives 0.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame = itemFrame(i);
            // Skips items wholly outside 0..width after the shift; a frame meeting an edge exactly
            // is skipped too.
            if (frame.right - offsetX <= 0 || frame.left - offsetX >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Passing the parent size minus the cell size as used space leaves the cell as the
            // child's available size.
            int widthUsed = getWidth() - frame.width();
            int heightUsed = getHeight() - frame.height();
            measureChildWithMargins(child, widthUsed, heightUsed);
            layoutDecorated(child, frame.left - offsetX, frame.top, frame.right - offsetX, frame.bottom);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamped to 0..maxOffset; the returned difference tells the list how much of dx was used,
        // which lets it see that an edge was reached.
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }
}
