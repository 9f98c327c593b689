package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import en.c_2;

/**
 * Extends LPResRoomModel rather than LPDataModel; group is an int.
 */
public class LPGroupAwardModel extends LPResRoomModel {
    public int group;
    @c_2("group_name")
    public String groupName;
}
