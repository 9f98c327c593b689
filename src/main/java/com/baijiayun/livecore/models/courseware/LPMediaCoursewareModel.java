/*
 * Media courseware that adds a finder id and video info to the base model. Both constructors set
 * coursewareType to MEDIA, and one of them fills the fields from a cloud file.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

import com.google.gson.annotations.SerializedName;

public class LPMediaCoursewareModel extends LPCoursewareModel{

    @SerializedName("finder_id")
    public long finderId;
    @SerializedName("video_info")
    public LPVideoInfoModel videoInfo;

    public LPMediaCoursewareModel() {
        super();
        this.coursewareType = LPCoursewareType.MEDIA;
    }

    /**
     * Copies video info, name, size and creation time from the cloud file, and parses its file id
     * as the finder id. Long.parseLong throws NumberFormatException when that id is null or not
     * numeric. The (int) cast keeps only the low 32 bits of createTime.
     */
    public LPMediaCoursewareModel(LPCloudFileModel cloudFileModel) {
        super();
        this.coursewareType = LPCoursewareType.MEDIA;
        this.videoInfo = cloudFileModel.videoInfo;
        this.finderId = Long.parseLong(cloudFileModel.getFileId());
        this.name = cloudFileModel.getName();
        this.size = cloudFileModel.getSize();
        this.lastModified = (int) cloudFileModel.getCreateTime();
    }
}
