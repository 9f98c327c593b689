// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): software encoders.
package com.baijiayun;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public boolean isHardware() {
        return false;
    }
}
