/*
 * Receives a confirmed single tap and where it landed.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.view.View;

/** Told of a single tap on a page view, at x, y in the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
