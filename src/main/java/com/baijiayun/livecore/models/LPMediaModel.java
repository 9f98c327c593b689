/*
 * Describes one media stream published by a user: media id, audio and video state, stream flags,
 * resolution, quality definitions, link type and publish server, mostly read from JSON and exposed
 * through IMediaModel. getMediaId turns the raw media id into an id keyed by the owner's user id,
 * and getMediaSourceType classifies that composed id. The transient hand-up and screen-share flags
 * are set in code, not by the payload.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LPMediaModel extends LPResRoomModel implements IMediaModel {

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("video_on")
    public boolean videoOn;

    @SerializedName("audio_on")
    public boolean audioOn;

    /**
     * Set to 1 when the object is constructed.
     */
    @SerializedName("support_mute_stream")
    public int supportMuteStream = 1;

    @SerializedName("is_screen_sharing")
    public int isScreenShare;

    @SerializedName("has_low_stream")
    public int hasLowStream;

    @SerializedName("keep_alive")
    public boolean keepAlive;

    @SerializedName("skip_release")
    public int skipRelease;

    public LPUserModel user;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    public transient boolean isHandUp;

    @SerializedName("link_type")
    public LPConstants.LPLinkType link_type;

    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> videoDefinitions;

    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;

    @SerializedName("publish_server")
    public LPIpAddress publishServer;

    @SerializedName("publish_index")
    public int publishIndex;

    public transient boolean screenShareFlag = false;

    @Override
    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    @Override
    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    @Override
    public void setScreenShareFlag(boolean screenShareFlag) {
        this.screenShareFlag = screenShareFlag;
    }

    public void setVideoResolution(LPMediaResolutionModel videoResolution) {
        this.videoResolution = videoResolution;
    }

    /**
     * Requires a non-null user. An empty media id gives the user id, and a media id equal to the
     * user id is returned unchanged.
     */
    @Override
    public String getMediaId() {
        if (TextUtils.isEmpty(mediaId)) {
            return user.userId;
        } else if (mediaId.equals(user.userId)) {
            return mediaId;
        } else {
            // a numeric media id above the user id becomes "userId_offset"
            int mediaIdNum = Integer.MAX_VALUE;
            int userIdNum = 0;
            try {
                mediaIdNum = Integer.parseInt(mediaId);
                userIdNum = Integer.parseInt(user.userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Whichever parse fails, userIdNum is still 0, so both numbers become 0 and the
                // raw id is appended below. Example: "abc" with user "1000" gives "1000_abc".
                mediaIdNum = userIdNum;
            }
            // Media "1005" with user "1000" gives "1000_5", while media "999" is not above the
            // user id and gives "1000_999".
            return mediaIdNum > userIdNum ? user.userId + "_" + (mediaIdNum - userIdNum) : user.userId + "_" + mediaId;
        }
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        // Classifies the composed id from getMediaId, not the raw one, so it needs a non-null user
        // as well.
        return LPMediaIdUtils.getMediaSourceType(getMediaId());
    }

    @Override
    public String getRealMediaId() {
        // Returns the raw media_id, which may be empty or null, without the user-id composition.
        return mediaId;
    }

    @Override
    public int getOriginalVideoWidth() {
        // Returns 0 when no resolution was received; the separate width and height fields are not
        // used here.
        return videoResolution == null ? 0 : videoResolution.width;
    }

    @Override
    public int getOriginalVideoHeight() {
        return videoResolution == null ? 0 : videoResolution.height;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public int skipRelease() {
        return skipRelease;
    }

    @Override
    public boolean isScreenShare() {
        // Reports the transient screenShareFlag set through setScreenShareFlag, not the
        // "is_screen_sharing" value read from JSON.
        return screenShareFlag;
    }

    @Override
    public IUserModel getUser() {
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
    public boolean isHandUp() {
        return isHandUp;
    }

    @Override
    public List<? extends IMediaModel> getExtraStreams() {
        // A single stream has no extras: this null goes with hasExtraStreams returning false, so
        // callers should check that first.
        return null;
    }

    @Override
    public boolean hasExtraStreams() {
        return false;
    }

    @Override
    public List<LPConstants.VideoDefinition> getVideoDefinitions() {
        // Returns a fresh empty list when none were read, so anything added to that list is not
        // stored.
        return videoDefinitions == null ? new ArrayList<>() : videoDefinitions;
    }

    @Override
    public String toString() {
        return "LPMediaModel{" +
                "mediaId=" + mediaId +
                ", videoOn=" + videoOn +
                ", audioOn=" + audioOn +
                ", user=" + user +
                '}';
    }

    @Override
    public boolean isMixedStream() {
        return false;
    }

    @Override
    public boolean isWarmingUpVideo() {
        return false;
    }
}
