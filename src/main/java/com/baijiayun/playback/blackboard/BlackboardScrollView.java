/*
 * Holds the board as its only child. init must be called separately, because the constructors do
 * not hide the scroll bar.
 */
package com.baijiayun.playback.blackboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view a tall blackboard (several pages high) is shown in: it follows the class's
 * scroll position as a fraction of the board's height.
 */
public class BlackboardScrollView extends ScrollView {

    public BlackboardScrollView(Context context) {
        super(context);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls without a scroll bar. */
    public void init() {
        setVerticalScrollBarEnabled(false);
    }

    /** The board's full height (the content's, over all its pages). */
    public int getScrollViewHeight() {
        // Returns 0 while no child is attached, so a caller that divides by this must handle 0.
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }
}
