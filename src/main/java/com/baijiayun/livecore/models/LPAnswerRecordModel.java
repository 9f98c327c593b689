/*
 * Extends the answer-sheet model with per-user answer details keyed in the user_details map.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPAnswerRecordModel extends LPAnswerModel {
    @SerializedName("user_details")
    public Map<Object, LPUserAnswerDetail> userDetails;

}
