/*
 * Describes one stream to publish or play: Gson fills it from room JSON, or it is built from or
 * refreshed by an LPMediaModel, and getMediaModel converts it back. It uses inherited user fields
 * such as userId and answers the IMediaModel queries. getMediaId derives a per-stream id from
 * mediaId and userId, and getMediaSourceType reads the type from that id's last character, so the
 * two must change together. The transient flags are local state that Gson skips.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 要发布或播放的流信息
 */
public class LPResRoomActiveUserModel extends LPResRoomUserModel implements IMediaModel {

    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("publish_index")
    public int publishIndex;
    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;

    /**
     * Raw value from "is_screen_sharing"; only getMediaModel reads it, while isScreenShare()
     * returns screenShareFlag instead.
     */
    @SerializedName("is_screen_sharing")
    public int isScreenShare;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> videoDefinitions;

    @SerializedName("video_resolution")
    public LPMediaResolutionModel videoResolution;

    /**
     * Has no annotation, so Gson uses the key "skipRelease"; setMedia copies it but the
     * LPMediaModel constructor does not, leaving it 0 there.
     */
    public int skipRelease;

    @SerializedName(value = "keep_alive")
    public boolean keepAlive;

    /**
     * Nested streams of the same model; hasExtraStreams checks that the list is non-empty, and a
     * mixed stream takes its source type from the first one.
     */
    @SerializedName(value = "media_ext")
    public List<LPResRoomActiveUserModel> extMedia;

    /**
     * Not transient and not annotated, so Gson sets it only from a key named "isMixedStream";
     * otherwise it stays false.
     */
    public boolean isMixedStream = false;//是否是混合流

    /**
     * Copies the user and media fields from the media model; skipRelease, mediaId, keepAlive and
     * the resolution keep their defaults.
     */
    public LPResRoomActiveUserModel(LPMediaModel mediaModel) {
        super.setUser(mediaModel.user);
        this.videoOn = mediaModel.videoOn;
        this.audioOn = mediaModel.audioOn;
        this.publishIndex = mediaModel.publishIndex;
        this.publishServer = mediaModel.publishServer;
        this.linkType = mediaModel.link_type;
        this.videoDefinitions = mediaModel.videoDefinitions;
    }

    public LPResRoomActiveUserModel() {
    }

    @Override
    public String toString() {
        return "LPResRoomActiveUserModel{" +
                "videoOn=" + videoOn +
                ", audioOn=" + audioOn +
                ", mediaId='" + mediaId + '\'' +
                ", userId='" + userId + '\'' +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", endType=" + endType +
                '}';
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    @Override
    public boolean isHandUp() {
        return false;
    }


    /**
     * Overwrites the same fields as the constructor and also skipRelease; mediaId, isScreenShare,
     * keepAlive and videoResolution keep their current values.
     */
    public void setMedia(LPMediaModel mediaModel) {
        super.setUser(mediaModel.user);
        this.videoOn = mediaModel.videoOn;
        this.audioOn = mediaModel.audioOn;
        this.publishIndex = mediaModel.publishIndex;
        this.publishServer = mediaModel.publishServer;
        this.linkType = mediaModel.link_type;
        this.videoDefinitions = mediaModel.videoDefinitions;
        this.skipRelease = mediaModel.skipRelease;
    }

    /**
     * Builds a fresh LPMediaModel whose user is this object itself, and shares the
     * videoDefinitions list reference instead of copying it.
     */
    public LPMediaModel getMediaModel() {
        LPMediaModel mediaModel = new LPMediaModel();
        mediaModel.user = this;
        mediaModel.videoOn = this.videoOn;
        mediaModel.audioOn = this.audioOn;
        mediaModel.link_type = this.linkType;
        mediaModel.publishIndex = this.publishIndex;
        mediaModel.publishServer = this.publishServer;
        mediaModel.isScreenShare = this.isScreenShare;
        mediaModel.skipRelease = skipRelease;
        mediaModel.videoDefinitions = this.videoDefinitions;
        mediaModel.mediaId = mediaId;
        mediaModel.keepAlive = keepAlive;
        return mediaModel;
    }

    /**
     * Without a separate mediaId the stream is keyed by userId. A numeric mediaId above the
     * numeric userId becomes userId plus "_" plus the difference: mediaId "1002" with userId
     * "1000" gives "1000_2". Otherwise the raw mediaId is appended: mediaId "999" with userId
     * "1000" gives "1000_999".
     */
    @Override
    public String getMediaId() {
        // 这边要根据主屏流 副屏流 音视频流 来区分mediaId
        if (TextUtils.isEmpty(this.mediaId)) {
            //如果没有媒体id，就用用户id代替
            return this.userId;
        } else if (this.mediaId.equals(this.userId)) {
            return this.mediaId;
        } else {
            // These defaults decide the parse-failure cases. If mediaId is not numeric, it stays
            // MAX_VALUE and userId stays 0, giving "<userId>_2147483647". If only userId fails,
            // mediaId minus 0 is appended. A null userId also throws NumberFormatException.
            int mediaIdInt = Integer.MAX_VALUE;
            int userIdInt = 0;
            try {
                mediaIdInt = Integer.parseInt(this.mediaId);
                userIdInt = Integer.parseInt(this.userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (mediaIdInt > userIdInt) {
                return this.userId + "_" + (mediaIdInt - userIdInt);
            } else {
                return this.userId + "_" + this.mediaId;

            }
        }
    }

    @Override
    public boolean isScreenShare() {
        // Returns the transient flag set through setScreenShareFlag, not the is_screen_sharing
        // value from JSON.
        return screenShareFlag;
    }

    public transient boolean screenShareFlag = false;

    @Override
    public void setScreenShareFlag(boolean screenShare) {
        this.screenShareFlag = screenShare;
    }

    @Override
    public List<LPConstants.VideoDefinition> getVideoDefinitions() {
        // Never returns null; when no definitions were read, it hands out a new empty list that is
        // not stored in the model.
        if (videoDefinitions == null) {
            return new ArrayList<>();
        }
        return videoDefinitions;
    }

    @Override
    public int skipRelease() {
        return skipRelease;
    }

    public transient boolean isWarmingUpVideo = false;

    @Override
    public boolean isWarmingUpVideo() {
        return isWarmingUpVideo;
    }

    @Override
    public List<? extends IMediaModel> getExtraStreams() {
        // May return null; hasExtraStreams tells callers whether the list exists and has entries.
        return extMedia;
    }

    @Override
    public boolean hasExtraStreams() {
        return extMedia != null && extMedia.size() > 0;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {

        // A mixed stream has an empty mediaId, userId "-1" and at least one nested stream, and
        // takes its type from the first nested stream, recursively.
        if (TextUtils.isEmpty(this.mediaId) && "-1".equals(this.userId) && this.extMedia != null && this.extMedia.size() > 0) {
            //流合并
            return extMedia.get(0).getMediaSourceType();
        }

        String type = "";
        String mediaId = this.getMediaId();
        // Only the last character after an underscore counts: "1000_2" gives "2"
        // (MainScreenShare), "1000_12" also gives "2", and "1000" with no underscore gives "",
        // which falls to MainCamera.
        if (!TextUtils.isEmpty(mediaId) && mediaId.contains("_")) {
            type = mediaId.substring(mediaId.length() - 1);
        }

        LPConstants.MediaSourceType mediaType;
        switch (type) {
            case "0":
                mediaType = LPConstants.MediaSourceType.MainCamera;
                break;
            case "1":
                mediaType = LPConstants.MediaSourceType.ExtCamera;
                break;
            case "2":
                mediaType = LPConstants.MediaSourceType.MainScreenShare;
                break;
            case "3":
                mediaType = LPConstants.MediaSourceType.ExtScreenShare;
                break;
            case "4":
                mediaType = LPConstants.MediaSourceType.Media;
                break;
            case "5":
                mediaType = LPConstants.MediaSourceType.ExtMedia;
                break;
            // Covers ids without an underscore and suffixes ending in 6 to 9, such as "1000_999".
            default:
                mediaType = LPConstants.MediaSourceType.MainCamera;
                break;
        }
        return mediaType;
    }

    @Override
    public String getRealMediaId() {
        // Returns mediaId unchanged, which may be null or empty, unlike the derived id from
        // getMediaId.
        return mediaId;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public boolean isMixedStream() {
        return isMixedStream;
    }

    @Override
    public int getOriginalVideoHeight() {
        // Reports 0 when no video_resolution was received.
        return videoResolution == null ? 0 : videoResolution.height;
    }

    @Override
    public int getOriginalVideoWidth() {
        return videoResolution == null ? 0 : videoResolution.width;
    }
}
