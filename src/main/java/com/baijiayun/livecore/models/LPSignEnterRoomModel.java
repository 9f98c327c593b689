/*
 * Serializable for passing between screens. userType is Student and groupId is -1 unless the
 * caller sets them.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.io.Serializable;

/**
 * What entering a room by signature needs: the room, the user, and the sign the caller's backend
 * made for them (LiveSDK.enterRoom).
 */
public class LPSignEnterRoomModel implements Serializable {
    public long roomId;
    public String userNumber;
    public String userName;
    public String userAvatar;
    public LPConstants.LPUserType userType = LPConstants.LPUserType.Student;
    /** -1: no group. */
    public int groupId = -1;
    public String sign;
    /** The number and role of a user this one replaces, if any. */
    public String replaceUserNumber;
    public String replaceUserRole;
    public String customStr;
}
