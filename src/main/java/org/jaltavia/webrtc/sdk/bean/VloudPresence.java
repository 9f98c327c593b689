/*
 * Pairs a native handle, fixed at construction, with public key, data and privacy fields that the
 * Java side fills in and may change later.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * A presence record held by the engine; only its handle crosses to native calls.
 */
public class VloudPresence {
    private final long nativePresence;
    public String key;
    public String data;
    public boolean isPrivate;

    public VloudPresence(long nativePresence) {
        this.nativePresence = nativePresence;
    }

    public long getNativePresence() {
        return nativePresence;
    }
}
