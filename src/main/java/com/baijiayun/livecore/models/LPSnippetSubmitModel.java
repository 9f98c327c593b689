package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

public class LPSnippetSubmitModel extends LPResRoomModel {
    public String id;
    /**
     * A single user's submission, flagged by is_active.
     */
    @JsonField("is_active")
    public boolean isActive;
    @JsonField("from")
    public LPUserModel from;
}
