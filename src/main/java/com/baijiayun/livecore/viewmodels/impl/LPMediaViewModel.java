/*
 * Gives the room's media streams and the shared cloud video playback to callers, mostly by passing
 * on the room server's and LPGlobalViewModel's observables. The constructor subscribes to the
 * play_cloud_video broadcasts to keep each file's last state in cloudVideos. A teacher or
 * assistant changing status, time or speed edits that kept state and broadcasts all of it, so one
 * change does not reset the other fields. The current user's own publish state depends on
 * speakAble and on what the recorder has attached. stop ends the subscription and forgets the kept
 * videos.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.courseware.LPVideoInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The media of the room: what users publish (media_publish, media_republish when a stream is
 * published again, media_publish_ext for extra streams), the cloud video (media courseware) the
 * teacher plays for everyone over the cached "play_cloud_video" broadcast, ending others' extra
 * streams ("terminate_extra_stream") and the video windows' layout ("player_view_update"), whose
 * state LPGlobalViewModel keeps.
 */
public class LPMediaViewModel extends LPBaseViewModel implements LPMediaVM {
    private static final String PLAY_CLOUD_VIDEO = "play_cloud_video";
    /** The cloud video last told to the room per file id; status, time and speed each change one field. */
    private final Map<String, LPPlayCloudVideoModel> cloudVideos = new HashMap<>();
    /**
     * Starts true, so a user may publish until updateSpeakStatus says otherwise.
     */
    private boolean speakAble = true;
    private final Disposable cloudVideoDisposable;

    public LPMediaViewModel(LPSDKContext context) {
        super(context);
        cloudVideoDisposable = getLPSDKContext().getGlobalVM().getObservableOfPlayCloudVideo()
                .subscribe(this::keepCloudVideo, throwable -> { });
    }

    /** Keeps the room's last told state of a cloud video, so that a single change keeps the other fields. */
    private void keepCloudVideo(LPPlayCloudVideoModel received) {
        if (received == null || received.fid == null) {
            return;
        }
        // A new model is stored holding only fid, status, time and rate; sender and urls are set
        // again on each send.
        LPPlayCloudVideoModel model = new LPPlayCloudVideoModel();
        model.fid = received.fid;
        model.status = received.status;
        model.currentTime = received.currentTime;
        model.playbackRate = received.playbackRate;
        cloudVideos.put(received.fid, model);
    }

    /** Published and republished streams of every user. */
    public Observable<LPMediaModel> getObservableOfMedia() {
        return getLPSDKContext().getRoomServer().getObservableOfMediaPublish()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMediaRepublish());
    }

    /** Extra streams (second camera, screen share, media file). */
    public Observable<LPMediaModel> getObservableOfMediaExt() {
        return getLPSDKContext().getRoomServer().getObservableOfMediaExt();
    }

    public void stop() {
        destroy();
        // Disposing before clearing keeps a late broadcast from refilling the map after stop.
        cloudVideoDisposable.dispose();
        cloudVideos.clear();
    }

    private LPError checkTeacherOrAssistant() {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            return null;
        }
        // -13 is the error code callers receive when someone who is neither teacher nor assistant
        // tries to steer media.
        return new LPError(-13, getLPSDKContext().getContext().getString(R.string.lp_override_role_teacher_or_assistant_has_permission));
    }

    private LPMediaCoursewareModel findMediaCourseware(String fid) {
        for (LPMediaCoursewareModel model : getLPSDKContext().getGlobalVM().getMediaCoursewareList()) {
            // Only courseware with video info is matched, so callers can read videoInfo without a
            // null check.
            if (model.videoInfo != null && TextUtils.equals(model.videoInfo.fid, fid)) {
                return model;
            }
        }
        return null;
    }

    /** The first address of the media courseware with file id using, "" when none is known. */
    @Override
    public String getMediaCoursewareUrl(String using) {
        LPMediaCoursewareModel model = findMediaCourseware(using);
        // The courseware's urls are tried in order and the first non-empty one wins.
        if (model == null || model.videoInfo.urls == null) {
            return "";
        }
        for (LPVideoInfoModel.LPVideoURLModel url : model.videoInfo.urls) {
            if (!TextUtils.isEmpty(url.url)) {
                return url.url;
            }
        }
        return "";
    }

    /** The addresses by format (flv, mp4, m3u8: LPPlayCloudVideoModel.getUrl), from the address's ending. */
    private HashMap<String, String> urlList(String fid) {
        HashMap<String, String> urls = new HashMap<>();
        LPMediaCoursewareModel model = findMediaCourseware(fid);
        if (model != null && model.videoInfo.urls != null) {
            for (LPVideoInfoModel.LPVideoURLModel url : model.videoInfo.urls) {
                if (TextUtils.isEmpty(url.url)) {
                    continue;
                }
                // The query part is cut before the ending is read, e.g. "v/a.MP4?t=1" gives path
                // "v/a.MP4" and format "mp4".
                String path = url.url.contains("?") ? url.url.substring(0, url.url.indexOf('?')) : url.url;
                // A path with no dot gives lastIndexOf -1, so the whole path is taken as its
                // format.
                String format = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                // When two addresses share a format, the first one listed is kept.
                if (!urls.containsKey(format)) {
                    urls.put(format, url.url);
                }
            }
        }
        return urls;
    }

    /** Changes the cloud video of file id path and tells the room its whole state (kept for late comers). */
    private LPError sendCloudVideo(String path, CloudVideoChange change) {
        LPError error = checkTeacherOrAssistant();
        if (error != null) {
            return error;
        }
        // A file never seen before starts at rate 1 with the model's default status and time, and
        // is kept so later changes build on it.
        LPPlayCloudVideoModel model = cloudVideos.get(path);
        if (model == null) {
            model = new LPPlayCloudVideoModel();
            model.fid = path;
            model.playbackRate = 1f;
            cloudVideos.put(path, model);
        }
        model.fromId = getLPSDKContext().getCurrentUser().userId;
        // The url list is rebuilt from the courseware on every send, so receivers always get
        // current addresses.
        model.urlList = urlList(path);
        // The change is applied to the kept model itself, so it stays the room's state even if the
        // send fails.
        change.apply(model);
        getLPSDKContext().getRoomServer().requestBroadcastSend(PLAY_CLOUD_VIDEO, LPJsonUtils.toJsonObject(model), true, true);
        return null;
    }

    private interface CloudVideoChange {
        void apply(LPPlayCloudVideoModel model);
    }

    @Override
    public LPError sendBroadcastOfCloudVideoStatus(String path, LPConstants.LPCloudVideoStatus status) {
        return sendCloudVideo(path, model -> {
            model.status = status.getType();
            // Stopping also rewinds, so the next play starts from 0 unless a time is sent.
            if (status == LPConstants.LPCloudVideoStatus.NOT_PLAY) {
                model.currentTime = 0;
            }
        });
    }

    @Override
    public LPError sendBroadcastOfCloudVideoTime(String path, int time) {
        return sendCloudVideo(path, model -> model.currentTime = time);
    }

    @Override
    public LPError sendBroadcastOfCloudVideoSpeed(String path, float speed) {
        return sendCloudVideo(path, model -> model.playbackRate = speed);
    }

    /**
     * Whether the current user may speak (live show: the teacher agreed to the raised hand). Losing
     * it tells the room the user's audio and video are off.
     */
    @Override
    public void updateSpeakStatus(boolean speakAble) {
        boolean wasSpeakAble = this.speakAble;
        this.speakAble = speakAble;
        // Only the change from allowed to not allowed sends a publish; granting speech sends
        // nothing, and the caller publishes again.
        if (wasSpeakAble && !speakAble) {
            sendMediaPublish(false);
        }
    }

    /**
     * Tells the room what the current user publishes: the recorder's attached audio and video, or
     * nothing when publish is false or the user may not speak (teachers and assistants always may).
     */
    @Override
    public void sendMediaPublish(boolean publish) {
        // Teachers and assistants publish even when speakAble is false.
        boolean on = publish && (speakAble || getLPSDKContext().isTeacherOrAssistant());
        // Without an AV manager there is no recorder, and both audio and video are sent as off.
        LPRecorder recorder = getLPSDKContext().getAVManager() == null ? null : getLPSDKContext().getAVManager().getRecorder();
        LPMediaModel media = new LPMediaModel();
        media.user = getLPSDKContext().getCurrentUser();
        // The user's own streams use the user id as media id.
        media.mediaId = media.user.userId;
        media.audioOn = on && recorder != null && recorder.isAudioAttached();
        media.videoOn = on && recorder != null && recorder.isVideoAttached();
        getLPSDKContext().getRoomServer().requestMediaPublish(media);
    }

    /**
     * The cloud video another user plays, as the media of its sender (media id 4, the Media
     * source): on while it plays or pauses, off when it stops.
     */
    @Override
    public Observable<IMediaModel> getObservableOfCloudVideo() {
        return getLPSDKContext().getGlobalVM().getObservableOfPlayCloudVideo().map(LPMediaViewModel::toMediaModel);
    }

    private static IMediaModel toMediaModel(LPPlayCloudVideoModel model) {
        LPMediaModel media = new LPMediaModel();
        LPUserModel user = new LPUserModel();
        // The sender's id stands in for both number and id, and the user is typed as Teacher,
        // since the broadcast carries nothing else about the sender.
        user.number = user.userId = model.fromId;
        user.type = LPConstants.LPUserType.Teacher;
        media.user = user;
        media.mediaId = String.valueOf(LPConstants.MediaSourceType.Media.getType());
        // Any status other than NOT_PLAY, playing or paused, counts as on for both audio and
        // video.
        media.videoOn = media.audioOn = model.status != LPConstants.LPCloudVideoStatus.NOT_PLAY.getType();
        return media;
    }

    @Override
    public Observable<String> getObservableOfTerminateExtraStream() {
        return getLPSDKContext().getGlobalVM().getObservableOfTerminateExtraStream();
    }

    /**
     * Asks the others to end their extra streams of a kind. The kind goes as the room's type
     * string, which its readers compare: "1" screen share, "2" media (the media player window),
     * "0" a camera.
     */
    @Override
    public LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType sourceType) {
        LPError error = checkTeacherOrAssistant();
        if (error != null) {
            return error;
        }
        String type;
        // Main and extra variants of a kind share one type, so ending screen share ends both.
        switch (sourceType) {
            case MainScreenShare:
            case ExtScreenShare:
                type = "1";
                break;
            case Media:
            case ExtMedia:
                type = "2";
                break;
            default:
                type = "0";
                break;
        }
        JsonObject value = new JsonObject();
        value.addProperty("type", type);
        getLPSDKContext().getRoomServer().requestBroadcastSend("terminate_extra_stream", value, false, true);
        return null;
    }

    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfPlayerViewUpdate();
    }

    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel playerViewUpdate) {
        getLPSDKContext().getGlobalVM().requestPlayerViewUpdate(playerViewUpdate);
    }

    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPlayerViewUpdate();
    }
}
