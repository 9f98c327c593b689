/*
 * A ScrollView whose one child is measured to exactly pages times the scroller's own height, so
 * the blackboard has a fixed length of whole screens. setPages stores the count and asks for a new
 * layout, which runs the measuring override below. A flag set from outside decides whether the
 * scroller handles touches at all; while it is off, touches go on to the content.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The blackboard's vertical scroller: its content is a number of its own heights tall, and it
 * scrolls only while drawing is off (a drag then draws instead).
 */
public class BlackboardScrollView extends ScrollView {

    private boolean scrollEnable = true;
    private int pages;

    public BlackboardScrollView(Context context) {
        super(context);
    }

    /** The content is this many times the scroller's own height (0: its own height). */
    public void setPages(int pages) {
        this.pages = pages;
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The child's height comes from the height given to the scroller, in place of ScrollView's
        // own child measuring. Example: a 600 px tall scroller with pages 3 makes the child
        // exactly 1800 px tall, so it scrolls from 0 to 1200. With no pages set or no height yet,
        // the normal measuring is kept.
        int pageHeight = MeasureSpec.getSize(parentHeightMeasureSpec);
        if (pages <= 0 || pageHeight <= 0) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(pageHeight * pages, MeasureSpec.EXACTLY));
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the gesture is never taken over, so the drawing view below receives
        // it.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
