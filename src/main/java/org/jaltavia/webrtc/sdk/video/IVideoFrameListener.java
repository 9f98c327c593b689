/*
 * A single-method hook whose implementations receive com.baijiayun VideoFrame objects.
 */
package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;

/**
 * Sees each locally captured frame before it is encoded.
 */
public interface IVideoFrameListener {
    void onCaptureFrame(VideoFrame frame);
}
