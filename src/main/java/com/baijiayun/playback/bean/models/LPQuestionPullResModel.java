package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import en.c_2;

import java.util.List;

public class LPQuestionPullResModel extends LPResRoomModel {
    @c_2("self_page_count")
    public int selfPageCount;
    @c_2("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;

    @c_2("forbid_status")
    public boolean forbidStatus;
    /**
     * Question list with per-item status, plus a shared forbid status and category counts.
     */
    @c_2("list")
    public List<LPQuestionPullResItem> list;
}
