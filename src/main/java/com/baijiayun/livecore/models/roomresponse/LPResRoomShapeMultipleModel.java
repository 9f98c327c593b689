/*
 * Gson fills one page's shape list; page and layer map by their field names, and shapeList stays
 * null, not empty, when its key is missing. The user_id field here hides the base userId, so
 * getSenderUserId does not return it.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Several shapes of one page: the page's shapes ("shape_all_res") or an update ("shape_update"). */
public class LPResRoomShapeMultipleModel extends LPResRoomModel {
    /** Who drew it. */
    @SerializedName("user_id")
    public String userId;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public String layer;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;
}
