/*
 * Holds a lottery result read from JSON: its name, numeric type, begin time and the list of
 * winning users.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPLotteryResultModel extends LPDataModel {
    @SerializedName("lottery_name")
    public String lotteryName;
    @SerializedName("lottery_type")
    public int lotteryType;
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("hit_list")
    public List<LPUserModel> hitList;
}
