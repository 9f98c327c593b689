/*
 * User model extended with the video_on and audio_on flags that Gson reads.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

import com.google.gson.annotations.SerializedName;

public class LPResRoomActiveUserAddModel extends LPUserModel{

    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;

}
