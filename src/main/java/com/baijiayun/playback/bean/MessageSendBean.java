/*
 * Outgoing chat message shape for Gson: sender details in the nested User, the content, timestamp
 * and offset timestamp, and the class id, channel and message type under snake_case keys.
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

public class MessageSendBean {

    public User from;
    public String content;
    public long timestamp;
    @SerializedName("class_id")
    public String classId;
    public String channel;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("offset_timestamp")
    public long offsetTimestamp;

    public static class User {
        public String avatar;
        @SerializedName("end_type")
        public int endType;
        public String id;
        public String name;
        public String number;
        public int status;
        public int type;
    }
}
