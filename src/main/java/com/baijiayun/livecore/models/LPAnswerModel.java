/*
 * Describes an answer sheet with its options, timing and submission counts, and adds accessors
 * that tidy the description and map the numeric type to a true-or-false flag.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAnswerModel extends LPDataUserModel {
    public String id;
    private String description;
    public long duration;
    @SerializedName("time_start")
    public long timeStart;
    /**
     * <p>#1: true_or_false</p>
     */
    public int type;
    public List<LPAnswerSheetOptionModel> options;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("user_count_participate")
    public int userParticipateCount;
    @SerializedName("user_count_submit")
    public int userSubmitCount;
    @SerializedName("user_count_correct")
    public int userCorrectCount;
    @SerializedName("is_show_correct_answer")
    public boolean isShowAnswer;


    public String getDescription() {
        // Null or empty gives an empty string. Otherwise trim runs first so leading and trailing
        // newlines vanish, then inner ones become spaces; for example " A\nB\n" becomes "A B".
        return TextUtils.isEmpty(description) ? "" : description.trim().replace("\n", " ");
    }

    /**
     * 类型: true_or_false
     */
    public boolean isJudgement() {
        return type == 1;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(boolean isJudgement) {
        // Writes 1 or 0, the pair that isJudgement reads back; any other stored type value, for
        // example 2, also reads as false.
        this.type = isJudgement ? 1 : 0;
    }
}
