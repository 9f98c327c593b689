/*
 * Query is a small fluent helper over one root view. id() looks up a child of that root and makes
 * it the current selection, held in the public view field. Every later call, such as visibility,
 * text, image or click listener, acts only on that selection until id() is called again. Most
 * calls do nothing when nothing is selected or the selection is the wrong widget type, so a
 * missing id fails silently.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

public class Query {
    /**
     * Current selection. It is null until id() runs, and null again if the last id was not found
     * under the root.
     */
    public View view;
    private final View contentView;

    public Query(View contentView) {
        this.contentView = contentView;
    }

    public static Query with(View view){return new Query(view);}

    public Query gone() {
        if (view != null) view.setVisibility(View.GONE);
        return this;
    }
    public Query invisible() {
        if (view != null) view.setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * Each call searches the root again with no caching and replaces the selection, even with
     * null.
     */
    public Query id(int id) {
        view = contentView.findViewById(id);
        return this;
    }

    public Query clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public Query enable(boolean flag) {
        if (view != null) view.setEnabled(flag);
        return this;
    }

    /**
     * Returns void, so it must be the last call in a chain.
     */
    public void setSelected(boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    public Query visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    /**
     * Ignored unless the selection is an ImageView.
     */
    public Query image(int id) {
        if (view instanceof ImageView) {
            ImageView image = (ImageView) this.view;
            image.setImageResource(id);
        }
        return this;
    }

    /**
     * Ignored unless the selection is a CompoundButton, which covers checkboxes and switches.
     * Returns void.
     */
    public void check(boolean checked) {
        if (view instanceof CompoundButton) {
            CompoundButton btn = (CompoundButton) this.view;
            btn.setChecked(checked);
        }
    }

    /**
     * Only a SettingSwitch gets the listener; any other selection is skipped.
     */
    public void setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener listener) {
        if (view instanceof SettingSwitch) {
            SettingSwitch btn = (SettingSwitch) this.view;
            btn.setOnCheckedChangeListener(listener);
        }
    }

    public Query text(CharSequence sequence) {
        if (view instanceof TextView) {
            TextView tv = (TextView) this.view;
            tv.setText(sequence);
        }
        return this;
    }

    public Query text(@StringRes int id) {
        if (view instanceof TextView) {
            TextView tv = (TextView) this.view;
            tv.setText(id);
        }
        return this;
    }

    public View contentView() {
        return contentView;
    }

    public Query visible() {
        if (view != null) view.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The cast to T is unchecked. A wrong T throws ClassCastException where the caller assigns the
     * result, not here.
     */
    public <T extends View> T view() {
        return (T) view;
    }

}
