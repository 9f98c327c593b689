/*
 * Room response saying whether questions are forbidden from one user to another. The key switch
 * cannot be a Java field name, so it maps to isForbid.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPQuestionForbidResModel extends LPResRoomModel {
    public LPUserModel from;
    public LPUserModel to;
    @SerializedName("switch")
    public boolean isForbid;
}
