package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

import java.util.List;

/**
 * 上课pk消息
 */
public class LPPKStatusModel extends LPDataModel {

    public LPConstants.LPPKStatus status;
    @JsonField("begin_time")
    public long beginTime;
    public long duration;
    @JsonField("vote_user_number")
    public String voteUserNumber;
    /**
     * number maps to user_number, which is separate from vote_user_number.
     */
    @JsonField("user_number")
    public String number;
    @JsonField("user_list")
    public List<LPVoteUserModel> userList;
}
