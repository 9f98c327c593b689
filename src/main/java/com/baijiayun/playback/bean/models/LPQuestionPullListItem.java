package com.baijiayun.playback.bean.models;

import en.c_2;

public class LPQuestionPullListItem extends LPDataModel {

    @c_2("from")
    public LPUserModel from;
    public String content;
    /**
     * Each item holds its sender, text and time as a raw long.
     */
    public long time;
}
