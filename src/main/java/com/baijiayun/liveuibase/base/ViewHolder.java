/*
 * ViewHolder supports the convertView recycling pattern of list adapters. On first use it inflates
 * the row layout and attaches itself to the row as the view tag. Later passes of the same row get
 * the holder back from that tag. Child views found by id are cached per holder, so each id is
 * searched for only once per row.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class ViewHolder {
    private final SparseArray<View> mViews;

    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<>();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() recovers this holder when the row is recycled.
        this.mConvertView.setTag(this);
    }

    /**
     * A non-null convertView must be a row made here, or the cast of its tag fails or yields null.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null)
            return new ViewHolder(context, parent, layoutId);
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    /**
     * A miss stores the search result, even null, and a null entry leads to another search next
     * time.
     */
    public <T extends View> T getView(int viewId) {
        View view = (View) this.mViews.get(viewId);
        if (view == null) {
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Casts to TextView, so the id must name a TextView in the row.
     */
    public void setText(@IdRes int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
    }
}
