package com.baijiayun.livecore.models;

import json.JsonField;

import java.util.Map;

public class LPQuizCacheModel extends LPDataModel {


    @JsonField("updated_quiz_id")
    public String updatedQuizId;

    /**
     * Keys are quiz ids and values are integer status codes.
     */
    @JsonField("quiz_status_list")
    public Map<String, Integer> quizStatusList;
}
