/*
 * Double-tap callbacks for a page view, one for a shape and one for elsewhere.
 */
package com.baijiayun.livecore.ppt.photoview;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

/** Told of a double tap on a page view: on a shape (to edit a text shape), or confirmed elsewhere. */
public interface OnDoubleTapListener {
    void onDoubleTapConfirmed();

    void onDoubleTapOnShape(Shape shape);
}
