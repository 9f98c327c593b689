package com.baijiayun.livecore.models;

import en.c_2;

public class LPForbidUserModel extends LPUserModel {
    /**
     * duration is an int while endTime is a long.
     */
    public int duration;
    @c_2("end_time")
    public long endTime;
}
