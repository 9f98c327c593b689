/*
 * Notified when a seek completes, with both positions.
 */
package com.baijiayun.videoplayer.listeners;

/** Seek finished: from and to, in seconds. */
public interface OnSeekCompleteListener {
    void onSeekComplete(int originPosition, int seekToPosition);
}
