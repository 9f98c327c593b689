// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): software decoders.
package com.baijiayun;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public boolean isHardware() {
        return false;
    }
}
