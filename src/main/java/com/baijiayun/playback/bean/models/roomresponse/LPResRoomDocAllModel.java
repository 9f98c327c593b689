/*
 * Room message carrying a document list together with a current doc_id and page, read by Gson on
 * top of the common LPResRoomModel fields.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPDocumentModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;

    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;

    @SerializedName("page")
    public int page;
}
