/*
 * QueryPlus extends the fluent selector with a per-instance cache from id to found view, so
 * repeated id() calls skip findViewById. It also adds background, text-colour, bitmap and Rx click
 * helpers. The text, colour and bitmap helpers skip a null or mismatched selection, as the base
 * class does. The background setters and clicks() need a selected view. Cached references stay in
 * place until clearRefCache() is called.
 */
package com.baijiayun.liveuibase.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.Objects;

import io.reactivex.Observable;

import kotlin.Unit;

public class QueryPlus extends Query {
    /**
     * Keys are view ids. A lookup that found nothing stores null, which reads back as a miss, so
     * that id is searched again next time.
     */
    private SparseArray<View> viewRefCache = new SparseArray<>();

    private QueryPlus(View contentView) {
        super(contentView);
    }

    public static QueryPlus with(View view) {
        return new QueryPlus(view);
    }

    /**
     * On a cache hit the stored view becomes the selection directly. On a miss the base class
     * searches the root and the result is cached.
     */
    public QueryPlus id(int viewRef) {
        View view = viewRefCache.get(viewRef);
        if (view != null) {
            this.view = view;
        } else {
            super.id(viewRef);
            viewRefCache.put(viewRef, super.view());
        }
        return this;
    }

    public QueryPlus text(CharSequence sequence) {
        return (QueryPlus) super.text(sequence);
    }

    /**
     * Neither background method checks for a null selection, so a view must be selected first.
     */
    public QueryPlus backgroundDrawable(Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
        return this;
    }

    public QueryPlus background(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public QueryPlus background(@ColorInt int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public QueryPlus text(@StringRes int id) {
        // Resolves the string through the root view's Context before setting it, rather than
        // passing the resource id on.
        if (view != null&& view instanceof TextView&&contentView().getContext()!=null)((TextView) view).setText(contentView().getContext().getString(id));
        return this;
    }
    public QueryPlus textColor(@ColorRes int res) {
        // Takes a colour resource and resolves it with ContextCompat.getColor. setTextColor below
        // takes an already resolved ARGB int.
        if (view != null&& view instanceof TextView&&contentView().getContext()!=null)((TextView) view).setTextColor(ContextCompat.getColor(contentView().getContext(),res));
        return this;
    }

    public QueryPlus setTextColor(@ColorInt int color) {
        if (view != null&& view instanceof TextView&&contentView().getContext()!=null)((TextView) view).setTextColor(color);
        return this;
    }

    /**
     * Call this after the root's children are replaced, or id() will keep returning the views
     * cached earlier.
     */
    public void clearRefCache() {
        viewRefCache.clear();
    }

    /**
     * Throws NullPointerException with the message "view == null" when nothing is selected, before
     * any Observable is built.
     */
    public Observable<Unit> clicks() {
        Objects.requireNonNull(view, "view == null");
        return RxClickKt.clicks(view);
    }

    /** Shows the bitmap in the selected ImageView (the group-class study report's QR code). */
    public QueryPlus setBitmap(Bitmap bitmap) {
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        return this;
    }
}
