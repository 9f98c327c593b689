/*
 * Blocked users that Gson reads as an array from "blocked_user_list"; the array is null if the key
 * is missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

public class LPResRoomBlockedUserListMOdel extends LPResRoomModel {

    @SerializedName("blocked_user_list")
    public LPUserModel[] blockedUserList;
}
