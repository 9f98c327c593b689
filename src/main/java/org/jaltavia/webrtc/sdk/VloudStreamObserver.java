/*
 * Reports stream state as one of the STATE_ ints, numbered 1 to 5, and errors as a code with a
 * message, through two callbacks.
 */
package org.jaltavia.webrtc.sdk;

/**
 * State of one stream as the engine reports it.
 */
public interface VloudStreamObserver {
    int STATE_PREVIEWING = 1;
    int STATE_PUBLISHED = 2;
    int STATE_UNPUBLISHED = 3;
    int STATE_SUBSCRIBED = 4;
    int STATE_UNSUBSCRIBED = 5;

    void onStreamStateChanged(VloudStream stream, int state);

    void onStreamError(VloudStream stream, int code, String message);
}
