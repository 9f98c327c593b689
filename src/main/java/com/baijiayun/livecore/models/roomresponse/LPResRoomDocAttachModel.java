package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

public class LPResRoomDocAttachModel extends LPResRoomModel {
    /**
     * Raw result code of the attach request; not interpreted in this class.
     */
    @JsonField(value = "code")
    public int code;
}
