/*
 * Room response for a sent question. It holds the sender, the question id, the text, a last time
 * and a time as longs, a status, category counts from category_counts, and the self page count
 * from self_page_count.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPQuestionSendModel extends LPResRoomModel {
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("id")
    public String id;
    public String content;
    @SerializedName("last_time")
    public long lastTime;
    public long time;
    public int status;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    @SerializedName("self_page_count")
    public int selfPageCount;

}
