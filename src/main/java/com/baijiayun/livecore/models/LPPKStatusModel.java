/*
 * Holds a PK state update: a status enum, a begin time and duration as longs, a voter's number, a
 * user number and the voting user list.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上课pk消息
 */
public class LPPKStatusModel extends LPDataModel {

    public LPConstants.LPPKStatus status;
    @SerializedName("begin_time")
    public long beginTime;
    public long duration;
    @SerializedName("vote_user_number")
    public String voteUserNumber;
    /**
     * The JSON key user_number lands in the field named number.
     */
    @SerializedName("user_number")
    public String number;
    @SerializedName("user_list")
    public List<LPVoteUserModel> userList;
}
