// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): the built-in audio encoders; the handle names them for the engine.
package com.baijiayun;

public class BuiltinAudioEncoderFactoryFactory {
    public long createNativeAudioEncoderFactory() {
        // Gives a made-up nonzero handle, not a native factory pointer as in WebRTC.
        return System.identityHashCode(this) | 1L;
    }
}
