/*
 * A fluent helper that selects a child of a fixed content view with id and then changes it. Every
 * method returns the same Query so calls chain. Each setter does nothing when no view is selected,
 * and text and image also skip a view of the wrong type.
 */
package com.baijiayun.groupclassui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

public class Query {
    /**
     * The current target, replaced by each id call. It starts as null, so setters called before id
     * have no effect.
     */
    public View view;
    private final View contentView;

    public Query(View contentView) {
        this.contentView = contentView;
    }

    public static Query with(View parent) {
        return new Query(parent);
    }

    public Query id(int id) {
        // An id that is not found sets view to null silently, so the calls that follow in the
        // chain are skipped.
        view = contentView.findViewById(id);
        return this;
    }

    public View contentView() {
        return contentView;
    }

    public Query clicked(View.OnClickListener onClickListener) {
        if (null != view) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public Query gone() {
        if (null != view) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Query invisible() {
        if (null != view) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public Query visibility(int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Query visible() {
        if (null != view) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Query text(@StringRes int text) {
        // A selected view that is not a TextView is left unchanged.
        if ((null != view) && (view instanceof TextView)) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public Query text(CharSequence text) {
        if ((null != view) && (view instanceof TextView)) {
            ((TextView) view).setText(text);
        }

        return this;
    }

    public Query enable(boolean isEnable) {
        if (null != view) {
            view.setEnabled(isEnable);
        }
        return this;
    }

    public Query image(int resId) {
        // instanceof is false for null, so no separate null check is needed.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }

        return this;
    }

    public <T extends View> T view() {
        // The cast is unchecked, so a wrong type throws ClassCastException at the caller's
        // assignment, and the result is null when nothing is selected.
        return (T) view;
    }
}
