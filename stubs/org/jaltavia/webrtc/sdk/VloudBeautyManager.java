// Stand-in for the beauty filter of the vendor RTC engine (native library vloud_so, not served):
// the engine here draws no frames, so there is nothing to filter.
package org.jaltavia.webrtc.sdk;

public class VloudBeautyManager {
    public VloudBeautyManager() {
    }
}
