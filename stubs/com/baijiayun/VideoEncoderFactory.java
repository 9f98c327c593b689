// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): chooses video encoders.
package com.baijiayun;

public interface VideoEncoderFactory {
    /** Whether encoders of this factory run on the hardware codec. */
    boolean isHardware();
}
