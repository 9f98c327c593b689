/*
 * Receives each zoom step's relative factor and the point it centres on.
 */
package com.baijiayun.livecore.ppt.photoview;

/** Told when a page view is zoomed, by scaleFactor about focusX, focusY. */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
