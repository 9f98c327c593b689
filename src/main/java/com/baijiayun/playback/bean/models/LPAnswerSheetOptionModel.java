/*
 * Answer option with its text, selection count from "count_selected" and an isActive flag.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerSheetOptionModel extends LPDataModel {
    public String text;

    @SerializedName("is_right")
    public boolean isRight;

    /**
     * Reads the camelCase "isRight" key, apart from "is_right" above; a payload may fill either,
     * and the two flags are not linked.
     */
    @SerializedName("isRight")
    public boolean isCorrect;

    @SerializedName("count_selected")
    public int selectedCount;

    public boolean isActive;//是否被选中
}
