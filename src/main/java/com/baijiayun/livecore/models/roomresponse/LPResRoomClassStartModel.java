/*
 * Adds video_definition to the base message fields and keeps it as a String, although
 * RoomServer.requestClassStart sends the definition as an int.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The class started ("class_start").
 */
public class LPResRoomClassStartModel extends LPResRoomModel {
    @SerializedName("video_definition")
    public String videoDefinition;
}
