/*
 * Lets the app replace a refused token; the player continues once TokenCallback.onNewToken is
 * called.
 */
package com.baijiayun.videoplayer.listeners;

/** The server refused the token (codes 5101-5103): the app supplies a new one through the callback. */
public interface OnTokenInvalidListener {
    void onTokenInvalid(long videoId, TokenCallback callback);

    interface TokenCallback {
        void onNewToken(String token);
    }
}
