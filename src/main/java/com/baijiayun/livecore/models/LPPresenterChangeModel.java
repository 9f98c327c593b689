package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

/**
 * Adds only presenter_id to the inherited room response fields.
 */
public class LPPresenterChangeModel extends LPResRoomModel {
    @JsonField("presenter_id")
    public String presenterId;
}
