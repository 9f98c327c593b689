/*
 * Carries one shape for a page in both directions. As in the multiple-shape model, its own user_id
 * hides the base userId, so read the drawer from this field; shape is null when its key is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

/** One whiteboard shape on a page of a document ("shape_add", "shape_append", "shape_laser"). */
public class LPResRoomShapeSingleModel extends LPResRoomModel {
    /** Who drew it. */
    @SerializedName("user_id")
    public String userId;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public String layer;
    public LPShapeModel shape;
}
