/*
 * Media state of a room user: the user and whether video and audio are on, read from "video_on"
 * and "audio_on" and exposed through IMediaModel.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IMediaModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import com.google.gson.annotations.SerializedName;

public class LPMediaModel extends LPResRoomModel implements IMediaModel {

    public LPUserModel user;

    @SerializedName("video_on")
    public boolean videoOn;

    @SerializedName("audio_on")
    public boolean audioOn;

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

}
