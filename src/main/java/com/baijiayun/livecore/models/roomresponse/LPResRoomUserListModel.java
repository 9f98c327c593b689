/*
 * Holds the users of one reply. RoomServer also types the active-user and blocked-user lists with
 * this model, and has_more is kept as the int the server sends.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users in the room ("user_more_res").
 */
public class LPResRoomUserListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPUserModel> userList;

    @SerializedName("has_more")
    public int hasMore;
}
