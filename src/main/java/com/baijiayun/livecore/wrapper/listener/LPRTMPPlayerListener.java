/*
 * Extends the player listener so that an RTMP-only implementer supplies just onReadyToPlay and the
 * three video-id callbacks, since the other inherited methods get empty bodies here.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * A player listener that also hears about RTMP streams (cloud videos played by video id):
 * buffering, a finished seek and the end of the video. The RTC play events have empty defaults.
 */
public interface LPRTMPPlayerListener extends LPPlayerListener {
    void onBufferingUpdate(String videoId, int percent);

    void onSeekComplete(String videoId);

    void onPlayComplete(String videoId);

    /**
     * Empty defaults: an implementer that overrides none of these simply hears nothing of these
     * RTC events.
     */
    @Override
    default void onPlayVideoSuccess(String mediaId) {
    }

    @Override
    default void onPlayAudioSuccess(String mediaId) {
    }

    @Override
    default void onPlayClose(String mediaId) {
    }

    @Override
    default void onStreamConnectionChange(String mediaId, boolean isConnected) {
    }
}
