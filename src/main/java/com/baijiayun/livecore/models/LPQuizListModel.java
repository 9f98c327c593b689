package com.baijiayun.livecore.models;

import json.JsonField;

import java.util.List;

public class LPQuizListModel extends LPDataModel {
    /**
     * Wraps the quiz_list array of quizzes.
     */
    @JsonField("quiz_list")
    public List<LPQuizModel> quizModelList;
}
