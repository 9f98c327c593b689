/*
 * Block event in which Gson reads from and to under their own names and the blocked user from
 * "data".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

public class LPResRoomBlockedUserModel extends LPResRoomModel {

    public String from;
    public String to;

    @SerializedName("data")
    public LPUserModel blockedUser;
}
