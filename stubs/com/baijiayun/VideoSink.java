// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): receives video frames.
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
