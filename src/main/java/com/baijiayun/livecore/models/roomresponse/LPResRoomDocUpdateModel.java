package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocUpdateExtraModel;

import json.JsonField;

/**
 * 课件更新数据模型
 *
 */
public class LPResRoomDocUpdateModel extends LPResRoomModel {

    @JsonField(value = "doc_id")
    public String docId;

    @JsonField(value = "extra")
    public LPDocUpdateExtraModel docUpdateExtraModel;

    /**
     * visible has no JsonField key, unlike docId and extra.
     */
    public boolean visible;

}
