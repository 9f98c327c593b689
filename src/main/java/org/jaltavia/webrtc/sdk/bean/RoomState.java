/*
 * A plain holder of room switches and free text. The no-argument constructor leaves every field
 * null, which by the class's rule changes nothing.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * Room-wide switches: whether audio, video and screen sharing are allowed, plus free text.
 * Boxed so that null leaves a switch as it is.
 */
public class RoomState {
    public Boolean audioState;
    public Boolean videoState;
    public Boolean screenState;
    public String extra;

    public RoomState() {
    }

    public RoomState(Boolean audioState, Boolean videoState, Boolean screenState, String extra) {
        this.audioState = audioState;
        this.videoState = videoState;
        this.screenState = screenState;
        this.extra = extra;
    }
}
