/*
 * An AppCompatImageView that is Checkable: the checked state is added to the drawable state so
 * state lists can draw it. The checked state can also swap between two images a caller sets. A
 * second, separate state attribute (bjlive_state_checked_img) is set through setStateChecked. Each
 * state change runs through refreshDrawableState, then drawableStateChanged, which picks the
 * image.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button with a checked state (drawn through state_checked of its drawables); the
 * listener hears each change.
 */
public class CheckImageView extends AppCompatImageView implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckImageView(Context context) {
        super(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early on no change, so the listener hears only real changes and setting the same
        // value twice calls nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // This rebuilds the drawable state, which also reaches applyCheckedDrawable through
        // drawableStateChanged.
        refreshDrawableState();
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are asked for because up to two states (checked and
        // bjlive_state_checked_img) may be merged in below.
        int[] state = super.onCreateDrawableState(extraSpace + 2);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        // This state is independent of `checked`: either one, both or neither may be on.
        if (stateCheckedImg) {
            mergeDrawableStates(state, STATE_CHECKED_IMG);
        }
        return state;
    }

    // The images shown checked and unchecked, where a caller sets them (group-class toolbar).
    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;

    /** The image shown while checked. */
    public void setCheckedDrawable(Drawable drawable) {
        checkedDrawable = drawable;
        applyCheckedDrawable();
    }

    /** The image shown while not checked. */
    public void setUnCheckedDrawable(Drawable drawable) {
        unCheckedDrawable = drawable;
        applyCheckedDrawable();
    }

    // Shows the set image of the current state on each state change.
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Here the image follows the checked state, even when the state change came from a path
        // other than setChecked.
        applyCheckedDrawable();
    }

    // Shows the image set for the current state, if one is set.
    private void applyCheckedDrawable() {
        Drawable drawable = checked ? checkedDrawable : unCheckedDrawable;
        // When no image is set for the current state, the current image stays. The identity check
        // skips setting an image that is already shown.
        if (drawable != null && getDrawable() != drawable) {
            setImageDrawable(drawable);
        }
    }

    // The group-class chat's picture bubbles take their colour from this state (own or
    // teacher's message), apart from the checked state of the toolbar buttons.
    private static final int[] STATE_CHECKED_IMG = {com.baijiayun.liveuibase.R.attr.bjlive_state_checked_img};
    private boolean stateCheckedImg;

    /** Sets the bubble state (attr bjlive_state_checked_img) of the view's drawables. */
    public void setStateChecked(boolean checked) {
        // Unlike setChecked, this leaves `checked` alone and does not call the listener.
        stateCheckedImg = checked;
        refreshDrawableState();
    }
}
