/*
 * Serializable, so it can travel in an Intent or Bundle. Unless the caller changes it, userType is
 * Student.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.io.Serializable;

/**
 * What entering a room by join code needs: the code, and the name and picture the user shows
 * (LiveSDK.enterRoom). The code names the room and the user's role.
 */
public class LPJoinCodeEnterRoomModel implements Serializable {
    public String joinCode;
    public String userName;
    public String userAvatar;
    public LPConstants.LPUserType userType = LPConstants.LPUserType.Student;
    public String customStr;
}
