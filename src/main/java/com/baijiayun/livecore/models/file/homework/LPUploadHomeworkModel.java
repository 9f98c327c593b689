/*
 * Holds what the server returns after a homework upload, as Gson reads it, and exposes it through
 * IFileModel. LPHomeworkModel.copyValueFromUploadModel reads every getter here to build a list
 * entry, so a field added here must be copied there too to reach the list.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.courseware.LPCourseWareUserModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.google.gson.annotations.SerializedName;

/**
 * A homework file the server stored on upload (the data of doc/uploadHomework).
 */
public class LPUploadHomeworkModel extends LPDataModel implements IFileModel {
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("fid")
    public String fileId;
    @SerializedName("name")
    public String name;
    /**
     * Named fExt here but fext in LPHomeworkModel; both read the JSON key fext.
     */
    @SerializedName("fext")
    public String fExt;
    @SerializedName("size")
    public long size;
    @SerializedName("format")
    public LPConstants.LPFileType fileType;
    /**
     * Becomes LPHomeworkModel.lastModifiedTime when copied into a list entry.
     */
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("can_preview")
    public boolean canPreview;
    @SerializedName("is_anim")
    public boolean isAnim;
    /**
     * Becomes the list entry's bindSource when copied.
     */
    @SerializedName("upload_source")
    public int uploadSource;
    @SerializedName("user")
    public LPCourseWareUserModel userModel;

    public String getHomeworkId() {
        return homeworkId;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFExt() {
        return fExt;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public LPConstants.LPFileType getFileType() {
        return fileType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Gives null when no user was sent.
     */
    @Override
    public String getUserName() {
        return userModel == null ? null : userModel.userName;
    }

    public LPCourseWareUserModel getUserModel() {
        return userModel;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public int getUploadSource() {
        return uploadSource;
    }

    /**
     * The only setter here; call it before copyValueFromUploadModel for the change to reach the
     * list entry.
     */
    public void setUploadSource(int uploadSource) {
        this.uploadSource = uploadSource;
    }
}
