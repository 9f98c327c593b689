/*
 * Holds the assistant-teacher permission switches read from JSON, and compares them for equality.
 * Gson fills each flag from either its short key or its enable_assistant_ key. Each flag starts as
 * true, so a key missing from the input leaves that permission granted. isCache has no JSON name
 * and is left out of equals, so two objects that differ only in it compare equal.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAdminAuthModel {
    /**
     * 助教老师语音
     */
    @SerializedName(alternate = "enable_assistant_mic", value = "speak")
    public boolean speak = true;
    /**
     * 助教老师画笔
     */
    @SerializedName(alternate = "enable_assistant_brush", value = "painter")
    public boolean painter = true;
    /**
     * 助教老师公告
     */
    @SerializedName(alternate = "enable_assistant_notice", value = "notice")
    public boolean notice = true;

    /**
     * 助教老师文档控制
     */
    @SerializedName(alternate = "enable_assistant_doc_control", value = "document_control")
    public boolean documentControl = true;

    /**
     * 助教老师文档上传
     */
    @SerializedName(alternate = "enable_assistant_doc_upload", value = "document_upload")
    public boolean documentUpload = true;

    /**
     * 助教老师禁言和踢人
     */
    @SerializedName(alternate = "enable_assistant_forbidden_op", value = "forbid_and_kick")
    public boolean forbidAndKick = true;

    /**
     * 助教老师上下课
     */
    @SerializedName(alternate = "enable_assistant_class_on_off", value = "class_start_end")
    public boolean classStartEnd = true;

    /**
     * 助教老师云录制的控制权限
     */
    @SerializedName(alternate = "enable_assistant_cloud_record", value = "cloud_record")
    public boolean cloudRecord = true;

    /**
     * 助教老师答题器
     */
    @SerializedName(alternate = "enable_assistant_answer_machine", value = "answer")
    public boolean answer = true;
    public boolean isCache;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // LPAdminAuthModel.
        if (o == null || getClass() != o.getClass()) return false;
        final LPAdminAuthModel that = (LPAdminAuthModel) o;
        return that.speak == this.speak
                && that.painter == this.painter
                && that.notice == this.notice
                && that.documentControl == this.documentControl
                && that.documentUpload == this.documentUpload
                && that.forbidAndKick == this.forbidAndKick
                && that.classStartEnd == this.classStartEnd
                && that.cloudRecord == this.cloudRecord
                && that.answer == this.answer;
    }
}
