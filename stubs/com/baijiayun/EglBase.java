// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): an EGL context holder; nothing is drawn here.
package com.baijiayun;

public class EglBase {
    public interface Context {
        long getNativeEglContext();
    }

    public static final int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    private final int[] configAttributes;
    private boolean released;
    /**
     * Its native handle is always 0, where WebRTC's context wraps a real EGL context.
     */
    private final Context context = () -> 0L;

    public EglBase(int[] configAttributes) {
        this.configAttributes = configAttributes.clone();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public int[] getConfigAttributes() {
        return configAttributes.clone();
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
