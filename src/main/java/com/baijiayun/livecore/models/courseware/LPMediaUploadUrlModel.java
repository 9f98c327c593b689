package com.baijiayun.livecore.models.courseware;

import jsonmapping.JsonField;

/**
 * Media upload target. finderId is numeric here, unlike the string finderId of LPCloudFileModel.
 */
public class LPMediaUploadUrlModel {

    @JsonField("upload_url")
    public String uploadUrl;

    public String fid;

    @JsonField("video_id")
    public String videoId;

    @JsonField("finder_id")
    public long finderId;
}
