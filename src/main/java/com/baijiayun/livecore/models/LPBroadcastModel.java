package com.baijiayun.livecore.models;

import en.c_2;

public class LPBroadcastModel extends LPDataModel {

    @c_2("message_type")
    public String messageType;
    /**
     * status is a boolean and stays false until set.
     */
    @c_2("status")
    public boolean status;
}
