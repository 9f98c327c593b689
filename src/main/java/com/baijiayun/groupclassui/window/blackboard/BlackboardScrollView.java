package com.baijiayun.groupclassui.window.blackboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The blackboard's vertical scroller: it scrolls only while drawing is off (a drag then draws
 * instead), and tells its listener each scroll so that the teacher's place can be synced.
 */
public class BlackboardScrollView extends ScrollView {

    private boolean scrollEnable = true;
    private OnScrollListener onScrollListener;

    public BlackboardScrollView(Context context) {
        super(context);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null && t != oldt) {
            onScrollListener.onScroll(t);
        }
    }

    /** Hears the scroller's new top. */
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
