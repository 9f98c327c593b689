/*
 * Response for a sent question: its id, sender, time, text and status, plus the self page count
 * and category counts it shares with the pull response.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPQuestionSendModel extends LPResRoomModel {

    @SerializedName("id")
    public String id;
    @SerializedName("self_page_count")
    public int selfPageCount;
    @SerializedName("from")
    public LPUserModel from;
    public long time;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    public String content;
    public int status;

}
