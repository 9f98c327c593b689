/*
 * A vertical LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and only
 * prints the stack trace, so a list whose data shifts before the next layout does not crash.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical LinearLayoutManager of the user and chat lists. Their data changes from room
 * events between a notify and the next layout; a layout pass that meets the stale positions is
 * dropped instead of crashing, and the next notify lays the list out again.
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception from the layout pass
            // still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
