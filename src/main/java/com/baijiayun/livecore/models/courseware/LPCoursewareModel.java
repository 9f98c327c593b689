/*
 * Base courseware entry holding name, extension, size, number, last-modified time, bind source and
 * uploader. Identity is defined by name and number alone.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.LPUploadDocumentUserModel;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 课件model
 */

public class LPCoursewareModel extends LPDataModel {

    public enum LPCoursewareType {
        DOC, MEDIA;
    }

    /**
     * Transient, so it is never taken from JSON; LPMediaCoursewareModel sets it to MEDIA in both
     * of its constructors.
     */
    public transient LPCoursewareType coursewareType;
    @SerializedName("last_modified")
    public int lastModified;
    public String name;
    public String ext;
    public long size;
    public String number;
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("user")
    public LPUploadDocumentUserModel userModel;

    /**
     * Equal when name and number match, nulls included; size, lastModified and other fields are
     * ignored. The getClass check means a media model never equals a plain LPCoursewareModel with
     * the same name and number.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LPCoursewareModel that = (LPCoursewareModel) o;
        return Objects.equals(name, that.name) && Objects.equals(number, that.number);
    }

    /**
     * Hashes the same two fields that equals compares, which keeps hash sets and maps consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, number);
    }
}
