/*
 * Collects media publish signals that carry audio or video state and returns those falling in a
 * time window, resuming its search from the last position during non-live playback.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MediaPublishSelector extends MessageSelector {
    public List<ShapeMessageBase> mediaMessages;

    public MediaPublishSelector() {
        mediaMessages = new ArrayList<>();
    }

    @Override
    public void clear() {
        mediaMessages.clear();
    }

    @Override
    public boolean doSelector(String type, int timestamp, JsonObject dataObject) {
        if ("media_publish".equals(type) || "media_republish".equals(type) || "media_publish_ext".equals(type)) {
            // All three publish types are accepted only with an audio_on or video_on key; anything
            // else returns false and is not stored.
            if (dataObject.has("audio_on") || dataObject.has("video_on")) {
                ShapeMessageBase message = PBJsonUtils.parseJsonObject(dataObject, MediaPublishMessage.class);
                // The parsed MediaPublishMessage also keeps the raw JSON object alongside its
                // parsed fields.
                message.setData(dataObject);
                mediaMessages.add(message);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public List<? extends ShapeMessageBase> slice(int startTime, int endTime, boolean isLiveCourse) {
        int startIndex, endIndex;
        // Live courses search the whole list and reset lastIndex; otherwise both searches start at
        // lastIndex, and endIndex is saved so the next call with later times continues from there.
        if (isLiveCourse) {
            startIndex = MessageIndex.indexFor(mediaMessages, startTime, false);
            endIndex = MessageIndex.indexFor(mediaMessages, endTime, false);
            lastIndex = 0;
        } else {
            startIndex = MessageIndex.indexFromOffset(mediaMessages, lastIndex, startTime, false);
            endIndex = MessageIndex.indexFromOffset(mediaMessages, lastIndex, endTime, false);
            lastIndex = endIndex;
        }
        return MessageIndex.messagesBetween(mediaMessages, startIndex, endIndex);
    }
}
