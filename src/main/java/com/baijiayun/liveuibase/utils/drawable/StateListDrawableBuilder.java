/*
 * Fills a StateListDrawable, which shows the first added state set that matches the view's state,
 * so the order of addState calls sets the priority. build uses the four single-state setters;
 * multiBuild uses only the arrays from multiState.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable: selected, pressed, disabled and normal drawables, or a list of state
 * sets with their drawables (multiState, multiBuild).
 */
public class StateListDrawableBuilder {
    private Drawable normal;
    private Drawable selected;
    private Drawable pressed;
    private Drawable disabled;
    private int[][] states;
    private Drawable[] drawables;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    public StateListDrawableBuilder pressed(Drawable drawable) {
        pressed = drawable;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable drawable) {
        disabled = drawable;
        return this;
    }

    public StateListDrawableBuilder multiState(int[][] states, Drawable[] drawables) {
        this.states = states;
        this.drawables = drawables;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // The order matters: disabled, then selected, then pressed, then the empty catch-all. A
        // view that is both selected and pressed shows selected.
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        // Without a normal drawable, a view in none of the listed states matches nothing and shows
        // no drawable.
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public StateListDrawable multiBuild() {
        StateListDrawable drawable = new StateListDrawable();
        // Pairs states[i] with drawables[i] up to the length of the shorter array, and the array
        // order is the match priority; with no states set, the result is empty.
        for (int i = 0; states != null && i < states.length && i < drawables.length; i++) {
            drawable.addState(states[i], drawables[i]);
        }
        return drawable;
    }
}
