package com.baijiayun.livecore.models;

import json.JsonField;

import java.util.List;

public class LPQuizModel extends LPDataModel {
    /**
     * Either title or quiz_title is accepted as the key for the title.
     */
    @JsonField(value = "title", alternate = {"quiz_title"})
    public String title;
    @JsonField("quiz_id")
    public long quizId;
    @JsonField("force_join")
    public boolean forceJoin;
    @JsonField("question_list")
    public List<LPQuizQuestionModel> questionList;
}
