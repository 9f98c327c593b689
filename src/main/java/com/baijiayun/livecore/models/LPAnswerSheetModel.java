/*
 * Carries an answer sheet's description, judgement flag, countdown timing, target user and
 * options; only desc has a renamed JSON key.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAnswerSheetModel extends LPDataModel {
    @SerializedName("description")
    public String desc;
    public boolean isJudgement;
    public long countDownTime;
    public String toUserId;
    public long startCountDownTime;
    public List<LPAnswerSheetOptionModel> options;
}
