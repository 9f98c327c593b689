/*
 * Carries the erase target in both directions: Gson fills it from incoming messages, and code
 * builds one with the three-argument constructor to send through RoomServer.requestShapeDel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/** Shapes erased from a page ("shape_del"); an empty shapeId erases every shape of the page. */
public class LPResRoomShapeDelModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("shape_id")
    public String shapeId;
    public String layer;

    /**
     * Used by Gson, which then fills every field from the JSON.
     */
    public LPResRoomShapeDelModel() {
    }

    /**
     * Leaves layer null and the inherited base fields unset.
     */
    public LPResRoomShapeDelModel(String docId, int page, String shapeId) {
        this.docId = docId;
        this.page = page;
        this.shapeId = shapeId;
    }
}
