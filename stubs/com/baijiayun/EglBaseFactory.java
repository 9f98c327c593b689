// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): makes EglBase instances (EGL 1.4 or any).
package com.baijiayun;

public final class EglBaseFactory {
    private EglBaseFactory() {
    }

    public static EglBase createEglBase14(int[] configAttributes) {
        return new EglBase(configAttributes);
    }

    public static EglBase createEglBase(int[] configAttributes) {
        return new EglBase(configAttributes);
    }
}
