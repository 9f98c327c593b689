/*
 * A plain snapshot holder: the constructor stores its arguments as given, so the users array is
 * the caller's own, and every field stays public and writable.
 */
package org.jaltavia.webrtc.sdk.bean;

import org.jaltavia.webrtc.sdk.VloudUser;

/**
 * The room as it was when this client joined or synced: its master, the users in it and its
 * switches.
 */
public class VloudRoomInfo {
    public String roomId;
    public String master;
    public VloudUser[] users;
    public RoomState roomState;

    public VloudRoomInfo(String roomId, String master, VloudUser[] users, RoomState roomState) {
        this.roomId = roomId;
        this.master = master;
        this.users = users;
        this.roomState = roomState;
    }
}
