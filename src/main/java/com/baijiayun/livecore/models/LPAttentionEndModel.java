package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

public class LPAttentionEndModel extends LPDataModel {
    /**
     * countUserDetected is a plain count; userList holds only low-attention users.
     */
    @c_2("count_user_detected")
    public int countUserDetected;
    @c_2("list_user_low_attention")
    public List<LPUserModel> userList;
    @c_2("message_type")
    public String messageType;
}
