// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): hardware decoders with software fallback, with per-codec instance limits.
package com.baijiayun;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context eglContext;
    private final Map<String, Integer> maxHardwareDecoders = new HashMap<>();

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    public void setMaxHardwareDecoderLimit(String codecName, int maxInstances) {
        maxHardwareDecoders.put(codecName, maxInstances);
    }

    public Map<String, Integer> getMaxHardwareDecoderLimits() {
        return Collections.unmodifiableMap(maxHardwareDecoders);
    }

    @Override
    public boolean isHardware() {
        return true;
    }
}
