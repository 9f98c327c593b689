package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IMediaModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;

import en.c_2;

/**
 * Media state of one user, with plain audio and video flags.
 */
public class LPMediaModel extends LPResRoomModel implements IMediaModel {

    public LPUserModel user;

    @c_2("video_on")
    public boolean videoOn;

    @c_2("audio_on")
    public boolean audioOn;

    /**
     * Returns the concrete LPUserModel as IUserModel; null when no user was set.
     */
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
