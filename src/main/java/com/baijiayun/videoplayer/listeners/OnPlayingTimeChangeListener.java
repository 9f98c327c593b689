/*
 * Receives the play position and duration as play advances.
 */
package com.baijiayun.videoplayer.listeners;

/** Play position and duration, in seconds. */
public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
