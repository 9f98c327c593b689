// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): one video frame's size, rotation and time.
package com.baijiayun;

/**
 * Holds no pixel buffer, unlike WebRTC's frame: it carries only size, rotation and time.
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
