/*
 * Response envelope holding a numeric code, the "msg" text and the playback room data read from
 * "data".
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

public class Data {
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public PBRoomData roomData;
}
