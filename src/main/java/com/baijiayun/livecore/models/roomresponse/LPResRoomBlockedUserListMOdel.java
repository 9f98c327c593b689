package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import json.JsonField;

public class LPResRoomBlockedUserListMOdel extends LPResRoomModel {

    /**
     * An array, not a list; null until "blocked_user_list" is set.
     */
    @JsonField("blocked_user_list")
    public LPUserModel[] blockedUserList;
}
