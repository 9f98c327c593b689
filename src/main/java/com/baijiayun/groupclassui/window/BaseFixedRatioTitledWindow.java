/*
 * Keeps a titled window's aspect ratio when it is scaled: the requested height is recomputed from
 * the width whenever a positive ratio is set.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;

/**
 * A titled window that keeps its width : height at {@link #otherSizeRatio} when it is scaled
 * (the small blackboard sets 1.875 in its onCreateView, before the view is built).
 */
public abstract class BaseFixedRatioTitledWindow extends BaseTitledWindow {

    // Width over height; set by the subclass while the view is built (no initializer, so the
    // value stays), 0 keeps the free ratio.
    protected float otherSizeRatio;

    public BaseFixedRatioTitledWindow(Context context) {
        super(context);
    }

    @Override
    public void scaleTo(int width, int height) {
        if (otherSizeRatio > 0) {
            // The width wins; e.g. width 600 at ratio 1.875 gives height 320.
            height = Math.round(width / otherSizeRatio);
        }
        super.scaleTo(width, height);
    }
}
