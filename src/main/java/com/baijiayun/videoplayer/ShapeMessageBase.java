/*
 * Holds one JSON message with its type and two offsets, the fields carrying Gson names. getOffset
 * decides which offset applies.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ShapeMessageBase implements JsonItemModel {
    public JsonObject data;
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("offset_timestamp")
    public int offsetTimestamp = -1;
    @SerializedName("offset_timestamp_ms")
    public int offsetTimestampMs = -1001;

    public ShapeMessageBase(JsonObject data, int offsetTimestamp, String messageType) {
        this.data = data;
        this.offsetTimestamp = offsetTimestamp;
        this.messageType = messageType;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    /**
     * Types containing "shape", and page_change, use the millisecond offset when it is at least
     * -1000, otherwise the second offset. A millisecond offset of 2500 returns 2500; -1001 returns
     * offsetTimestamp.
     */
    public int getOffset() {
        if (messageType.contains("shape")) {
            if (offsetTimestampMs >= -1000)
                return offsetTimestampMs;
        }
        if ("page_change".equals(messageType)) {
            if (offsetTimestampMs >= -1000)
                return offsetTimestampMs;
        }
        return offsetTimestamp;
    }

    public JsonObject getData() {
        return data;
    }

    public void setOffsetTimestampMs(int offsetTimestampMs) {
        this.offsetTimestampMs = offsetTimestampMs;
    }

    public String getMessageType() {
        return messageType;
    }

    public ShapeMessageBase(JsonObject data, int offsetTimestamp, String messageType, int offsetTimestampMs) {
        this.data = data;
        this.offsetTimestamp = offsetTimestamp;
        this.messageType = messageType;
        this.offsetTimestampMs = offsetTimestampMs;
    }


    @Override
    public JsonObject getJsonObject() {
        return data;
    }
}
