// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): screen capture from a MediaProjection permission result; the stream can be paused.
package com.baijiayun;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private volatile boolean streamEnabled = true;
    private volatile boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
                                 MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    public void enableScreenStream(boolean enable) {
        streamEnabled = enable;
    }

    public boolean isScreenStreamEnabled() {
        return streamEnabled;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // Only flags capturing, where WebRTC builds a virtual display of this size.
        capturing = true;
    }

    /** The projection ends: the callback hears it as when the user stops sharing. */
    @Override
    public void stopCapture() {
        if (capturing) {
            capturing = false;
            // WebRTC unregisters this callback before stopping the projection, so onStop fires
            // only here.
            mediaProjectionCallback.onStop();
        }
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    public boolean isCapturing() {
        return capturing;
    }
}
