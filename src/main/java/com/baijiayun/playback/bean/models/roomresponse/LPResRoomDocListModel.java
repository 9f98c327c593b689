/*
 * Room message about documents and pages. Gson fills the doc, page and offset fields from JSON,
 * while step and event are matched by their field names or set in code. Equality checks page,
 * step, docId and the nested Event, with Event compared field by field; docList, doc, pageId and
 * the offsets play no part in equals.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPDocumentModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class LPResRoomDocListModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;

    @SerializedName("page")
    public int page;

    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;

    @SerializedName("doc")
    public LPDocumentModel doc;

    @SerializedName("page_id")
    public int pageId;

    @SerializedName("offset_timestamp")
    public int offsetTimestamp;

    /**
     * Starts at -1001 and keeps that value when the JSON has no "offset_timestamp_ms" key, because
     * building through the default constructor runs this initializer.
     */
    @SerializedName("offset_timestamp_ms")
    public int offsetTimeStampMs = -1001;

    public int step;

    public Event event;

    public static class Event {
        public String name;
        public boolean paused;
        public boolean fullScreen;
        public String videoTargetId;
        public String x;
        public String y;
        public long currentTime;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Event event = (Event) o;
            // TextUtils.equals treats two nulls as equal, so events whose four string fields are
            // all null still match on the three primitive fields alone.
            return currentTime == event.currentTime &&
                    paused == event.paused &&
                    fullScreen == event.fullScreen &&
                    TextUtils.equals(videoTargetId, event.videoTargetId) &&
                    TextUtils.equals(name, event.name) &&
                    TextUtils.equals(x, event.x) &&
                    TextUtils.equals(y, event.y);
        }

        @Override
        public int hashCode() {
            // Hashes five of the seven fields that equals compares; equal events agree on all
            // five, so they hash alike even though x and y are left out.
            return Objects.hash(currentTime, paused, fullScreen, videoTargetId, name);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LPResRoomDocListModel that = (LPResRoomDocListModel) o;
        // An event present on one side only makes the two unequal. When both are null, only page,
        // step and docId decide: page 3, step 0 and docId "a" on both sides gives true.
        if (event == null && that.event != null) {
            return false;
        } else if (event != null && that.event == null) {
            return false;
        } else if (event == null) {
            return page == that.page &&
                    step == that.step &&
                    docId.equals(that.docId);
        } else {
            return page == that.page &&
                    step == that.step &&
                    docId.equals(that.docId) &&
                    event.equals(that.event);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(docId, page, docList, step, doc, pageId, offsetTimestamp, offsetTimeStampMs, event);
    }
}
