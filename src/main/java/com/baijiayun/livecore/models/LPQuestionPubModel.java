/*
 * Room response for a published question. It holds an id, owner, status, last time, category
 * counts from category_counts, and the thread's entries as LPQuestionPullListItem objects.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public String owner;
    public int status;
    @SerializedName("last_time")
    public long lastTime;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel categoryModel;
    public List<LPQuestionPullListItem> content;
}
