/*
 * Declares the contract for a page that shapes are drawn on: it can be destroyed to release its
 * shapes and timers, and it reports shape selection changes.
 */
package com.baijiayun.livecore.ppt.whiteboard;

/**
 * A page that shapes are drawn on (WhiteboardView implements it): the pager adapter removes a page
 * from the shape dispatcher and destroys it when the page leaves the pager.
 */
public interface Whiteboard {
    /** Releases the page: its shapes and timers. */
    void destroy();

    /** Told when a shape on the page is selected (true) or the selection is cleared (false). */
    interface OnShapeSelectedListener {
        void onShapeSelected(boolean selected);
    }
}
