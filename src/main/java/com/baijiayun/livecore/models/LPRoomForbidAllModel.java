package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

public class LPRoomForbidAllModel extends LPResRoomModel {
    /**
     * The integer group and duration come with the sending user in from.
     */
    @JsonField("group")
    public int group;
    @JsonField("duration")
    public int duration;
    @JsonField("from")
    public LPUserModel from;
}
