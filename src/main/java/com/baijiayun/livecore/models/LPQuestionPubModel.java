package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

import java.util.List;

public class LPQuestionPubModel extends LPResRoomModel {
    public String id;
    public String owner;
    public int status;
    @JsonField("last_time")
    public long lastTime;
    @JsonField("category_counts")
    public LPQuestionCategoryModel categoryModel;
    /**
     * Here content is a list of pulled items, unlike the plain text in LPQuestionPullListItem.
     */
    public List<LPQuestionPullListItem> content;
}
