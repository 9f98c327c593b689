/*
 * Defaults to a 640x480 camera stream at 15 fps with audio on and screen sharing off; maxBitrate
 * starts at 0 and streamId at null.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * What a local stream captures and sends: audio, video or the screen, and the video format.
 */
public class VloudStreamConfig {
    public String streamId;
    public boolean audioEnable = true;
    public boolean videoEnable = true;
    public boolean screenShare;
    public int width = 640;
    public int height = 480;
    public int fps = 15;
    public int maxBitrate;
}
