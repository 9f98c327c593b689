package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @JsonField("target_class_id")
    public String classId;
    /**
     * Starts at -1, so an unset class type can be told apart from 0.
     */
    @JsonField("class_type")
    public int classType = -1;

}
