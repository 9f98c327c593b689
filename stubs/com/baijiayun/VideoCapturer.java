// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): a video source (camera, screen).
package com.baijiayun;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
