/*
 * Five callbacks; onScroll receives two MotionEvents plus the x and y distances, and onEndGesture
 * carries no event at all.
 */
package com.baijiayun.videoplayer.ui.listener;

import android.view.MotionEvent;

/** Touch gestures on the player that a component wants. */
public interface OnTouchGestureListener {
    void onDown(MotionEvent event);

    void onSingleTapUp(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onDoubleTap(MotionEvent event);

    void onEndGesture();
}
