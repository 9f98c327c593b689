/*
 * A ViewHolder around one item's root view, with helpers that read or set text, images, visibility
 * and selection on child views by id. Only getView caches its lookups, in a SparseArray keyed by
 * id. The other helpers call findViewById each time and cast the result to the widget type they
 * expect.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used only to load drawable resources in setTvDrawable.
     */
    private Context mContext;
    //缓存视图容器
    private SparseArray<View> mViews;
    private View mContentView;

    public BaseViewHolder(Context mContext, View mContentView) {
        super(mContentView);
        this.mContext = mContext;
        this.mContentView = mContentView;
        mViews = new SparseArray<>();
    }

    /**
     * The cast to T is unchecked, so a wrong type fails with ClassCastException at the caller.
     * When an id is missing, null is stored, and since SparseArray.get also returns null for
     * absent keys the lookup is retried on the next call.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;

    }

    public View getRootView() {
        return mContentView;
    }

    public void click(@IdRes int viewId, View.OnClickListener listener) {
        mContentView.findViewById(viewId).setOnClickListener(listener);
    }

    public String getText(@IdRes int viewId) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the id
        // is not in the item.
        return ((TextView) mContentView.findViewById(viewId)).getText().toString();
    }

    public void setText(@IdRes int viewId, String text) {
        ((TextView) mContentView.findViewById(viewId)).setText(text);
    }


    public void setText(@IdRes int viewId, CharSequence text) {
        ((TextView) mContentView.findViewById(viewId)).setText(text);
    }

    public void setText(@IdRes int viewId, @StringRes int resId, String color) {
        TextView textView = mContentView.findViewById(viewId);
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name, and throws
        // IllegalArgumentException for anything else.
        textView.setTextColor(Color.parseColor(color));
        textView.setText(resId);
    }

    public void setText(@IdRes int viewId, String text, String color) {
        TextView textView = mContentView.findViewById(viewId);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(text);
    }

    public void setText(@IdRes int viewId, CharSequence text, String color) {
        TextView textView = mContentView.findViewById(viewId);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(text);
    }


    public void setText(@IdRes int viewId, @StringRes int resId) {
        ((TextView) mContentView.findViewById(viewId)).setText(resId);
    }

    public void setImageUrl(@IdRes int viewId, String imgUrl) {
        ImageView imageView = mContentView.findViewById(viewId);
    }

    public void setGifUrl(@IdRes int viewId, String gifUrl) {
        ImageView imageView = mContentView.findViewById(viewId);
    }

    public void setCircleImageUrl(@IdRes int viewId, String imgUrl) {
        ImageView imageView = mContentView.findViewById(viewId);
    }

    /**
     * Unlike the other setters, this one returns the holder so calls can be chained.
     */
    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ((ImageView) mContentView.findViewById(viewId)).setImageResource(resId);
        return this;
    }

    public void setDrawable(@IdRes int viewId, Drawable drawable) {
        ((ImageView) mContentView.findViewById(viewId)).setImageDrawable(drawable);
    }

    public void setBitmap(@IdRes int viewId, Bitmap bitmap) {
        ((ImageView) mContentView.findViewById(viewId)).setImageBitmap(bitmap);
    }

    public void setVisibility(@IdRes int viewId, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout
        // space.
        mContentView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(@IdRes int viewId, boolean select) {
        mContentView.findViewById(viewId).setSelected(select);
    }

    public void setTvDrawable(@IdRes int viewId, int draw) {
        TextView mToolsIv = mContentView.findViewById(viewId);
        Drawable drawableLeft = mContext.getResources().getDrawable(draw);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from
        // the drawable's minimum size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft
                .getMinimumHeight());
        // The drawable goes on the left, and the top, right and bottom compound drawables are
        // cleared.
        mToolsIv.setCompoundDrawables(drawableLeft, null, null, null);
    }

}
