package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

public class LPQuestionSendModel extends LPResRoomModel {
    @JsonField("from")
    public LPUserModel from;
    @JsonField("id")
    public String id;
    public String content;
    @JsonField("last_time")
    public long lastTime;
    public long time;
    public int status;
    /**
     * Each send response also carries the refreshed category counts and the self page count.
     */
    @JsonField("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    @JsonField("self_page_count")
    public int selfPageCount;

}
