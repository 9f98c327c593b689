/*
 * Reply for an added courseware, with the document read from the "doc" key.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

import com.google.gson.annotations.SerializedName;

/**
 * 新增课件返回数据模型
 *
 */
public class LPResRoomDocAddModel extends LPResRoomModel {

    @SerializedName(value = "doc")
    public LPDocumentModel doc;
}
