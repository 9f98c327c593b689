package com.baijiayun.livecore.models;

import en.c_2;

public class LPCommandLotteryModel extends LPDataModel {

    @c_2("show_command")
    public boolean showCommand;
    public long duration;
    /**
     * beginTime and duration are longs; lotteryType is an int code.
     */
    @c_2("begin_time")
    public long beginTime;
    public String command;
    @c_2("lottery_type")
    public int lotteryType;


}
