/*
 * Collects broadcast messages whose "key" field equals the key a subclass returns from getKey,
 * stores each one as a ShapeMessageBase in arrival order, and answers time-range queries by
 * slicing that list through MessageIndex. Messages of other types or keys get false, so other
 * selectors can take them.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

public abstract class BroadcastSelector extends MessageSelector {
    public List<ShapeMessageBase> items;

    public BroadcastSelector() {
        items = new ArrayList<>();
    }

    public abstract String getKey();

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean doSelector(String type, int time, com.google.gson.JsonObject json) {
        if("broadcast_cache_res".equals(type) || "broadcast_receive".equals(type)){
            String key = null;
            try {
                key = json.get("key").getAsString();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (key == null) {
                return false;
            }
            if (key.equals(getKey())) {
                ShapeMessageBase messageBase = new ShapeMessageBase(json, time, type);
                items.add(messageBase);
                return true;
            }
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startMs, int endMs, boolean keepExtra) {
        // Both bounds use the same findIndex lookup on items, so the slice relies on items being
        // ordered by time as they were added.
        int startIndex = MessageIndex.findIndex(items, startMs, false);
        int end = MessageIndex.findIndex(items, endMs, false);
        return MessageIndex.subList(items,startIndex,end);
    }
}
