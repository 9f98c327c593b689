/*
 * A shape-style message that hands its JSON payload, second-based offset and message type straight
 * to ShapeMessageBase.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class ContentMessage extends ShapeMessageBase {
    public ContentMessage(JsonObject data, int offsetTimestamp, String messageType) {
        super(data, offsetTimestamp, messageType);

    }

    public void setContent(String content) {
    }
}
