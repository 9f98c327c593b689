/*
 * A plain enum of six fit modes, with no fields or methods of its own.
 */
package com.baijiayun.videoplayer.render;

/** How the picture fits its view. */
public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_MATCH_PARENT, AspectRatio_FILL_PARENT, AspectRatio_FIT_PARENT, AspectRatio_ORIGIN
}
