/*
 * Room message carrying shapes for one doc_id and page; page and shape have no SerializedName, so
 * Gson maps them by their field names.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPShapeModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomShapeListModel extends LPResRoomModel {

    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;

    @SerializedName("shape_append_list")
    public List<LPShapeModel> shapeAppendList;

    @SerializedName("shape_id")
    public String shapeId;

    @SerializedName("doc_id")
    public String docId;

    public int page;

    public LPShapeModel shape;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LPResRoomShapeListModel)) {
            return false;
        }
        LPResRoomShapeListModel model = (LPResRoomShapeListModel) obj;
        if (!model.docId.equals(docId) || model.page != page) {
            return false;
        }
        // A null shape on this side matches any other shape, so equality then rests on docId and
        // page alone; otherwise both shapes must be present and equal.
        if (shape == null) {
            return true;
        }
        return model.shape != null && model.shape.equals(shape);
    }
}
