/*
 * One entry in a section list: its serial number, video id, title and partner id, mapped from
 * snake_case JSON keys.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

public class SectionItem {
    @SerializedName("serial_number")
    public long serialNumber;
    @SerializedName("video_id")
    public long videoId;
    public String title;            //视频名称
    @SerializedName("partner_id")
    public long partnerId;
}
