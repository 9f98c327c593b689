/*
 * Answer-sheet question with id, type, start time, duration, options and submission counts, plus a
 * private description that getDescription() normalises for display and setType() maps from a
 * boolean.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAnswerModel extends LPDataModel {
    @SerializedName("message_type")
    public String messageType;

    public String id;
    private String description;

    public int type;

    @SerializedName("time_start")
    public long timeStart;

    public long duration;

    public List<LPAnswerSheetOptionModel> options;

    @SerializedName("is_show_correct_answer")
    public boolean isShowAnswer;
    @SerializedName("user_count_submit")
    public int userSubmitCount;
    @SerializedName("user_count_correct")
    public int userCorrectCount;
    @SerializedName("user_count_participate")
    public int userParticipateCount;

    /**
     * Returns "" for null or empty text, otherwise trims and turns each "\n" into a space; for
     * example " A\nB " gives "A B".
     */
    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description
                .trim()
                .replace("\n", " ");
    }

    public boolean isJudgement() {
        return type == 1;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // 1 marks a judgement question, 0 any other type
    public void setType(boolean judgement) {
        this.type = judgement ? 1 : 0;
    }
}
