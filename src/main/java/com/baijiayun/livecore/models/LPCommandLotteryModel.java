/*
 * Describes a command lottery: the command text, whether to show it, its start time, its duration
 * and the lottery type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCommandLotteryModel extends LPDataModel {

    @SerializedName("show_command")
    public boolean showCommand;
    public long duration;
    @SerializedName("begin_time")
    public long beginTime;
    public String command;
    @SerializedName("lottery_type")
    public int lotteryType;


}
