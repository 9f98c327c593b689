/*
 * Carries a document paging signal (document id and name, page, page id and step) on top of the
 * data handled by ShapeMessageBase. It is either built from a JSON object and filled in afterwards
 * through the setters, or copied from another signal with new JSON and time offsets.
 */
package com.baijiayun.videoplayer;

public class DocSignal extends ShapeMessageBase {

    public String docId;

    public String name;

    public int page;

    public int pageId;

    public int step;

    public DocSignal(com.google.gson.JsonObject jsonObject, int offsetTimeStamp, String identity) {
        super(jsonObject, offsetTimeStamp, identity);
    }

    /**
     * Copies all five document fields and the message type from the given signal, taking only the
     * JSON and both time offsets from the new arguments.
     */
    public DocSignal(DocSignal docSignal, com.google.gson.JsonObject jsonObject, int offsetTimeStamp, int offsetTimeStampMs) {
        super(jsonObject, offsetTimeStamp, docSignal.messageType, offsetTimeStampMs);
        this.docId = docSignal.docId;
        this.name = docSignal.name;
        this.page = docSignal.page;
        this.pageId = docSignal.pageId;
        this.step = docSignal.step;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDocId() {
        return docId;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public int getStep() {
        return step;
    }

    /**
     * Includes the inherited timestamps and message type so logged signals can be told apart by
     * time.
     */
    @Override
    public String toString() {
        return "DocSignal{" +
                "docId='" + docId + '\'' +
                ", name='" + name + '\'' +
                ", page=" + page +
                ", pageId=" + pageId +
                ", step=" + step +
                ", offsetTimeStamp=" + offsetTimestamp +
                ", messageType='" + messageType + '\'' +
                ", offsetTimeStampMs=" + offsetTimestampMs +
                '}';
    }
}
