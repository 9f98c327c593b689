package com.baijiayun.livecore.wrapper.model;

/**
 * One remote WebRTC stream as the RTC player tracks it, by media id.
 */
public class LPRTCStreamModel {
    /** Set once the stream's first video frame has arrived, cleared when it stops. */
    public boolean isVideoPlaying;
}
