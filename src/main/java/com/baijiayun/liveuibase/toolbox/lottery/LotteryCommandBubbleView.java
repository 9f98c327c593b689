/*
 * A FrameLayout with no behaviour of its own. Its three constructors let it be made in code or
 * inflated from XML with or without a default style, and children stack as in any FrameLayout.
 */
package com.baijiayun.liveuibase.toolbox.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room screen's lottery area: the lottery panels (the command bubble, the result) are put
 * into it.
 */
public class LotteryCommandBubbleView extends FrameLayout {

    public LotteryCommandBubbleView(Context context) {
        super(context);
    }

    public LotteryCommandBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryCommandBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
