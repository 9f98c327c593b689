/*
 * Gson-mapped result of an animated-slide page change. It carries the document id, page and step,
 * width and height, flags for neighbouring pages and steps, and whether the change was a step
 * change. toString prints all eleven fields.
 */
package com.baijiayun.livecore.models.animppt;

import com.google.gson.annotations.SerializedName;

public class LPAnimPPTPageChangeEndModel {
    /**
     * Boolean fields stay false when their JSON key is absent, because Gson leaves unset
     * primitives at their defaults.
     */
    @SerializedName("use_relative_page")
    public boolean useRelativePage;
    @SerializedName("doc_id")
    public String docId;
    public int page;
    public int step;
    public int width;
    public int height;
    @SerializedName("has_prev_page")
    public boolean hasPrevPage;
    @SerializedName("has_next_page")
    public boolean hasNextPage;
    @SerializedName("has_prev_step")
    public boolean hasPrevStep;
    @SerializedName("has_next_step")
    public boolean hasNextStep;
    @SerializedName("is_step_change")
    public boolean isStepChange;

    @Override
    public String toString() {
        // Lists docId first and useRelativePage last, an order that differs from the field
        // declarations.
        return "LPAnimPPTPageChangeEndModel{" +
                "docId='" + docId + '\'' +
                ", page=" + page +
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
