package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import json.JsonField;

public class LPResRoomActiveUserAddModel extends LPUserModel{

    /**
     * Adds only the stream on/off flags to the user model.
     */
    @JsonField("video_on")
    public boolean videoOn;
    @JsonField("audio_on")
    public boolean audioOn;

}
