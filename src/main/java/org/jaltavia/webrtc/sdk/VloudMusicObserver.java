package org.jaltavia.webrtc.sdk;

/**
 * Progress of one accompaniment started with StartPlayMusic.
 */
public interface VloudMusicObserver extends VloudClientImp.MusicPlayObserver {
}
