/*
 * One quiz option with its id, text, correctness and solution count.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuizOptionModel extends LPDataModel {
    @SerializedName("option_id")
    public long optionId;
    public String value;
    /**
     * Stored as a string so the wire form stays "1" or "0".
     */
    @SerializedName("is_right")
    private String isRight;
    @SerializedName("solution_count")
    public int solutionCount;

    /**
     * Only the exact string "1" counts as right; null, "0" or any other value gives false.
     */
    public boolean isRight() {
        return "1".equals(isRight);
    }

    public void setRight(boolean result) {
        isRight = result ? "1" : "0";
    }
}
