package com.baijiayun.livecore.models;

import en.c_2;

/**
 * Start message for the answer race: only prepareTime and messageType.
 */
public class LPAnswerRacerStartModel extends LPDataModel {
    @c_2("prepare_time")
    public int prepareTime;
    @c_2("message_type")
    public String messageType;
}
