/*
 * Adapts a list to rows of one layout. getView gets a holder from ViewHolder.get for the recycled
 * view and the layout, and convert fills it with the item at that position.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: each row's views are reached through a {@link ViewHolder},
 * filled by {@link #convert}.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected final Context context;
    private final int layoutId;
    protected List<T> data;

    public BaseAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getCount can call data.size() without a check. A
        // non-null list is kept as given.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    public void setNewData(List<T> data) {
        // Follows the same null rule, then tells the list to redraw its rows.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays with the slot rather than with the item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
