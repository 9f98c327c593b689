/*
 * Gson-mapped entry of a cloud file listing that serves as an IFileModel through its id, size,
 * extension and operator name. Server fields map by snake_case keys. parentFinderId and searchKey
 * are transient and only set through their setters, so they never travel through JSON. isDirectory
 * and isBindInBackStage turn the is_directory and upload_source ints into booleans.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPVideoInfoModel;
import com.baijiayun.livecore.models.file.IFileModel;

import com.google.gson.annotations.SerializedName;

public class LPCloudFileModel implements IFileModel {

    @SerializedName("fid")
    public String fileId;
    @SerializedName("name")
    public String name;
    /**
     * Gson maps the format string onto an LPFileType constant; a value that matches no constant
     * leaves the field null.
     */
    @SerializedName("format")
    public LPConstants.LPFileType fileType;
    @SerializedName("size")
    public long size;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("is_directory")
    public int isDirectory;
    @SerializedName("fext")
    public String fExt;
    @SerializedName("finder_id")
    public String finderId; //文件夹id
    @SerializedName("op_user_name")
    public String opUserName;
    @SerializedName("op_user_mobile")
    public String opUserMobile;

    @SerializedName("is_public_file")
    public boolean isPublicFile;

    @SerializedName("upload_source")
    public int binderSource;

    @SerializedName("video_info")
    public LPVideoInfoModel videoInfo;

    /**
     * Transient, so Gson skips it; it holds whatever was last passed to setParentFinderId and is
     * null before that.
     */
    private transient String parentFinderId;

    /**
     * Also transient and null until setSearchKey is called.
     */
    private transient String searchKey;


    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    public LPConstants.LPFileType getFileType() {
        return fileType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isDirectory() {
        // Only the value 1 counts as a directory; 0, a missing key (default 0) or any other number
        // gives false.
        return isDirectory == 1 ? true : false;
    }

    public String getFinderId() {
        return finderId;
    }

    @Override
    public String getUserName() {
        return opUserName;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public void setParentFinderId(String finderId) {
        parentFinderId = finderId;
    }

    @Override
    public String getFExt() {
        return fExt;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isPublicFile() {
        return isPublicFile;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    /**
     * 是否是直播中后台绑定的文件
     */
    public boolean isBindInBackStage() {
        // Compares binderSource, read from upload_source, with 1; the default 0 and any other
        // value give false.
        return binderSource == 1;
    }

}
