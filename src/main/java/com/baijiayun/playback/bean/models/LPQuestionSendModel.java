package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import en.c_2;

/**
 * A sent question with its id, sender, content, status and category counts.
 */
public class LPQuestionSendModel extends LPResRoomModel {

    @c_2("id")
    public String id;
    @c_2("self_page_count")
    public int selfPageCount;
    @c_2("from")
    public LPUserModel from;
    public long time;
    @c_2("category_counts")
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    public String content;
    public int status;

}
