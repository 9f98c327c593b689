// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): a video track that hands its frames to its sinks.
package com.baijiayun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private boolean enabled = true;
    private boolean disposed;

    /**
     * Keeps working after dispose, while WebRTC's setEnabled and enabled throw
     * IllegalStateException once the track is disposed.
     */
    public boolean setEnabled(boolean enable) {
        boolean changed = enabled != enable;
        enabled = enable;
        return changed;
    }

    public boolean enabled() {
        return enabled;
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /** False once the track was disposed. */
    public boolean isNativeTrackExists() {
        return !disposed;
    }

    /** Hands a frame to every sink while the track is enabled. */
    public void deliver(VideoFrame frame) {
        if (enabled && !disposed) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    }

    public void dispose() {
        disposed = true;
        sinks.clear();
    }
}
