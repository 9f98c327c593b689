/*
 * Gson fills id and name from the keys of the same names; both stay null when absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A category that questions (Q&A) are filed under.
 */
public class LPQuestionCategoryModel extends LPDataModel {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
