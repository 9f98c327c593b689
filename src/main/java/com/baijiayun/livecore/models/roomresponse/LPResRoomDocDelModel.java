/*
 * Delete reply carrying the removed document's id from "doc_id".
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 删除课件返回数据模型
 *
 */

public class LPResRoomDocDelModel extends LPResRoomModel {

    @SerializedName("doc_id")
    public String docId;
}
