/*
 * Published question record: owner, id, status, per-category counts from "category_counts" and the
 * question entries in content.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPQuestionPubModel extends LPResRoomModel {

    public String owner;
    @SerializedName("category_counts")
    public LPQuestionCategoryModel categoryModel;
    public List<LPQuestionPullListItem> content;
    public int status;
    public String id;


}
