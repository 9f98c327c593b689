/*
 * Room response for one snippet round: an id, a long start time, to_all and is_active flags, a
 * duration, a has_more flag, and the lists of participating and submitting users.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPSnippetPullResModel extends LPResRoomModel {

    public String id;
    @SerializedName("time_start")
    public long timeStart;

    @SerializedName("to_all")
    public boolean toAll;
    @SerializedName("is_active")
    public boolean isActive;
    public int duration;
    @SerializedName("has_more")
    public boolean hasMore;

    @SerializedName("user_participated")
    public List<LPUserModel> userParticipatedList;
    @SerializedName("user_submitted")
    public List<LPUserModel> userSubmittedList;

    //标识当前状态，老师是否在抢答发布中
    public transient boolean isTeacherInPublishStatus;


}
