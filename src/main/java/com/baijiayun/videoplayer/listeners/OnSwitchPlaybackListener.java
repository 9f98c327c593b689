/*
 * Signals the two stages of moving a merged playback to its next part.
 */
package com.baijiayun.videoplayer.listeners;

/** A merged playback moving to its next part: its signals are loaded (ready), then it plays (success). */
public interface OnSwitchPlaybackListener {
    void onSwitchPlaybackReady();

    void onSwitchPlaybackSuccess();
}
