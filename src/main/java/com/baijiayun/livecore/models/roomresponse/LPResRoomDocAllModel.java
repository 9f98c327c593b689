/*
 * Gson model of the full courseware list, with the current document id, page id, step and page.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取文档列表数据模型
 *
 */
public class LPResRoomDocAllModel extends LPResRoomModel {

    /**
     * These four fields describe a position within the listed documents.
     */
    @SerializedName(value = "doc_id")
    public String docId;

    @SerializedName(value = "page_id")
    public int pageId;

    @SerializedName(value = "step")
    public int step;

    @SerializedName(value = "page")
    public int page;

    /**
     * 课件列表
     */
    @SerializedName(value = "doc_list")
    public List<LPDocumentModel> docList;

    /**
     * 原始班级id(房间id)
     */
    @SerializedName(value = "original_class_id")
    public String originalClassId;
}
