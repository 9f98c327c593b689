/*
 * Courseware update with a document id, an extra payload from "extra" and a visibility flag.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocUpdateExtraModel;

import com.google.gson.annotations.SerializedName;

/**
 * 课件更新数据模型
 *
 */
public class LPResRoomDocUpdateModel extends LPResRoomModel {

    @SerializedName(value = "doc_id")
    public String docId;

    @SerializedName(value = "extra")
    public LPDocUpdateExtraModel docUpdateExtraModel;

    /**
     * Not annotated, so it is read from the key "visible".
     */
    public boolean visible;

}
