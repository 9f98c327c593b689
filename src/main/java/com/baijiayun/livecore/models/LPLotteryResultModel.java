package com.baijiayun.livecore.models;

import en.c_2;

import java.util.List;

/**
 * Outcome of a draw: its name, numeric type, begin time and a list of users.
 */
public class LPLotteryResultModel extends LPDataModel {
    @c_2("lottery_name")
    public String lotteryName;
    @c_2("lottery_type")
    public int lotteryType;
    @c_2("begin_time")
    public long beginTime;
    @c_2("hit_list")
    public List<LPUserModel> hitList;
}
