/*
 * Collects custom cast signalling messages in arrival order and hands them back by time window:
 * doSelector keeps only the two custom cast types, and slice cuts ranges out of that cache using
 * the inherited cursor lastIndex.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.List;

public class CustomCastSelector extends MessageSelector {

    /**
     * Entries stay in the order doSelector receives them, and slice's index lookups run over this
     * order.
     */
    public List<ShapeMessageBase> cacheEntries;

    public CustomCastSelector() {
        cacheEntries = new ArrayList<>();
    }

    @Override
    public void clear() {
        cacheEntries.clear();
    }

    @Override
    public boolean doSelector(String type, int offset, com.google.gson.JsonObject jsonObject) {
        // 自定义信令
        if (!"customcast_cache_res".equals(type) && !"customcast_receive".equals(type)) {
            return false;
        }
        ShapeMessageBase shapeMessageBase = new ShapeMessageBase(jsonObject, offset, type);
        cacheEntries.add(shapeMessageBase);
        return true;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int from, int to, boolean isSeek) {
        int fromIndex, toIndex;
        // A seek looks up both bounds over the whole cache and resets the cursor to 0. Ordinary
        // playback passes the cursor into the lookup and moves it to toIndex, so the next slice
        // carries on from there.
        if (isSeek) {
            fromIndex = MessageIndex.findIndex(cacheEntries, from, false);
            toIndex = MessageIndex.findIndex(cacheEntries, to, false);
            lastIndex = 0;
        } else {
            fromIndex = MessageIndex.findIndexFrom(cacheEntries, lastIndex, from, false);
            toIndex = MessageIndex.findIndexFrom(cacheEntries, lastIndex, to, false);
            lastIndex = toIndex;
        }
        return MessageIndex.subList(cacheEntries, fromIndex, toIndex);
    }
}
