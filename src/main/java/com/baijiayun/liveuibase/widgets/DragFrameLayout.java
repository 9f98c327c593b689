/*
 * Moves itself with the finger. A down records the finger's screen position, and each move shifts
 * the view by the finger's travel since the last event, keeping it inside the parent.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel (the timer) the user drags around inside its parent.
 */
public class DragFrameLayout extends FrameLayout {
    /**
     * The finger's screen position at the previous event. Raw coordinates are used because the
     * view's own coordinates shift as it moves.
     */
    private float lastX;
    private float lastY;

    public DragFrameLayout(Context context) {
        super(context);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Consuming the down is what makes the following move events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float x = getX() + event.getRawX() - lastX;
                float y = getY() + event.getRawY() - lastY;
                if (parent != null) {
                    // Clamps to 0 through the parent size minus the view's own size. With a parent
                    // 1000 wide and a view 200 wide, x 900 becomes 800 and x -30 becomes 0; a view
                    // wider than its parent is pinned at 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
