/*
 * Stacks windows as children of a FrameLayout. addWindow puts a window's view above the earlier
 * ones, and removeWindow takes it out.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A full-size layer of a room screen (named in the room layouts) that holds windows. */
public class BaseLayer extends FrameLayout {

    public BaseLayer(@NonNull Context context) {
        super(context);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addWindow(IWindow window) {
        // The view gets FrameLayout's default params. Adding a view that already has a parent
        // throws.
        addView(window.getView());
    }

    public void removeWindow(IWindow window) {
        // A null window is ignored, and removing a view that is not in the layer does nothing.
        if (window != null) {
            removeView(window.getView());
        }
    }
}
