package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import json.JsonField;

public class LPResRoomBlockedUserModel extends LPResRoomModel {

    /**
     * from and to carry no JsonField key, unlike blockedUser.
     */
    public String from;
    public String to;

    @JsonField("data")
    public LPUserModel blockedUser;
}
