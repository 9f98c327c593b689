/*
 * A FrameLayout with no behaviour of its own: each constructor passes its arguments unchanged to
 * FrameLayout, so children are laid out as in any FrameLayout.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room screen's layer for the award (like) a teacher gives a student, drawn over the room.
 */
public class AwardView extends FrameLayout {

    public AwardView(Context context) {
        super(context);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
