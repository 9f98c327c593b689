/*
 * A FrameLayout holding the video and its ComponentContainer layers; setComponentVisibility
 * toggles only those layers.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.ui.component.ComponentContainer;

/**
 * The player's view: the video with its components (controller, menus) over it. In the small
 * picture-in-picture window the components are hidden (setComponentVisibility).
 */
public class BJYVideoView extends FrameLayout {
    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the component layers; the video stays. */
    public void setComponentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only direct children that are ComponentContainers are changed; the video and any
            // container nested deeper are left as they are.
            if (getChildAt(i) instanceof ComponentContainer) getChildAt(i).setVisibility(visibility);
        }
    }
}
