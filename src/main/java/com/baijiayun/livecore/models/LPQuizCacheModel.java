/*
 * Holds an updated quiz id and a map from string keys to integer statuses, read from snake_case
 * keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPQuizCacheModel extends LPDataModel {


    @SerializedName("updated_quiz_id")
    public String updatedQuizId;

    @SerializedName("quiz_status_list")
    public Map<String, Integer> quizStatusList;
}
