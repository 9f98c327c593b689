/*
 * Roll-call result: a history flag and two user lists read from ack_list and nack_list.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPRoomRollCallResultModel extends LPResRoomModel {


    // 是否有历史记录
    @SerializedName("has_history")
    public boolean hasHistory;

    // 签到和未签到
    @SerializedName("ack_list")
    public List<User> ackList;

    /**
     * Plain name and number pair. Both fields use their Java names as JSON keys.
     */
    public static class User {
        public String name;
        public String number;
    }

    @SerializedName("nack_list")
    public List<User> nackList;
}
