/*
 * Identifies a user to the room server by id, number, end type, user type and group.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

public class LPRoomServerAdditionUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    /**
     * Defaults to Android. Gson uses the implicit no-arg constructor, so this default survives
     * when end_type is absent.
     */
    @SerializedName("end_type")
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    @SerializedName("type")
    public LPConstants.LPUserType type;
    @SerializedName("group")
    public int groupId;


}
