/*
 * Announces the start of an answer race with its prepare_time and message type, read from JSON.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerRacerStartModel extends LPDataModel {
    @SerializedName("prepare_time")
    public int prepareTime;
    @SerializedName("message_type")
    public String messageType;
}
