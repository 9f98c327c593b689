package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

import json.JsonField;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    public int status;
    @JsonField("self_page_count")
    public int selfPageCount;
    /**
     * is_self comes back as a boolean, though the request sends it as an integer.
     */
    @JsonField("is_self")
    public boolean isSelf;
    @JsonField("forbid_status")
    public boolean forbidStatus;
    @JsonField("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    @JsonField("list")
    public List<LPQuestionPullResItem> list;
}
