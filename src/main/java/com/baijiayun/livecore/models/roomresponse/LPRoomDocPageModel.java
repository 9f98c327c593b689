/*
 * Serves both adds and deletes. pageId is the same int type that RoomServer.requestPageDel takes,
 * so a deleted page is named by the id its add reported; a missing key reads 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard page added to or deleted from a document ("page_add", "page_del"): docId is a
 * string and pageId an int.
 */
public class LPRoomDocPageModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page_id")
    public int pageId;
}
