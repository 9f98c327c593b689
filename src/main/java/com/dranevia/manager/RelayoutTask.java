/*
 * A Runnable to post after a native child changes. run measures the view with EXACTLY specs at its
 * current width and height, then lays it out again at its current bounds.
 */
package com.dranevia.manager;

import android.view.View;

/**
 * Measures and lays out a view again at its current size: React Native lays views out itself and
 * does not act on a native view's own layout requests.
 */
public class RelayoutTask implements Runnable {
    private final View view;

    public RelayoutTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        // EXACTLY keeps the size React Native assigned; a view that has not been laid out yet
        // stays at zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
