// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): hardware encoders with software fallback.
package com.baijiayun;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public boolean isHardware() {
        return true;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }
}
