package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import json.JsonField;

import java.util.List;

public class LPQuizQuestionModel extends LPDataModel {
    @JsonField("question_id")
    public long questionId;
    public String title;
    @JsonField("option_list")
    public List<LPQuizOptionModel> optionList;
    /**
     * This is the question-wide total, while each option keeps its own solution_count.
     */
    @JsonField("total_solution_count")
    public int totalSolutionCount;
    @JsonField("suggested_solution")
    public String suggestedSolution;
    public LPConstants.LPQuizType type;
}
