/*
 * Implemented by the window that holds a SmallBlackboardView. Its pager calls
 * instantiateWhiteboardView after adding a board to its container, and destroyWhiteboardView after
 * removing it and before destroying it.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.view.View;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

/**
 * What a small blackboard view asks of its window: set up a board page made for a layer (a user's
 * board) at width x height and let it go again, a tap on a board, and the page turned to.
 */
public interface IWhiteboardViewCallback {
    void instantiateWhiteboardView(WhiteboardView whiteboardView, String layer, int width, int height);

    void destroyWhiteboardView(WhiteboardView whiteboardView);

    void onViewTap(View view, float x, float y);

    void onPageChange(int position, String layer);
}
