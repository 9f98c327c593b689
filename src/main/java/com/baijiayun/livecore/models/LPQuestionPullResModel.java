/*
 * Room response to a question pull. It holds a status, a self page count, is_self and
 * forbid_status booleans, category counts, and the question list read from key list. Each element
 * is an LPQuestionPullResItem, which compares by id.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    public int status;
    @SerializedName("self_page_count")
    public int selfPageCount;
    @SerializedName("is_self")
    public boolean isSelf;
    @SerializedName("forbid_status")
    public boolean forbidStatus;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    @SerializedName("list")
    public List<LPQuestionPullResItem> list;
}
