/*
 * One quiz question: a long id, a title, its options, a total solution count, a suggested solution
 * string and an LPQuizType. title and type use their Java names as JSON keys. Each option carries
 * its own solution_count alongside total_solution_count here.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuizQuestionModel extends LPDataModel {
    @SerializedName("question_id")
    public long questionId;
    public String title;
    @SerializedName("option_list")
    public List<LPQuizOptionModel> optionList;
    @SerializedName("total_solution_count")
    public int totalSolutionCount;
    @SerializedName("suggested_solution")
    public String suggestedSolution;
    public LPConstants.LPQuizType type;
}
