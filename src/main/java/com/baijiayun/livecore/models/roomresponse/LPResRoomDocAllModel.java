package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

import json.JsonField;

import java.util.List;

/**
 * 获取文档列表数据模型
 *
 */
public class LPResRoomDocAllModel extends LPResRoomModel {

    @JsonField(value = "doc_id")
    public String docId;

    /**
     * pageId and page are separate keys; both stay at Java default 0 until set.
     */
    @JsonField(value = "page_id")
    public int pageId;

    @JsonField(value = "step")
    public int step;

    @JsonField(value = "page")
    public int page;

    /**
     * 课件列表
     */
    @JsonField(value = "doc_list")
    public List<LPDocumentModel> docList;

    /**
     * 原始班级id(房间id)
     */
    @JsonField(value = "original_class_id")
    public String originalClassId;
}
