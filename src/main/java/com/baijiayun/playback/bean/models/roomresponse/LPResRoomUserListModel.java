package com.baijiayun.playback.bean.models.roomresponse;

import en.c_2;

/**
 * Carries the room's user count alongside a single user record.
 */
public class LPResRoomUserListModel extends LPResRoomModel {

    @c_2("user_count")
    public int userCount;

    public LPResRoomUserModel user;

}
