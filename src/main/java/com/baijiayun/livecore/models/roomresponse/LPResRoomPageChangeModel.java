/*
 * Gson fills it from a page-change message. Its own user_id field hides LPResRoomModel.userId, and
 * getSenderUserId is not overridden, so read the page turner from this userId field, not from that
 * getter. page and pageId arrive under separate keys, and either one left out stays 0.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * A page change in the room ("page_change"): the document and its page (whiteboard pages are
 * named by page_id), the animation step, and who turned it.
 */
public class LPResRoomPageChangeModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("page")
    public int page;
    @SerializedName("page_id")
    public int pageId;
    @SerializedName("step")
    public int step;
    /** The user who turned the page; a change the server makes by itself has none. */
    @SerializedName("user_id")
    public String userId;
}
