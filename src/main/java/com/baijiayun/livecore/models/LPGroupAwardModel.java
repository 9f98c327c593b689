/*
 * Extends a room response with a group number and the group's name, read from group_name.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPGroupAwardModel extends LPResRoomModel {
    public int group;
    @SerializedName("group_name")
    public String groupName;
}
