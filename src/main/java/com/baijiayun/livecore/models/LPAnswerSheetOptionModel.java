/*
 * One answer option with its text, selection count and state flags.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerSheetOptionModel extends LPDataModel {
    public String text;
    @SerializedName("is_right")
    public boolean isRight;
    @SerializedName("count_selected")
    public int selectedCount;
    /**
     * Bound to the camel-case isRight key, which is separate from isRight above, since that field
     * reads is_right.
     */
    @SerializedName("isRight")
    public boolean isCorrect;
    public boolean isActive;
}
