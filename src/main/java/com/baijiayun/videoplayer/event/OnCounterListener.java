/*
 * Receives one call per counter tick.
 */
package com.baijiayun.videoplayer.event;

/** One tick of the play counter. */
public interface OnCounterListener {
    void onCounter();
}
