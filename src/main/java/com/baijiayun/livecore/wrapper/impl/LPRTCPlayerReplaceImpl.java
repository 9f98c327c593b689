/*
 * Shows a user's screen share or media file in the views that asked for that user's camera.
 * playVideo resolves the asked id to the media to show, and records both that media id and the
 * view under the asked id. When the room changes a media, or the engine reports a publish result
 * or a stopped stream, handleNonSpecialMedia resolves the camera again. If the answer changed, it
 * moves the same view to the new media. playAVClose and isVideoPlaying turn the asked id into the
 * shown id before calling the base class, so callers can keep using the camera id throughout.
 */
package com.baijiayun.livecore.wrapper.impl;

import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.utils.LPMediaIdUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RTC player that plays a user's screen share or media file in place of the user's camera
 * (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA): a view that plays a user's camera shows the
 * shared screen or media while one is on and published, and the camera again when it ends.
 */
public class LPRTCPlayerReplaceImpl extends LPRTCPlayerBase {
    /** Sources that take the place of the camera, in order of precedence. */
    private static final LPConstants.MediaSourceType[] REPLACING = {
            LPConstants.MediaSourceType.MainScreenShare, LPConstants.MediaSourceType.Media,
            LPConstants.MediaSourceType.ExtScreenShare, LPConstants.MediaSourceType.ExtMedia};

    /** Views played by the media id asked for: the media id shown in it now, and the view. */
    private final Map<String, String> shownMediaIds = new ConcurrentHashMap<>();
    /**
     * Entries are added only by playVideo and removed only by playAVClose or release, always
     * together with the matching shownMediaIds entry, because handleNonSpecialMedia needs both.
     */
    private final Map<String, LPVideoView> askedViews = new ConcurrentHashMap<>();

    public LPRTCPlayerReplaceImpl(BJYRtcEngine bjyRtcEngine, LPSDKContext sdkContext) {
        super(bjyRtcEngine, sdkContext);
    }

    /** The room says the media is on and the engine has its stream. */
    public boolean isMediaAvailable(LPMediaModel mediaModel) {
        String mediaId = mediaModel.getMediaId();
        // Both maps come from the base class. A media the room lists but whose stream the engine
        // has not reported yet counts as unavailable, so a view stays on the camera until the
        // replacement can actually be played.
        return userMediaModels.containsKey(mediaId) && streamModels.containsKey(mediaId);
    }

    /**
     * The media a view asked for the given one shows: for a camera, the same user's screen share
     * or media file when one is available, else the camera itself.
     */
    public LPMediaModel resolveMediaModel(LPMediaModel newModel) {
        // Only a camera is ever replaced; a request for a screen share or media is played as
        // asked.
        if (newModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera) {
            return newModel;
        }
        String userId = newModel.getUser().getUserId();
        // The first available source in REPLACING wins. If the main screen share and a media file
        // are both on, the screen share is shown.
        for (LPConstants.MediaSourceType type : REPLACING) {
            // The key is the user id, an underscore, then the type's getType value, looked up in
            // the same map that holds the camera.
            LPMediaModel model = userMediaModels.get(userId + "_" + type.getType());
            if (model != null && model.isVideoOn() && isMediaAvailable(model)) {
                return model;
            }
        }
        return newModel;
    }

    /**
     * A user's media changed: a view playing the user's camera switches to what it shows now.
     */
    public void handleNonSpecialMedia(LPMediaModel newMediaModel) {
        // The maps are keyed by the id LPMediaIdUtils derives from the changed media's id, so a
        // change to any of a user's media reaches the view that asked for that id.
        String cameraId = LPMediaIdUtils.getRealUserIdFromMediaId(newMediaModel.getMediaId());
        String shown = shownMediaIds.get(cameraId);
        LPVideoView view = askedViews.get(cameraId);
        LPMediaModel camera = userMediaModels.get(cameraId);
        // Nothing is done unless a view is currently playing under that id and the room still has
        // its model.
        if (shown == null || view == null || camera == null) {
            return;
        }
        String now = resolveMediaModel(camera).getMediaId();
        // Playback only moves when the resolved media differs from what the view holds, so
        // repeated notices for the same state do not restart the stream.
        if (!now.equals(shown)) {
            // The old media is closed before the map is updated, so shownMediaIds always names
            // what the view is rendering.
            handlePlayAVClose(shown);
            shownMediaIds.put(cameraId, now);
            handlePlayVideo(now, view);
        }
    }

    /**
     * The stream id is looked up as a media id. Any model found, not only a camera, is passed on,
     * and handleNonSpecialMedia derives the camera id from it.
     */
    private void reresolve(String streamId) {
        LPMediaModel camera = userMediaModels.get(streamId);
        if (camera != null) {
            handleNonSpecialMedia(camera);
        }
    }

    @Override
    public void processMediaModel(LPMediaModel mediaModel) {
        // The base class runs first. The re-resolve that follows reads userMediaModels and
        // streamModels.
        super.processMediaModel(mediaModel);
        handleNonSpecialMedia(mediaModel);
    }

    @Override
    public void onPublishResult(int publishType, String streamId) {
        super.onPublishResult(publishType, streamId);
        // A finished publish can make a replacement available (isMediaAvailable also needs the
        // engine's stream), so the view may switch to it.
        reresolve(streamId);
    }

    @Override
    public void onStreamStopped(int publishType, String streamId) {
        super.onStreamStopped(publishType, streamId);
        // A stopped stream can make a replacement unavailable, so the view may fall back to the
        // camera.
        reresolve(streamId);
    }

    @Override
    public boolean isVideoPlaying(String mediaId) {
        String shown = shownMediaIds.get(mediaId);
        // The base class is asked about the media actually shown for this id; ids never played
        // through playVideo are passed through as they are.
        return super.isVideoPlaying(shown == null ? mediaId : shown);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView) {
        LPMediaModel model = userMediaModels.get(mediaId);
        // An id the room does not know yet is played as given, without resolving.
        String shown = model == null ? mediaId : resolveMediaModel(model).getMediaId();
        shownMediaIds.put(mediaId, shown);
        askedViews.put(mediaId, videoView);
        handlePlayVideo(shown, videoView);
    }

    @Override
    public void playAVClose(String mediaId) {
        String shown = shownMediaIds.remove(mediaId);
        askedViews.remove(mediaId);
        // The media actually shown is closed, not the asked id, so a replacing screen share is
        // stopped too.
        handlePlayAVClose(shown == null ? mediaId : shown);
    }

    @Override
    public void release() {
        // The maps are cleared before the base release, so no view stays mapped after it.
        shownMediaIds.clear();
        askedViews.clear();
        super.release();
    }
}
