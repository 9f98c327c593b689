/*
 * Notified when a seek moves play into another video part.
 */
package com.baijiayun.videoplayer.listeners;

/** A seek in a merged playback that lands in another part: origin and target, in seconds. */
public interface OnSeekSwitchVideoListener {
    void onSeekSwitchVideo(int originPosition, int seekToPosition);
}
