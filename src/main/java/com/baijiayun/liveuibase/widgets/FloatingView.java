/*
 * Puts its content view in a window of its own through the WindowManager, so it floats over other
 * apps. show() adds that window once and afterwards only moves or resizes it, which the added flag
 * tracks; dismiss() removes it. Touches reach the content until the finger travels more than 8 dp.
 * The view then takes the gesture and drags the window by changing params.x and params.y.
 */
package com.baijiayun.liveuibase.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small window floating over other apps (picture in picture): it holds the given content, is
 * placed with show(width, height, x, y), can be dragged, and goes away with dismiss(). Needs the
 * overlay permission.
 */
@SuppressLint("ViewConstructor")
public class FloatingView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean added;

    public FloatingView(Activity activity, View content) {
        super(activity);
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_APPLICATION_OVERLAY exists from Android 8.0 (O); older systems get TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Because the window is not focusable, keys and input focus stay with the windows below
        // it. With no layout limits, the window may be placed partly off screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
    }

    /** Shows the window with the given size at (x, y) on the screen. */
    public void show(int width, int height, int x, int y) {
        params.width = width;
        params.height = height;
        params.x = x;
        params.y = y;
        if (added) {
            windowManager.updateViewLayout(this, params);
        } else {
            windowManager.addView(this, params);
            added = true;
        }
    }

    public void dismiss() {
        if (added) {
            windowManager.removeViewImmediate(this);
            added = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            remember(event);
            // The down is not intercepted, so the content still gets taps. Its start is saved here
            // because onTouchEvent will not see this down once a move is intercepted.
            return false;
        }
        // A drag starts past 8 dp of travel. At density 3 the threshold is 24 px, so a move of
        // (15, 20) px, 25 px away, is taken over.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > 8 * getResources().getDisplayMetrics().density;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                remember(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (added) {
                    // The new position is the window's position at the down plus the finger's
                    // travel: downX 100 and a move of 40 px to the right give x 140.
                    params.x = downX + Math.round(event.getRawX() - downRawX);
                    params.y = downY + Math.round(event.getRawY() - downRawY);
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void remember(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downX = params.x;
        downY = params.y;
    }
}
