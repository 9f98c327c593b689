/*
 * Lets the user drag this layout around a bounded area. onInterceptTouchEvent watches touches
 * meant for its children and takes over the gesture once a move passes the touch slop;
 * onTouchEvent then moves the layout by each raw-coordinate step. moveBy clamps the new top-left
 * into the area given by setDragParam, writes it as left and top margins and reports it.
 * downX/downY and lastX/lastY are shared by both touch methods. Until setDragParam is called the
 * bounds are 0, and the layout stays pinned at the top-left.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout the user drags inside its parent's area (set by {@link #setDragParam}); it
 * moves by its margins and reports each new place and each touch-down to its listener.
 */
public class DragRelativeLayout extends RelativeLayout {

    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(int width, int height, int leftMargin, int topMargin);

        void onActionDown();
    }

    private OnUpdateLayoutParamsListener listener;
    private int parentWidth;
    private int parentHeight;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * The distance in pixels a finger must travel before a touch counts as a drag, so taps still
     * reach the children.
     */
    private final int touchSlop;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The size of the area the layout may be dragged in. */
    public void setDragParam(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the layout itself moves during the drag,
                // which would shift coordinates taken relative to the view.
                downX = lastX = ev.getRawX();
                downY = lastY = ev.getRawY();
                if (listener != null) {
                    // This fires for every touch-down, including taps that go on to a child.
                    listener.onActionDown();
                }
                // Returning false lets the down reach the children first.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once either axis moves past the slop from the down point, true takes the rest of
                // the gesture so the moves go to onTouchEvent. lastX/lastY still hold the down
                // point, so the first handled move includes the distance already travelled.
                return Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A down reaches here only when no child took it, and then the listener hears
            // onActionDown from both methods; returning true keeps the following moves coming to
            // this view.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onActionDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The step is measured from the previous event before last is updated, so each
                // move shifts the layout only by the newest step.
                moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                // Up, cancel and other actions get RelativeLayout's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(float dx, float dy) {
        // The layout is moved only through margins, so other kinds of params leave it where it is.
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The area's size less the layout's gives the furthest top-left position; an area smaller
        // than the layout pins it at 0.
        int maxLeft = Math.max(0, parentWidth - getWidth());
        int maxTop = Math.max(0, parentHeight - getHeight());
        // E.g. in an area 1000 wide, a layout 300 wide at left 650 moved by dx 100 would reach
        // 750, which is clamped to maxLeft 700.
        int left = Math.min(maxLeft, Math.max(0, (int) (getLeft() + dx)));
        int top = Math.min(maxTop, Math.max(0, (int) (getTop() + dy)));
        // In a FrameLayout, top|start gravity makes the margins count from the top-left corner;
        // the right and bottom margins are cleared so they cannot offset it.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.START;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        // setLayoutParams requests a new layout, so the move shows on the next pass.
        setLayoutParams(params);
        if (listener != null) {
            // The listener gets the clamped position, not the raw finger position.
            listener.onUpdateLayoutParams(getWidth(), getHeight(), left, top);
        }
    }
}
