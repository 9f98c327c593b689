/*
 * Room message for one submission: the snippet id, an is_active flag and the submitting user.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPSnippetSubmitModel extends LPResRoomModel {
    public String id;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("from")
    public LPUserModel from;
}
