package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPForbidUserModel;

import json.JsonField;

import java.util.List;

public class LPResRoomForbidListModel extends LPResRoomModel{

    /**
     * Null until "user_list" is set.
     */
    @JsonField(value = "user_list")
    public List<LPForbidUserModel> userList;
}
