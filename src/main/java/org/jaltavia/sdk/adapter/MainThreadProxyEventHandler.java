/*
 * Each event method posts the listener call to the main looper and returns at once. Listener code
 * therefore runs on the UI thread, in posting order, after the engine's call has returned.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands engine events, raised on any thread, to a listener on the main thread.
 */
public class MainThreadProxyEventHandler {
    public interface Listener {
        void onScreenCaptureStarted();

        void onError(int errorCode, String errorMessage, Bundle extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public MainThreadProxyEventHandler(Listener listener) {
        this.listener = listener;
    }

    public void onScreenCaptureStarted() {
        mainHandler.post(listener::onScreenCaptureStarted);
    }

    public void onError(int errorCode, String errorMessage, Bundle extra) {
        // The lambda captures the Bundle reference, so changes made to it before the post runs are
        // what the listener sees.
        mainHandler.post(() -> listener.onError(errorCode, errorMessage, extra));
    }
}
