package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import jsontree.JsonNode;

import serialization.JsonField;

/**
 * The payload stays as a raw JsonNode, so its shape is not fixed by this class. commandType is the
 * only typed hint to what it holds.
 */
public class LPResRoomDebugModel extends LPResRoomModel {

    @JsonField("command_type")
    public String commandType;
    @JsonField("data")
    public JsonNode data;
    @JsonField("from")
    public String from;
    @JsonField("to")
    public String to;
}
