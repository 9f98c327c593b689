package com.baijiayun.livecore.models.roomresponse;

import json.JsonField;

public class LPResRoomDocDetachModel extends LPResRoomModel {
    /**
     * Raw result code of the detach request; not interpreted in this class.
     */
    @JsonField(value = "code")
    public int code;
}
