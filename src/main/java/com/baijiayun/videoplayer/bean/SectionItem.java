package com.baijiayun.videoplayer.bean;

import json.JsonField;

public class SectionItem {
    @JsonField("serial_number")
    public long serialNumber;
    @JsonField("video_id")
    public long videoId;
    /**
     * Title has no annotation, so it binds by its field name.
     */
    public String title;            //视频名称
    @JsonField("partner_id")
    public long partnerId;
}
