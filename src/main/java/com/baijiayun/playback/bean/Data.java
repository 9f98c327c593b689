package com.baijiayun.playback.bean;

import en.c_2;

/**
 * Envelope pairing a code and message with the room data payload.
 */
public class Data {
    public int code;
    @c_2("msg")
    public String message;
    @c_2("data")
    public PBRoomData roomData;
}
