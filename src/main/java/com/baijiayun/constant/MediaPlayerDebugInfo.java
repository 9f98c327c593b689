/*
 * Wraps a player object for logging; toString gives the object's own text, or "null" when it is
 * null.
 */
package com.baijiayun.constant;

/** Debug text about the engine's media player object. */
public class MediaPlayerDebugInfo {
    public final Object mediaPlayer;

    public MediaPlayerDebugInfo(Object mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public String toString() {
        return String.valueOf(mediaPlayer);
    }
}
