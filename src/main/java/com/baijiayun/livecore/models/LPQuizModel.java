/*
 * One quiz: title, long id, force-join flag and its questions.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuizModel extends LPDataModel {
    /**
     * Input accepts either title or quiz_title, and output always writes title.
     */
    @SerializedName(value = "title", alternate = {"quiz_title"})
    public String title;
    @SerializedName("quiz_id")
    public long quizId;
    @SerializedName("force_join")
    public boolean forceJoin;
    @SerializedName("question_list")
    public List<LPQuizQuestionModel> questionList;
}
