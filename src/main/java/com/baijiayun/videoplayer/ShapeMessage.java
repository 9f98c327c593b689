/*
 * One shape event built by ShapeBatcher. ShapeBatcher fills the document id, page, shape id and
 * number through the setters after construction and reads them back when filtering.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class ShapeMessage extends ShapeMessageBase {

    public String docId;
    public int page;
    /**
     * Matched between adds and appends in dropDuplicateAppends.
     */
    public String number;
    /**
     * For deletes, either empty or a comma-separated list of ids.
     */
    public String shapeId;

    public ShapeMessage(JsonObject data, int offsetTimestamp, String messageType, int offsetTimestampMs) {
        super(data, offsetTimestamp, messageType, offsetTimestampMs);
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setIndex(int index) {
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDocId() {
        return docId;
    }

    public String getNumber() {
        return number;
    }

    public int getPage() {
        return page;
    }

    public String getShapeId() {
        return shapeId;
    }
}
