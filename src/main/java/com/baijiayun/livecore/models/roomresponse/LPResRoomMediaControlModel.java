/*
 * Gson fills this model from a room-server media message, and the IMediaControlModel getters
 * return its fields unchanged; isApplyAgreed is the only getter that derives a value. The model's
 * own user_id field hides LPResRoomModel.userId. getSenderUserId is overridden to return this
 * field, so a caller gets the same sender through either type.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;

import com.google.gson.annotations.SerializedName;

/**
 * Media control of the room server: whose camera and microphone, turned on or off, and for a speak
 * request whether it was agreed.
 */
public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    /**
     * The user whose camera and microphone the message concerns; it can differ from the sender in
     * user_id, as when a teacher answers a student.
     */
    @SerializedName("user")
    public LPUserModel user;

    @SerializedName("video_on")
    public boolean videoOn;

    @SerializedName("audio_on")
    public boolean audioOn;

    @SerializedName("speak_state")
    public LPConstants.LPSpeakState speakState;

    @SerializedName("keep_alive")
    public boolean keepAlive;

    /** Who sent it: the teacher answering, or the user putting their own hand down. */
    @SerializedName("user_id")
    public String userId;

    @Override
    public String getSenderUserId() {
        return userId;
    }

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isApplyAgreed() {
        // True only for LPSpeakState.Free; any other state, or a null speakState when the key is
        // missing, reads as not agreed.
        return speakState == LPConstants.LPSpeakState.Free;
    }

    /**
     * Not part of IMediaControlModel, so a caller that holds only the interface cannot read
     * keepAlive.
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }
}
