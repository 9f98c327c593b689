/*
 * Uses an IosLoadingDrawable as the background, so the spinner is drawn at the view's size; start,
 * stop and isRunning pass straight to the drawable.
 */
package com.dranevia.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.dialog.IosLoadingDrawable;

/** The loading spinner: the iOS-style drawable, turning while started. */
public class LoadingView extends View {
    private final IosLoadingDrawable drawable;

    public LoadingView(Context context) {
        // A null AttributeSet, for creating the view from code.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new IosLoadingDrawable(context);
        setBackground(drawable);
    }

    public void start() {
        drawable.start();
    }

    public void stop() {
        drawable.stop();
    }

    public boolean isRunning() {
        return drawable.isRunning();
    }
}
