/*
 * Holds one homework list entry as Gson reads it and exposes it through IFileModel, so lists can
 * show it beside other files. copyValueFromUploadModel turns the answer to an upload into such an
 * entry, so a freshly uploaded file has the same shape as listed ones.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.courseware.LPCourseWareUserModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.google.gson.annotations.SerializedName;

/**
 * One homework of the room's homework list: the stored file, who uploaded it and when.
 */
public class LPHomeworkModel extends LPDataModel implements IFileModel {
    @SerializedName("homework_id")
    public String homeworkId;
    @SerializedName("fid")
    public String fileId;
    @SerializedName("name")
    public String name;
    @SerializedName("fext")
    public String fext;
    /**
     * A long, left at 0 when the key is missing.
     */
    @SerializedName("size")
    public long size;
    @SerializedName("format")
    public LPConstants.LPFileType fileType;
    /**
     * Both getCreateTime and getLastModifiedTime return this value.
     */
    @SerializedName("last_modified")
    public long lastModifiedTime;
    /**
     * Filled from the upload's uploadSource when the entry is built by copyValueFromUploadModel.
     */
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("can_preview")
    public boolean canPreview;
    @SerializedName("is_anim")
    public boolean isAnim;
    @SerializedName("user")
    public LPCourseWareUserModel userModel;

    /** The list entry for a homework just uploaded (bind source 0: uploaded in this room). */
    public static LPHomeworkModel copyValueFromUploadModel(LPUploadHomeworkModel upload) {
        // The upload must not be null. Copies every field one to one, mapping the upload's create
        // time onto lastModifiedTime and its upload source onto bindSource. userModel is the same
        // object in both records, so a change to it shows in both.
        LPHomeworkModel model = new LPHomeworkModel();
        model.homeworkId = upload.getHomeworkId();
        model.fileId = upload.getFileId();
        model.name = upload.getName();
        model.fext = upload.getFExt();
        model.size = upload.getSize();
        model.fileType = upload.getFileType();
        model.lastModifiedTime = upload.getCreateTime();
        model.bindSource = upload.getUploadSource();
        model.canPreview = upload.isCanPreview();
        model.isAnim = upload.isAnim();
        model.userModel = upload.getUserModel();
        return model;
    }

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

    /**
     * Returns the same value as getFExt; both read fext.
     */
    public String getFext() {
        return fext;
    }

    @Override
    public String getFExt() {
        return fext;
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
        return lastModifiedTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * Gives null when the user key was absent instead of throwing.
     */
    @Override
    public String getUserName() {
        return userModel == null ? null : userModel.userName;
    }

    public LPCourseWareUserModel getUserModel() {
        return userModel;
    }

    /**
     * Left at 0 when the key is missing.
     */
    public int getBindSource() {
        return bindSource;
    }

    public boolean isCanPreview() {
        return canPreview;
    }

    public boolean isAnim() {
        return isAnim;
    }
}
