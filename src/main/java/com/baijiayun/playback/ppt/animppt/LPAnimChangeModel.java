/*
 * Carries one page or step position of an animated courseware document. Gson fills it from the
 * page_change_end payload the H5 page sends, and callers can also build one from a document id,
 * page and step to request navigation. Identity is only the position (docId, page, step), so
 * equals and hashCode ignore timing, size and the navigation flags.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPAnimChangeModel {
    /**
     * Keeps -1001 when the object comes from the no-argument constructor, or when Gson parses JSON
     * that has no offset_timestamp_ms key.
     */
    @SerializedName("offset_timestamp_ms")
    public int offsetTimeStampMs = -1001;

    @SerializedName("doc_id")
    public String docId;

    public int page;

    public int absoluteIndex;

    public int step;

    /**
     * 动画课件宽
     */
    public int width;

    /**
     * 动画课件高
     */
    public int height;

    /**
     * 是否有前一页
     */
    @SerializedName("has_prev_page")
    public boolean hasPrevPage;

    /**
     * 是否有下一页
     */
    @SerializedName("has_next_page")
    public boolean hasNextPage;

    /**
     * 是否有上一步骤
     */
    @SerializedName("has_prev_step")
    public boolean hasPrevStep;

    /**
     * 是否有下一步骤
     */
    @SerializedName("has_next_step")
    public boolean hasNextStep;

    /**
     * 是否是动画课件自行步骤动画翻页
     */
    @SerializedName("is_step_change")
    public boolean isStepChange;

    /**
     * 动效课件相对翻页标记：true 表示使用相对翻页逻辑。
     */
    @SerializedName("use_relative_page")
    public boolean useRelativePage;

    public LPAnimChangeModel() {
    }

    /**
     * absoluteIndex stays 0 here; the five-argument overload sets it.
     */
    public LPAnimChangeModel(String docId, int page, int step, int offsetTimeStampMs) {
        this.docId = docId;
        this.page = page;
        this.step = step;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public LPAnimChangeModel(String docId, int page, int step, int absoluteIndex, int offsetTimeStampMs) {
        this.docId = docId;
        this.page = page;
        this.step = step;
        this.absoluteIndex = absoluteIndex;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    /**
     * Two models at the same docId, page and step are equal even when their timestamps,
     * absoluteIndex, size or flags differ. hashCode uses the same three fields, so hashed
     * collections agree with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPAnimChangeModel that = (LPAnimChangeModel) o;
        return page == that.page && step == that.step && Objects.equals(docId, that.docId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(docId, page, step);
    }

    /**
     * offsetTimeStampMs is not part of this text.
     */
    @Override
    public String toString() {
        return "LPAnimChangeModel{" +
                "docId='" + docId + '\'' +
                ", page=" + page +
                ", absoluteIndex=" + absoluteIndex +
                ", step=" + step +
                ", width=" + width +
                ", height=" + height +
                ", hasPrevPage=" + hasPrevPage +
                ", hasNextPage=" + hasNextPage +
                ", hasPrevStep=" + hasPrevStep +
                ", hasNextStep=" + hasNextStep +
                ", isStepChange=" + isStepChange +
                ", useRelativePage=" + useRelativePage +
                '}';
    }
}
