/*
 * Room-wide forbid notice: a group number, an int duration and the sending user.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPRoomForbidAllModel extends LPResRoomModel {
    @SerializedName("group")
    public int group;
    @SerializedName("duration")
    public int duration;
    @SerializedName("from")
    public LPUserModel from;
}
