package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

/**
 * A user entered the room ("user_in").
 */
public class LPResRoomUserInModel extends LPResRoomModel {
    @SerializedName("user")
    public LPUserModel user;

    public LPUserModel getUser() {
        return user;
    }
}
