/*
 * A mutable per-stream record whose public fields are read and written directly, with no checks or
 * synchronization.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * One remote WebRTC stream as the RTC player tracks it, by media id.
 */
public class LPRTCStreamModel {
    /** Set once the stream's first video frame has arrived, cleared when it stops. */
    public boolean isVideoPlaying;

    /** The publisher's user id and the engine's session type of the stream. */
    public String userId;
    public int sessionType;

    /** Subscribed with the engine (for audio, or for video into a view). */
    public boolean isSubscribed;

    /** Audio was asked for (playAudio or playVideo) and not closed since. */
    public boolean isAudioPlaying;

    /**
     * Only the identity is set here; all three flags start false, so a new stream counts as
     * unsubscribed and not playing.
     */
    public LPRTCStreamModel(String userId, int sessionType) {
        this.userId = userId;
        this.sessionType = sessionType;
    }
}
