package com.baijiayun.livecore.models;

import json.JsonField;

public class LPQuizOptionModel extends LPDataModel {
    @JsonField("option_id")
    public long optionId;
    public String value;
    /**
     * Kept as a string. Only "1" means right; null, "0" or anything else reads as false.
     */
    @JsonField("is_right")
    private String isRight;
    @JsonField("solution_count")
    public int solutionCount;

    public boolean isRight() {
        return "1".equals(isRight);
    }

    public void setRight(boolean result) {
        isRight = result ? "1" : "0";
    }
}
