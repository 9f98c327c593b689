/*
 * Callbacks keyed by media id for a stream's life: ready, video or audio success, close and
 * connection changes; every method must be implemented.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * Told when a stream can be played, plays, stops and loses or regains its connection.
 */
public interface LPPlayerListener {
    void onReadyToPlay(String mediaId);

    void onPlayVideoSuccess(String mediaId);

    void onPlayAudioSuccess(String mediaId);

    void onPlayClose(String mediaId);

    void onStreamConnectionChange(String mediaId, boolean isConnected);
}
