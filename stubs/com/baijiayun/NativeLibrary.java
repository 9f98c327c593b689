// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): "loading" the engine marks it loaded; the engine itself is the Java stand-in standin.rtc.RtcEngine.
package com.baijiayun;

public final class NativeLibrary {
    public interface NativeLibraryLoader {
        boolean load(String name);
    }

    /** The engine is a Java stand-in here, so there is no shared object to load. */
    public static class DefaultLoader implements NativeLibraryLoader {
        @Override
        public boolean load(String name) {
            // Any non-empty name counts as loaded, where WebRTC's loader calls System.loadLibrary
            // and returns false when that fails.
            return name != null && !name.isEmpty();
        }
    }

    private static final Object lock = new Object();
    private static boolean libraryLoaded;

    private NativeLibrary() {
    }

    public static void initialize(NativeLibraryLoader loader, String libraryName) {
        synchronized (lock) {
            if (!libraryLoaded) {
                libraryLoaded = loader.load(libraryName);
            }
        }
    }

    public static boolean isLoaded() {
        synchronized (lock) {
            return libraryLoaded;
        }
    }
}
