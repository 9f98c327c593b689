package com.baijiayun.playback.bean.mixplayback;

import en.c_2;

public class PBSubInfoModel {
    @c_2("play_url")
    public String playUrl;
    @c_2("title")
    public String title;
    @c_2("session_id")
    public String sessionId;
    /**
     * roomId is a string here, while PBRoom.getRoomId returns a long.
     */
    @c_2("room_id")
    public String roomId;
    @c_2("token")
    public String token;
}
