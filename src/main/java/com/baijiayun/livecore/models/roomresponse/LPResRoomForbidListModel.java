/*
 * Wraps the forbidden users that Gson reads from "user_list".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPForbidUserModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomForbidListModel extends LPResRoomModel{

    @SerializedName(value = "user_list")
    public List<LPForbidUserModel> userList;
}
