/*
 * Lays out a RecyclerView's rows like a plain vertical LinearLayoutManager, but keeps one kind of
 * layout failure from reaching the app.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the adapter changing under a layout pass: the
 * RecyclerView's inconsistency error is dropped instead of crashing the list.
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {
    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    /**
     * Only IndexOutOfBoundsException is swallowed; any other exception thrown by the super pass
     * still propagates to the RecyclerView.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the data changed while laying out; the next layout pass shows it
        }
    }
}
