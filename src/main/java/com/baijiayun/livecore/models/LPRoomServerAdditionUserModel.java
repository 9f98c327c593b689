package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

public class LPRoomServerAdditionUserModel {
    @JsonField("id")
    public String userId;
    @JsonField("number")
    public String number;
    /**
     * Starts as Android unless it is assigned or read from the payload.
     */
    @JsonField("end_type")
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    @JsonField("type")
    public LPConstants.LPUserType type;
    @JsonField("group")
    public int groupId;


}
