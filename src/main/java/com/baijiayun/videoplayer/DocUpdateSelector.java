/*
 * Keeps every doc_update signal in arrival order and, for a playback time, returns the one entry
 * that MessageIndex.indexFor picks for the end time, provided that entry is not later than that
 * time.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DocUpdateSelector extends MessageSelector {
    public List<ShapeMessageBase> docUpdates;

    /**
     * Seeds the list with a marker entry stamped -1 and flagged first, so a non-negative end time
     * finds an entry at or before it even before any real update has arrived.
     */
    public DocUpdateSelector() {
        docUpdates = new ArrayList<>();
        JsonObject object = new JsonObject();
        object.addProperty("message_type", "doc_update");
        object.addProperty("first", true);
        ShapeMessageBase first = new ShapeMessageBase(object, -1, "doc_update");
        docUpdates.add(first);
    }

    @Override
    public void clear() {
        docUpdates.clear();
    }

    @Override
    public boolean doSelector(String type, int timestamp, JsonObject dataObject) {
        if ("doc_update".equals(type)) {
            ShapeMessageBase message = new ShapeMessageBase(dataObject, timestamp, type);
            docUpdates.add(message);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startTime, int endTime, boolean liveType) {
        int endIndex = MessageIndex.indexFor(docUpdates, endTime);
        // startTime and liveType are ignored; the bounds checks turn an out-of-range index, or an
        // entry that lies after endTime, into an empty result.
        if (docUpdates.size() > endIndex && endIndex >= 0 && endTime >= docUpdates.get(endIndex).offsetTimestamp) {
            List<ShapeMessageBase> list = new LinkedList<>();
            list.add(docUpdates.get(endIndex));
            return list;
        }
        return Collections.emptyList();
    }
}
