/*
 * A mutable holder for an array of boxed native handles. The field is public, so a caller can
 * replace the array after construction.
 */
package org.jaltavia.webrtc.sdk;

/**
 * What nativeCreate hands back: the native observer handles, with the native client pointer as the
 * last element until VloudClient.create takes it off.
 */
public class NativeObserverHold {
    public Long[] nativeObservers;

    public NativeObserverHold(Long[] nativeObservers) {
        this.nativeObservers = nativeObservers;
    }
}
