/*
 * Pulled question page: the self page count, category counts, a forbid status and the threads in
 * "list", each an LPQuestionPullResItem.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    @SerializedName("self_page_count")
    public int selfPageCount;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;

    @SerializedName("forbid_status")
    public boolean forbidStatus;
    @SerializedName("list")
    public List<LPQuestionPullResItem> list;
}
