package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.Ignored;
import json.JsonField;

import java.util.List;

public class LPSnippetPullResModel extends LPResRoomModel {

    public String id;
    @JsonField("time_start")
    public long timeStart;

    @JsonField("to_all")
    public boolean toAll;
    @JsonField("is_active")
    public boolean isActive;
    public int duration;
    @JsonField("has_more")
    public boolean hasMore;

    @JsonField("user_participated")
    public List<LPUserModel> userParticipatedList;
    @JsonField("user_submitted")
    public List<LPUserModel> userSubmittedList;

    //标识当前状态，老师是否在抢答发布中
    @Ignored
    public boolean isTeacherInPublishStatus;


}
