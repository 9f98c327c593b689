// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): chooses video decoders.
package com.baijiayun;

public interface VideoDecoderFactory {
    boolean isHardware();
}
