/*
 * RTC player variant that routes teacher media, and assistant media from the Media or MainCamera
 * source, apart from other users. Each stream callback and playback call builds a media id and
 * checks isTeacherOrAssistantMedia against the cached userMediaModels. It then calls the inherited
 * handle... method directly or defers to the parent implementation. Media that passes the check
 * counts as available and goes through resolveMediaModel unchanged.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.livecore.wrapper.model.LPRTCStreamModel;

public class LPRTCPlayerMultiImpl extends LPRTCPlayerReplaceImpl {

    public LPRTCPlayerMultiImpl(BJYRtcEngine bjyRtcEngine, LPSDKContext sdkContext) {
        super(bjyRtcEngine, sdkContext);

    }

    /**
     * Looks up the exact media id first, then the part before the first underscore. For example,
     * "123_2" falls back to the key "123". If neither key is cached, the result is false.
     */
    private boolean isTeacherOrAssistantMedia(String mediaId) {
        LPMediaModel mediaModel = userMediaModels.get(mediaId);
        if (mediaModel == null) {
            mediaModel = userMediaModels.get(stripMediaIdSuffix(mediaId));
        }
        if (mediaModel == null) {
            return false;
        }
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
            return true;
        }
        // Assistants qualify only when the source type parsed from the media id is Media or
        // MainCamera; teachers qualify for any source.
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Assistant && (LPMediaIdUtils.getMediaSourceType(mediaId) == LPConstants.MediaSourceType.Media
                || LPMediaIdUtils.getMediaSourceType(mediaId) == LPConstants.MediaSourceType.MainCamera)) {
            return true;
        }
        return false;
    }

    private String stripMediaIdSuffix(String mediaId) {
        String realId = mediaId;
        // mediaId must be non-null. An id without an underscore is returned as is, and "a_b_c"
        // becomes "a".
        if (realId.contains("_")) {
            realId = realId.substring(0, realId.indexOf("_"));
        }
        return realId;
    }

    @Override
    public boolean isMediaAvailable(LPMediaModel mediaModel) {
        if (isTeacherOrAssistantMedia(mediaModel.getMediaId())) {
            return true;
        }
        return super.isMediaAvailable(mediaModel);
    }

    @Override
    public void handleNonSpecialMedia(LPMediaModel newMediaModel) {
        // Filters by user type alone, so assistant media from sources that
        // isTeacherOrAssistantMedia rejects is skipped here as well.
        if (newMediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || newMediaModel.getUser().getType() == LPConstants.LPUserType.Assistant) {
            return;
        }
        super.handleNonSpecialMedia(newMediaModel);
    }

    @Override
    public LPMediaModel resolveMediaModel(LPMediaModel newModel) {
        if (isTeacherOrAssistantMedia(newModel.getMediaId())) {
            return newModel;
        }
        return super.resolveMediaModel(newModel);
    }

    /**
     * The notify overrides repeat the LPPlayerBase listener loop unchanged.
     */
    @Override
    public void notifyReadyToPlay(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onReadyToPlay(mediaId);
        }
    }

    @Override
    public void notifyPlayVideoSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayVideoSuccess(mediaId);
        }
    }

    @Override
    public void notifyPlayAudioSuccess(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayAudioSuccess(mediaId);
        }
    }

    @Override
    public void notifyPlayClose(String mediaId) {
        for (LPPlayerListener listener : listeners) {
            listener.onPlayClose(mediaId);
        }
    }

    @Override
    public void notifyStreamConnectionChange(String mediaId, boolean connected) {
        for (LPPlayerListener listener : listeners) {
            listener.onStreamConnectionChange(mediaId, connected);
        }
    }

    @Override
    public void onStreamStopped(int publishType, String streamId) {
        // toMediaId turns the stream id and publish type into the media id used for the cache
        // lookup.
        String mediaId = toMediaId(streamId, publishType);
        if (isTeacherOrAssistantMedia(mediaId)) {
            handleStreamStopped(streamId, publishType);
        } else {
            super.onStreamStopped(publishType, streamId);
        }
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        if (isTeacherOrAssistantMedia(mediaId)) {
            // Reads the inherited streamModels entry directly; with no entry the result is false.
            return streamModels.containsKey(mediaId) && streamModels.get(mediaId).isVideoPlaying;
        }
        return super.isVideoPlaying(mediaId);
    }

    @Override
    public void onFirstFrameAvailable(String streamId, int publishType) {
        String mediaId = toMediaId(streamId, publishType);
        if (isTeacherOrAssistantMedia(mediaId)) {
            handleFirstFrameAvailable(streamId, publishType);
        } else {
            super.onFirstFrameAvailable(streamId, publishType);
        }

    }

    @Override
    public void onPublishResult(int muid, String errorInfo) {
        String mediaId = toMediaId(errorInfo, muid);
        if (isTeacherOrAssistantMedia(mediaId)) {
            // The model is read before handlePublishResult runs, so the null check below reflects
            // the state before handling.
            LPRTCStreamModel streamModel = streamModels.get(mediaId);
            handlePublishResult(errorInfo, muid);
            // Logs whether the stream model was missing, not the model itself.
            AliYunLogHelper.getInstance().addDebugLog("LPRTCPlayerBase", "onPublishResult streamModel=" + (streamModel == null) + ", mediaId=" + mediaId);
            // When no model existed and muid equals PLAY_STATE_0, PLAY_STATE_4 or PLAY_STATE_5,
            // handleMissingStreamModel is called for the media id; other states skip it.
            if (streamModel == null && (muid == PLAY_STATE_0 || muid == PLAY_STATE_4 || muid == PLAY_STATE_5)) {
                handleMissingStreamModel(mediaId);
            }
        } else {
            super.onPublishResult(muid, errorInfo);
        }
    }

    @Override
    public void onRemoteVideoAvailable(String streamId, int publishType) {
        String mediaId = toMediaId(streamId, publishType);
        if (isTeacherOrAssistantMedia(mediaId)) {
            handleRemoteVideoAvailable(streamId, publishType);
        } else {
            super.onRemoteVideoAvailable(streamId, publishType);
        }
    }

    @Override
    public void playAVClose(String mediaId) {
        // Closing uses the same routing, so qualifying teacher and assistant media close through
        // handlePlayAVClose.
        if (isTeacherOrAssistantMedia(mediaId)) {
            handlePlayAVClose(mediaId);
        } else {
            super.playAVClose(mediaId);
        }

    }

    @Override
    public void playVideo(final String mediaId, LPVideoView videoView) {
        if (isTeacherOrAssistantMedia(mediaId)) {
            handlePlayVideo(mediaId, videoView);
        } else {
            super.playVideo(mediaId, videoView);
        }
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView, LPConstants.VideoDefinition videoDefinition) {
        // The requested definition is ignored; playback always goes through the two-argument
        // overload.
        playVideo(mediaId, videoView);
    }
}
