/*
 * Receives each report the player sends, one string per event.
 */
package com.baijiayun.videoplayer.listeners;

/** Each statistics event the player sends, as text. */
public interface OnPlayerReportListener {
    void onReport(String message);
}
