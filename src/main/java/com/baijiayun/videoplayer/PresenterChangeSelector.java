/*
 * Records presenter_change signals as ContentMessage entries holding the presenter id and returns
 * those within a time window, using the same live or resumable index lookup as the other
 * selectors.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PresenterChangeSelector extends MessageSelector {
    public List<ContentMessage> presenterChanges;

    public PresenterChangeSelector() {
        presenterChanges = new ArrayList<>();
    }

    @Override
    public void clear() {
        presenterChanges.clear();
    }

    @Override
    public boolean doSelector(String type, int timestamp, JsonObject dataObject) {
        if ("presenter_change".equals(type)) {
            ContentMessage message = new ContentMessage(dataObject, timestamp, type);
            // Without a presenter_id key the message is still stored, with its content left unset.
            if (dataObject.has("presenter_id")) {
                message.setContent(dataObject.get("presenter_id").getAsString());
            }
            presenterChanges.add(message);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startTime, int endTime, boolean isLiveCourse) {
        int startIndex, endIndex;
        // For playback, lastIndex carries the previous end position so the search resumes there;
        // live courses search from the start and reset it to 0.
        if (isLiveCourse) {
            startIndex = MessageIndex.indexFor(presenterChanges, startTime, false);
            endIndex = MessageIndex.indexFor(presenterChanges, endTime, false);
            lastIndex = 0;
        } else {
            startIndex = MessageIndex.indexFromOffset(presenterChanges, lastIndex, startTime, false);
            endIndex = MessageIndex.indexFromOffset(presenterChanges, lastIndex, endTime, false);
            lastIndex = endIndex;
        }
        return MessageIndex.messagesBetween(presenterChanges, startIndex, endIndex);
    }
}
