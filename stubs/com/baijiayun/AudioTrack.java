// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): an audio track that can be switched on and off.
package com.baijiayun;

public class AudioTrack {
    private boolean enabled = true;
    private boolean disposed;

    public boolean setEnabled(boolean enable) {
        if (disposed) {
            throw new IllegalStateException("AudioTrack has been disposed.");
        }
        boolean changed = enabled != enable;
        enabled = enable;
        return changed;
    }

    public boolean enabled() {
        if (disposed) {
            throw new IllegalStateException("AudioTrack has been disposed.");
        }
        return enabled;
    }

    /**
     * A second dispose passes quietly here, while WebRTC's throws IllegalStateException.
     */
    public void dispose() {
        disposed = true;
    }
}
