/*
 * Gson reads the user's name and the chosen options as a list of integers. answer stays null when
 * the JSON lacks that key, so check it before iterating.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What one user answered on an answer sheet.
 */
public class LPUserAnswerDetail extends LPDataModel {
    @SerializedName("user_name")
    public String userName;

    @SerializedName("answer")
    public List<Integer> answer;
}
