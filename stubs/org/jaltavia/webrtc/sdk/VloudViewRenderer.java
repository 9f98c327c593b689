// Stand-in for the video surface of the vendor RTC engine (native library vloud_so with GL, not
// served): a SurfaceView that takes frames as a VideoSink and reports the first frame and each
// resolution change to its RendererEvents; it keeps its mirror and scaling settings.
package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.view.SurfaceView;

import com.baijiayun.RendererCommon;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

/**
 * Draws nothing: onFrame drops frames until init, then under the lock counts each one and compares
 * its size and rotation with the last, calling the events outside the lock. Each init rearms the
 * first-frame report; the stored size starts at zero, so a first nonzero frame also reports a
 * resolution change.
 */
public class VloudViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean mirror;
    private boolean mirrorVertically;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean zOrderMediaOverlay;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean firstFrameRendered;
    private int framesRendered;

    public VloudViewRenderer(Context context) {
        super(context);
    }

    public synchronized void init(RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
    }

    public synchronized void release() {
        initialized = false;
        events = null;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents e;
        boolean first;
        boolean resized;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            e = events;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.getWidth() != frameWidth || frame.getHeight() != frameHeight
                    || frame.getRotation() != frameRotation;
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
            frameRotation = frame.getRotation();
            framesRendered++;
        }
        if (e != null) {
            if (first) {
                e.onFirstFrameRendered();
            }
            if (resized) {
                e.onFrameResolutionChanged(frame.getWidth(), frame.getHeight(), frame.getRotation());
            }
        }
    }

    public synchronized int getFramesRendered() {
        return framesRendered;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        this.mirrorVertically = mirrorVertically;
    }

    public boolean isMirrorVertically() {
        return mirrorVertically;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        super.setZOrderMediaOverlay(isMediaOverlay);
        zOrderMediaOverlay = isMediaOverlay;
    }

    public boolean isZOrderMediaOverlay() {
        return zOrderMediaOverlay;
    }
}
