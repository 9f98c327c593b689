package com.baijiayun.livecore.models;

import en.c_2;

/**
 * Names a message to withdraw by id, with its user, sender and class.
 */
public class LPMessageRevoke extends LPDataModel {

    @c_2("id")
    public String messageId;

    @c_2("user_id")
    public String userId;

    @c_2("from_uid")
    public String fromId;

    @c_2("class_id")
    public String classId;

    public int group;

    public boolean flag;
}
