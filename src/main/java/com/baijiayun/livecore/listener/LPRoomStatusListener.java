/*
 * Adds onQuitRoom to the three launch callbacks it inherits.
 */
package com.baijiayun.livecore.listener;

/**
 * Told about the room's own launches (reconnect, switch) and its quitting.
 */
public interface LPRoomStatusListener extends LPLaunchListener {
    void onQuitRoom();
}
