/*
 * End-of-answer event: the message type, whether the question was revoked, and the end time read
 * from "time_end".
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerEndModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("is_revoke")
    public boolean isRevoke;
    @SerializedName("time_end")
    public long timeEnd;
}
