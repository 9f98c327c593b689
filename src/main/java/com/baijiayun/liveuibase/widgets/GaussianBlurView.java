package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dimmed, blurred backdrop behind full-screen dialogs. Drawn as a translucent dark layer
 * (no blur renderer here).
 */
public class GaussianBlurView extends View {
    public GaussianBlurView(Context context) {
        this(context, null);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
    }
}
