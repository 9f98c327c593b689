/*
 * Gson payload with a command type, a target user id, the chosen answer options and the time used.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPReRoomAnswerSendModel {

    @SerializedName("command_type")
    public String commandType;
    @SerializedName("toUserId")
    public String toUserId;
    /**
     * The JSON key is "options", though the field is named answers.
     */
    @SerializedName("options")
    public List<LPAnswerSheetOptionModel> answers;
    @SerializedName("timeUsed")
    public long timeUsed;
}
