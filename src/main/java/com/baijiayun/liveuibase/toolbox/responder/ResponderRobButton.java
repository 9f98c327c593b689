/*
 * A square text button on an oval background. changeRobButtonStatus sets its look, and
 * changePositionRandom sets its place through FrameLayout margins. setDefaultSize fixes the side
 * length used when fitting it into the parent.
 */
package com.baijiayun.liveuibase.toolbox.responder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.Random;

/**
 * The round "rob" button a student taps to take part in the responder race: its word and colour
 * follow the race ({@link RobButtonState}); it hops to a random place inside its parent.
 */
public class ResponderRobButton extends AppCompatTextView {

    public enum RobButtonState {
        NORMAL, READY_TO_SUBMIT, ROBED, ROB_FAIL
    }

    /**
     * One generator per button, reused for every hop.
     */
    private final Random random = new Random();
    /**
     * Side length in pixels from the last setDefaultSize; the fit check uses at least this.
     */
    private int sizePx;
    private RobButtonState state = RobButtonState.NORMAL;

    public ResponderRobButton(Context context) {
        this(context, null);
    }

    public ResponderRobButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setDefaultSize(80);
        // The button is drawn in its NORMAL look from the start.
        changeRobButtonStatus(RobButtonState.NORMAL);
    }

    /** The button's width and height, in dp. */
    public void setDefaultSize(int sizeDp) {
        sizePx = DisplayUtils.dip2px(getContext(), sizeDp);
        // Minimum and exact sizes are both set so that the button stays square.
        setMinimumWidth(sizePx);
        setMinimumHeight(sizePx);
        setWidth(sizePx);
        setHeight(sizePx);
    }

    public RobButtonState getRobButtonState() {
        return state;
    }

    public void changeRobButtonStatus(RobButtonState state) {
        this.state = state;
        int color;
        int text;
        // NORMAL falls to the default blue look.
        switch (state) {
            case READY_TO_SUBMIT:
                color = Color.parseColor("#FF9800");
                text = R.string.base_responder_rob_submitting;
                break;
            case ROBED:
                color = Color.parseColor("#4CAF50");
                text = R.string.base_responder_rob_success;
                break;
            case ROB_FAIL:
                color = Color.parseColor("#9E9E9E");
                text = R.string.base_responder_rob_fail;
                break;
            default:
                color = Color.parseColor("#1795FF");
                text = R.string.base_responder_rob;
                break;
        }
        setText(text);
        // A new oval drawable is built on each change.
        setBackground(new DrawableBuilder().solidColor(color).oval().build());
    }

    /** Moves the button to a random place where it fits wholly inside {@code parent}. */
    public void changePositionRandom(ViewGroup parent) {
        // The button moves only when given its own parent and it has FrameLayout params; otherwise
        // nothing happens.
        if (parent == null || getParent() != parent || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        // The largest of the set size and the laid-out width and height, so that a button drawn
        // bigger still fits.
        int size = Math.max(sizePx, Math.max(getWidth(), getHeight()));
        int maxLeft = parent.getWidth() - size;
        int maxTop = parent.getHeight() - size;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Without gravity, the margins count from the parent's top-left corner.
        lp.gravity = Gravity.NO_GRAVITY;
        // nextInt(maxLeft) gives 0 to maxLeft-1, so a 500 px parent and a 200 px button give a
        // left of 0 to 299. A parent no wider than the button pins it at 0.
        lp.leftMargin = maxLeft > 0 ? random.nextInt(maxLeft) : 0;
        lp.topMargin = maxTop > 0 ? random.nextInt(maxTop) : 0;
        setLayoutParams(lp);
    }
}
