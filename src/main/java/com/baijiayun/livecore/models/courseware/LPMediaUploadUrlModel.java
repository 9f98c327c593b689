/*
 * Gson-mapped media upload target: the upload URL, plus the fid, video id and numeric finder id
 * that come with it.
 */
package com.baijiayun.livecore.models.courseware;

import com.google.gson.annotations.SerializedName;

public class LPMediaUploadUrlModel {

    @SerializedName("upload_url")
    public String uploadUrl;

    public String fid;

    @SerializedName("video_id")
    public String videoId;

    @SerializedName("finder_id")
    public long finderId;
}
