package com.baijiayun.playback.bean;

import en.c_2;

/**
 * Outgoing chat message. The sender travels inline as a full User record, and timestamp and
 * offsetTimestamp are separate values.
 */
public class MessageSendBean {

    public User from;
    public String content;
    public long timestamp;
    @c_2("class_id")
    public String classId;
    public String channel;
    @c_2("message_type")
    public String messageType;
    @c_2("offset_timestamp")
    public long offsetTimestamp;

    public static class User {
        public String avatar;
        @c_2("end_type")
        public int endType;
        public String id;
        public String name;
        public String number;
        public int status;
        public int type;
    }
}
