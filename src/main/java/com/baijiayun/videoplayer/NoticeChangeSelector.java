/*
 * Keeps non-sticky notice_change signals in order and returns either the newest notice overall or
 * the one MessageIndex finds for a playback time.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeChangeSelector extends MessageSelector {
    public List<ShapeMessageBase> noticeMessages;

    public NoticeChangeSelector() {
        noticeMessages = new ArrayList<>();
    }

    public List<? extends ShapeMessageBase> getLatestNotice() {
        if (noticeMessages.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns a one-element subList view of the list, not a copy, so later clear or add calls
        // affect it.
        return noticeMessages.subList(noticeMessages.size() - 1, noticeMessages.size());
    }

    @Override
    public void clear() {
        noticeMessages.clear();
    }

    @Override
    public boolean doSelector(String type, int timestamp, JsonObject dataObject) {
        if ("notice_change".equals(type)) {
            // Sticky notices are rejected with false and are not stored here.
            if (dataObject.has("is_sticky") && dataObject.get("is_sticky").getAsBoolean()) {
                return false;
            }
            ShapeMessageBase message = new ShapeMessageBase(dataObject, timestamp, type);
            noticeMessages.add(message);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startTime, int endTime, boolean ignore) {
        int endIndex = MessageIndex.indexFor(noticeMessages, endTime);
        // startTime is ignored; an out-of-range index, or an entry later than endTime, yields an
        // empty list.
        if (noticeMessages.size() > endIndex && endIndex >= 0 && endTime >= noticeMessages.get(endIndex).offsetTimestamp) {
            List<ShapeMessageBase> list = new LinkedList<>();
            list.add(noticeMessages.get(endIndex));
            return list;
        }
        return Collections.emptyList();
    }
}
