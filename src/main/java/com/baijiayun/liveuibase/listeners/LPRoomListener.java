package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Callbacks a host app gives the live-class UI: leaving the room and a login from another
 * device.
 */
public interface LPRoomListener {

    /** Asked before the room is left; the host answers through the callback. */
    interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    /** The same user entered the room on another device (of the given kind). */
    interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType type, LPRoomExitCallback callback);
    }
}
