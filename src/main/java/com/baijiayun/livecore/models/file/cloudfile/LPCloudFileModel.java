package com.baijiayun.livecore.models.file.cloudfile;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.courseware.LPVideoInfoModel;
import com.baijiayun.livecore.models.file.IFileModel;

import jsonmapping.JsonField;

/**
 * A cloud file or folder entry. finderId stays a string here, while the media models hold it as a
 * long.
 */
public class LPCloudFileModel implements IFileModel {

    @JsonField("fid")
    public String fileId;
    @JsonField("name")
    public String name;
    @JsonField("format")
    public LPConstants.LPFileType fileType;
    @JsonField("size")
    public long size;
    @JsonField("create_time")
    public long createTime;
    @JsonField("is_directory")
    public int isDirectory;
    @JsonField("fext")
    public String fExt;
    @JsonField("finder_id")
    public String finderId; //文件夹id
    @JsonField("op_user_name")
    public String opUserName;
    @JsonField("op_user_mobile")
    public String opUserMobile;

    @JsonField("is_public_file")
    public boolean isPublicFile;

    @JsonField("upload_source")
    public int binderSource;

    @JsonField("video_info")
    public LPVideoInfoModel videoInfo;

    /**
     * Transient with no JSON key. It is set only through setParentFinderId.
     */
    private transient String parentFinderId;

    /**
     * Transient, set only through setSearchKey.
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

    /**
     * Only the value 1 counts as a directory. 0 or any other value means a plain file.
     */
    public boolean isDirectory() {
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
        // Only upload_source 1 counts as bound. Every other value returns false.
        return binderSource == 1;
    }

}
