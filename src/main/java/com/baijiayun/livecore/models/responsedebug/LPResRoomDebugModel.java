/*
 * Generic debug message: command_type, from and to are plain strings, and data stays a raw Gson
 * JsonObject tree rather than a typed model.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class LPResRoomDebugModel extends LPResRoomModel {

    @SerializedName("command_type")
    public String commandType;
    @SerializedName("data")
    public JsonObject data;
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
}
