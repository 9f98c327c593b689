// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): the built-in audio decoders; the handle names them for the engine.
package com.baijiayun;

public class BuiltinAudioDecoderFactoryFactory {
    public long createNativeAudioDecoderFactory() {
        // Gives a made-up nonzero handle, not a native factory pointer as in WebRTC.
        return System.identityHashCode(this) | 1L;
    }
}
