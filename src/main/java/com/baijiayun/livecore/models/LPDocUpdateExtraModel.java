/*
 * Carries a document position update: page, step and a scroll offset as text, a subset of the
 * fields in LPDocExtraModel.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocUpdateExtraModel extends LPDataModel {
    @SerializedName("page")
    public int page;
    @SerializedName("step")
    public int step;
    @SerializedName("scroll_top")
    public String scrollTop;
}
