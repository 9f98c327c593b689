package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

public class LPAttentionAlertModel extends LPDataModel {
    /**
     * to is a list, so one alert can name several recipients.
     */
    public List<String> to;
    public String content;
    @c_2("message_type")
    public String messageType;
}
