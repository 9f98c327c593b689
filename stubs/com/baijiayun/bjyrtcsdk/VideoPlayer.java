// Stand-in for the video renderer of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served): a
// sink that keeps the last frame it was given; a screenshot is a bitmap of that frame's size.
package com.baijiayun.bjyrtcsdk;

import android.graphics.Bitmap;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;

public class VideoPlayer implements VideoSink {
    private volatile VideoFrame lastFrame;
    private volatile boolean disposed;

    @Override
    public void onFrame(VideoFrame frame) {
        if (!disposed) {
            lastFrame = frame;
        }
    }

    public VideoFrame getLastFrame() {
        return lastFrame;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        lastFrame = null;
    }

    public void saveScreenshot(AbstractStream.CaptureCallback callback) {
        VideoFrame frame = lastFrame;
        // The bitmap is blank, unlike a real renderer's screenshot, which holds the frame's
        // picture.
        callback.onCapture(frame == null ? null
                : Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
