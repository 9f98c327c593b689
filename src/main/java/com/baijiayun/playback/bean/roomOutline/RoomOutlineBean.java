/*
 * Fixes the document id, name and row type at construction. Text, times, page picture and
 * selection are set afterwards through setters, so a row can be built first and filled in later.
 */
package com.baijiayun.playback.bean.roomOutline;

import java.io.Serializable;

/**
 * One row of the course outline: a document header (type 0) or a page entry (type 1) with the
 * time its page was shown, its outline text and its page image.
 */
public class RoomOutlineBean implements Serializable {
    private String docId;
    private String docName;
    private int type;
    private String text;
    /**
     * Stays 0 until setOffsetTimeStamp is called.
     */
    private int offsetTimeStamp;
    /**
     * Starts at a negative value, so a row whose millisecond time was never set can be told from
     * one set to 0.
     */
    private int offsetTimeStampMs = -1001;
    private String pageUrl;
    /**
     * A plain flag the caller sets and reads; nothing in this class changes it.
     */
    private boolean selected;

    public RoomOutlineBean(String docId, String docName, int type) {
        this.docId = docId;
        this.docName = docName;
        this.type = type;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOffsetTimeStamp() {
        return offsetTimeStamp;
    }

    public void setOffsetTimeStamp(int offsetTimeStamp) {
        this.offsetTimeStamp = offsetTimeStamp;
    }

    public int getOffsetTimeStampMs() {
        return offsetTimeStampMs;
    }

    public void setOffsetTimeStampMs(int offsetTimeStampMs) {
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
