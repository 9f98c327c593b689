package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

import java.util.List;

public class LPResRoomActiveUserListModel extends LPResRoomModel {

    @JsonField(value = "user_list")
    public List<LPResRoomActiveUserModel> user_list;

    /**
     * The mixed stream is a single entry kept apart from user_list.
     */
    @JsonField(value = "mix_stream")
    public LPResRoomActiveUserModel streamMixed;

    @JsonField(value = "presenter_id")
    public String presenterId;


}
