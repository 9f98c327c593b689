package com.baijiayun.livecore.models;

import en.c_2;

/**
 * Ties a translation to one chat message through messageId, with result and a numeric code beside
 * the content.
 */
public class LPMessageTranslateModel extends LPDataModel {

    @c_2("id")
    public String messageId;

    @c_2("message_type")
    public String messageType;

    @c_2("from")
    public String from;

    @c_2("to")
    public String to;

    @c_2("uid")
    public String userId;

    @c_2("class_id")
    public String classId;

    @c_2("code")
    public int code;

    @c_2("result")
    public String result;

    @c_2("content")
    public String content;


}
