package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/** "speak_response" and "media_remote_control": the user it is about and what is on. */
public class LPMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    public LPUserModel user;
    /** For a speak response: 1 the raised hand is agreed, 0 refused or cancelled. */
    @SerializedName("speak_state")
    public int speakState;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isApplyAgreed() {
        return speakState == 1;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public String getSenderUserId() {
        return userId;
    }
}
