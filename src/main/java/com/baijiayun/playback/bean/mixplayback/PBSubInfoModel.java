/*
 * One entry of a mixed playback: play URL, title, session id, room id and token, with room_id kept
 * as a String unlike the long from PBRoom.getRoomId.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

public class PBSubInfoModel {
    @SerializedName("play_url")
    public String playUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("token")
    public String token;
}
