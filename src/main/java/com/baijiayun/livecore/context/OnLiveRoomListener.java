/*
 * A single callback, onError, gets each such room error as an LPError.
 */
package com.baijiayun.livecore.context;

/**
 * Told about errors of the room after it was entered (kicked out, servers lost, ...).
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
