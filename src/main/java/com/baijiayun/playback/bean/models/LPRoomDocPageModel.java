/*
 * Room response pointing at one page, with the document id from "doc_id" and the page id from
 * "page_id".
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPRoomDocPageModel extends LPResRoomModel {

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("page_id")
    public int pageId;

}
