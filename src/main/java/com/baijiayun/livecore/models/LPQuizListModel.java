/*
 * Wraps the quiz_list JSON array as a list of LPQuizModel entries.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuizListModel extends LPDataModel {
    @SerializedName("quiz_list")
    public List<LPQuizModel> quizModelList;
}
