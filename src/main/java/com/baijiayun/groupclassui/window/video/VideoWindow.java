/*
 * Drives one video tile in a live classroom. It binds to a media model and either previews and
 * publishes the current user's camera and microphone through the recorder, or plays a remote
 * user's stream through the player. It shows that state in placeholder, mic-level, signal,
 * hands-up and award views. The constructor looks up the views, wires input handlers and
 * subscribes to room events, and setMediaModel must follow before most methods work.
 * remoteVideoStatus, isAudioOn and isVideoOn are shared state that changeVideoState, setVideoOn
 * and changePlaceHolder read to decide visibility and what to pull. Lifecycle stop and resume
 * detach and restore local media, and onDestroy disposes subscriptions and drops the player and
 * recorder references.
 */
package com.baijiayun.groupclassui.window.video;

import io.reactivex.schedulers.Schedulers;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.LastLocalAVStateModel;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LimitedQueue;
import com.baijiayun.livecore.viewmodels.debug.IDebugLink;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.livecore.wrapper.listener.LPPlayerListener;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.dialog.AwardPopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A window that newInstance returns directly, or replaces with the StudyVideoWindow subclass when
 * the room is a study room. Much of its behaviour depends on whether the bound media belongs to
 * the current user (local tile) or to someone else (remote tile).
 */
public class VideoWindow extends InteractiveBaseWindow implements Cloneable {
    private final String TAG = VideoWindow.class.getCanonicalName();
    /**
     * Rolling average of the local recorder's uplink loss, refreshed by onUpLinkLossRate.
     * onDownLinkLossRate compares a remote tile's downlink average against twice this value to
     * decide where the loss is shown.
     */
    private double recorderAverageUpLinkLossRate;
    /**
     * Bounded windows of recent loss samples, sized by the partner config's packetLossDuration in
     * subscribe. Their getAverage smooths single spikes before handlerNetworkUI picks a level.
     * onDestroy clears both.
     */
    private LimitedQueue<Double> upLossRateQueue, downLinkLossRateQueue;
    /**
     * Ascending loss thresholds from the partner config. handlerNetworkUI reads indexes 0 to 4 in
     * turn, stopping at the first threshold the rate does not exceed.
     */
    private List<Integer> packetLossRateLevel;
    /**
     * Created in subscribe and added to again by setMediaModel. Everything in it is cleared in
     * onDestroy, so subscribe must run before setMediaModel.
     */
    public CompositeDisposable disposables;
    /**
     * Starts at 15 and is only read and written through getGroupPosition and setGroupPosition in
     * this class.
     */
    private int groupPosition = 15;
    private boolean isOverlay = false;
    /**
     * Cached on/off flags. For the local tile, isAudioOn() and isVideoOn() ignore these and ask
     * the recorder instead. The placeholder logic and LastLocalAVStateModel still read the fields
     * directly.
     */
    public boolean isAudioOn = false;
    public boolean isVideoOn = false;
    private boolean isDrawAuthOn = false;
    private boolean isPPTAuthOn = false;
    private boolean isAssistCameraOn = false;
    private boolean isScreenShareOn = false;
    /**
     * Set by setMediaModel or changeVideoState and null before that. getMediaId and getUserId
     * tolerate null by returning an empty string, but getUserModel, getMediaSourceType and
     * isScreenShare dereference it.
     */
    public IMediaModel mediaModel;
    /**
     * True when the bound user's id equals the current user's id. It selects the recorder path
     * over the player path and acts as the filter for the local-only subscriptions.
     */
    private boolean isLocalVideo;
    /**
     * One of the RemoteVideoStatus constants. It starts at 0, which is REMOTE_VIDEO_AUTO_OPEN.
     */
    public int remoteVideoStatus;

    /**
     * Whether only the audio of this remote student is pulled.
     */
    private boolean enablePullAudioOnly = false;
    /**
     * When true, a remote tile in pull-audio-only mode keeps its video open; see
     * updateRemoteVideoStatus.
     */
    private boolean isJoinBlackboard;

    /**
     * These views are looked up once in the constructor from the layout that onCreateView
     * inflated.
     */
    public AppCompatImageView ivMenu;
    public AppCompatImageView ivPlaceholder;
    public AppCompatImageView ivPlaceholderOnlyAudio;
    public AppCompatImageView ivSpeak;
    public AppCompatImageView ivSignal;
    public AppCompatImageView ivHandsUp;
    private View llHandsUpControl;
    public AppCompatImageView ivDrawAuth;
    public AppCompatImageView ivPPTAuth;

    private LinearLayout awardContainer;
    private ImageView awardIcon;
    private TextView awardCount;
    private ViewGroup clBottom;

    /**
     * Hidden by the constructor. setResolutionText only changes its text.
     */
    private TextView resolutionTest;

    /**
     * Loading pulse animator shared by all five bars. showLoading creates it lazily. hideLoading,
     * unSubscribe and onDestroy remove its listeners and cancel it.
     */
    private ValueAnimator animator;
    /**
     * Written by showMenu(boolean). isShowMenu() also requires isShowSingleTutorMenu before a tap
     * opens the menu.
     */
    private boolean isShowMenu;
    /**
     * Tap position relative to the window's top-left corner, stored by showMenu(int, int).
     * getMenuPosition turns it back into screen coordinates.
     */
    public int currentX;
    public int currentY;
    /**
     * True from construction and after onResume, false after onStop. While it is false,
     * shouldHandleMediaControl drops media-control events.
     */
    private boolean isActive;
    /**
     * Local audio/video state saved when the app goes to the background, restored on resume.
     */
    public boolean isAudioOnLast;
    /**
     * Also set by onScreenShareChanged, and by both publishLocalStream overloads when the app is
     * in the background. It is cleared by startPublishVideo.
     */
    public boolean isVideoOnLast;

    /**
     * videoView renders a remote stream through the player, and cameraView previews the local
     * recorder. Only one of them is meant to be visible for a given tile.
     */
    public LPVideoView videoView;
    public LPCameraView cameraView;
    /**
     * Field initializers run after the superclass constructor, so iRouter must already be set
     * there for these calls to succeed. onDestroy sets both fields to null, and several callbacks
     * check for that.
     */
    public LPPlayer mPlayer = iRouter.getLiveRoom().getPlayer();
    public LPRecorder mRecorder = iRouter.getLiveRoom().getRecorder();

    /**
     * Camera cover image URL taken from the user model. When it is non-empty and video is off, it
     * replaces the default placeholder icon.
     */
    private String videoCloseBackGroundUrl;
    /**
     * Non-null only while a cover image is shown full-bleed. It keeps the placeholder's original
     * layout params so setPlaceholderResource can restore them.
     */
    private ConstraintLayout.LayoutParams videoCloseImageOriginParams;
    /**
     * Last videoFit value applied. It starts at 0 and changeVideoState compares it against the
     * user's current value.
     */
    private int videoFit;

    public ViewGroup placeHolderContainer;

    /**
     * Delayed video-restore subscription created in onResume and disposed in onDestroy.
     */
    private Disposable timer;

    /**
     * Glide target for the cover image. onDestroy clears it while the hosting activity is still
     * alive.
     */
    private Target<Drawable> simpleTarget;
    public boolean isJoinBlackboard() {
        return isJoinBlackboard;
    }

    /**
     * Recomputes the status for a pull-audio-only remote tile. Video stays open when the user is
     * on the blackboard or the room is in gallery layout, and is auto-closed otherwise.
     * changeVideoState then reapplies streaming and mute. Example: not on the blackboard in board
     * layout gives REMOTE_VIDEO_AUTO_CLOSE (1).
     */
    private void updateRemoteVideoStatus() {
        remoteVideoStatus = !isJoinBlackboard && !isGalleryLayout() ? REMOTE_VIDEO_AUTO_CLOSE : REMOTE_VIDEO_AUTO_OPEN;
        changeVideoState(mediaModel);
    }

    /**
     * Video counts as closed for every status except the two open ones. REMOTE_VIDEO_AUTO_CLOSE,
     * REMOTE_VIDEO_HAND_CLOSE and REMOTE_VIDEO_AUDIO_CLOSE (1, 3 and 4) all return true.
     */
    public boolean isRemoteVideoClose() {
        return remoteVideoStatus != REMOTE_VIDEO_AUTO_OPEN && remoteVideoStatus != REMOTE_VIDEO_HAND_OPEN;
    }

    /**
     * Only REMOTE_VIDEO_AUDIO_CLOSE means audio is closed as well. Such a tile also counts as
     * video-closed in isRemoteVideoClose.
     */
    public boolean isRemoteAVideoClose() {
        return remoteVideoStatus == REMOTE_VIDEO_AUDIO_CLOSE;
    }

    public boolean getEnablePullAudioOnly() {
        return enablePullAudioOnly;
    }

    /**
     * Restricts remoteVideoStatus parameters to the five constants below at compile time; the
     * annotation is not kept at runtime.
     */
    @IntDef({REMOTE_VIDEO_AUTO_OPEN, REMOTE_VIDEO_AUTO_CLOSE, REMOTE_VIDEO_HAND_OPEN, REMOTE_VIDEO_HAND_CLOSE, REMOTE_VIDEO_AUDIO_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RemoteVideoStatus {
    }

    /**
     * The statuses come in automatic and manual (HAND) open and close pairs. Only the two open
     * values let the remote video view show.
     */
    public static final int REMOTE_VIDEO_AUTO_OPEN = 0;
    public static final int REMOTE_VIDEO_AUTO_CLOSE = 1;
    public static final int REMOTE_VIDEO_HAND_OPEN = 2;
    public static final int REMOTE_VIDEO_HAND_CLOSE = 3;
    // both the remote audio and video are closed
    public static final int REMOTE_VIDEO_AUDIO_CLOSE = 4;

    /**
     * Rebinds the tile to the model and reconciles playback with it. It refreshes the media states
     * and cover, and on a videoFit change it switches aspect ratio and stops the stream. It then
     * reapplies remoteVideoStatus to the views and returns early for REMOTE_VIDEO_AUDIO_CLOSE.
     * Next it restarts video, or falls back to audio when video is off, and finally sets the mute
     * flags from the status. isSwitch, passed by the pull-audio-only handlers, unmutes video
     * instead of syncing the audio mute.
     */
    private void changeVideoState(IMediaModel mediaModel, boolean isSwitch) {
        this.mediaModel = mediaModel;

        initMediaState(mediaModel);
        if (mediaModel.getUser() instanceof LPUserModel) {
            videoCloseBackGroundUrl = ((LPUserModel) mediaModel.getUser()).cameraCover;
            int newVideoFit = ((LPUserModel) mediaModel.getUser()).videoFit;
            if (videoFit != newVideoFit) {
                if (videoFit == 0) {
                    videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
                } else {
                    videoView.setAspectRatio(LPConstants.LPAspectRatio.Fit);
                }
                // Stops the current stream when the fit changes; the playback checks below may
                // then start it again.
                stopStreaming(this.mediaModel.getMediaId());
                videoFit = newVideoFit;
            }
        }
        setRemoteVideoStatus(remoteVideoStatus);
        if (isRemoteAVideoClose()) {
            return;
        }
        IUserModel userModel = iRouter.getLiveRoom().getSpeakQueueVM().getReplacedUser();
        // The && order means getReplacedUser's result is only dereferenced when hasAsCameraUser is
        // true. A match forces a restart even while a stream is already playing.
        boolean cameraShare = iRouter.getLiveRoom().getSpeakQueueVM().hasAsCameraUser() && getMediaId().equals(userModel.getUserId());
        if ((cameraShare || !mPlayer.isVideoPlaying(getMediaId())) && mediaModel.isVideoOn()) {
            // Closes any existing connection before asking the player to play video again.
            stopStreaming(getMediaId());
            streamVideo(getMediaId());
        } else if (!mediaModel.isVideoOn() && (cameraShare || (!mPlayer.isVideoPlaying(getMediaId()) && !mPlayer.isAudioPlaying(getMediaId())))) {
            // video is off: pull the audio only
            if (mediaModel.isAudioOn()) {
                stopStreaming(getMediaId());
                streamAudio(getMediaId());
            }
        }
        // This second pass applies mute flags. A closed video with no audio drops the stream
        // entirely. A closed video with audio keeps the stream but mutes its video, so the user is
        // only heard.
        if (mediaModel.isVideoOn()) {
            if (isRemoteVideoClose()) {
                if (!mediaModel.isAudioOn()) {
                    stopStreaming(getMediaId());
                } else {
                    mPlayer.muteRemoteVideo(getMediaId(), true);
                }
            } else {
                // When switching modes, video is unmuted so a previously muted stream reappears.
                // The normal path instead syncs the audio mute to the model.
                if (isSwitch) {
                    mPlayer.muteRemoteVideo(getMediaId(), false);
                } else {
                    mPlayer.muteRemoteAudio(getMediaId(), !mediaModel.isAudioOn());
                }
            }
        } else {
            // With both video and audio off, nothing needs pulling, so the stream is closed.
            if (!mediaModel.isAudioOn()) {
                stopStreaming(getMediaId());
            }
        }
    }

    /**
     * Marks the tile as backstage only when its video state is still Normal and video is off, then
     * redraws the placeholder. Any other state is left untouched.
     */
    public void changePlaceWhenStuBackStage2Active() {
        if (videoState == LPConstants.MediaState.Normal && !isVideoOn) {
            videoState = LPConstants.MediaState.Backstage;
            changePlaceHolder();
        }
    }

    public VideoWindow(Context context) {
        super(context);
        // Clears any touch listener on the root view; initListener installs this class's own
        // gesture handling afterwards.
        getView().setOnTouchListener(null);
        cameraView = (LPCameraView) $.id(R.id.window_video_camera_view).view();
        cameraView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        videoView = (LPVideoView) $.id(R.id.window_video_video_view).view();
        videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill);
        placeHolderContainer = (ViewGroup) $.id(R.id.window_video_placerHolder_container).view();
        ivMenu = (AppCompatImageView) $.id(R.id.window_video_menu).view();
        ivPlaceholder = (AppCompatImageView) $.id(R.id.iv_video_placeholder).view();
        ivPlaceholderOnlyAudio = (AppCompatImageView) $.id(R.id.iv_video_placeholder_only_audio).view();
        ivSpeak = (AppCompatImageView) $.id(R.id.window_video_mic).view();
        ivSignal = (AppCompatImageView) $.id(R.id.window_video_signal).view();
        ivHandsUp = (AppCompatImageView) $.id(R.id.window_video_hands_up).view();
        llHandsUpControl = $.id(R.id.window_video_hands_up_control).view();
        ivDrawAuth = (AppCompatImageView) $.id(R.id.window_video_draw_auth).view();
        ivPPTAuth = (AppCompatImageView) $.id(R.id.window_video_ppt_auth).view();
        awardContainer = (LinearLayout) $.id(R.id.window_video_awards).view();
        awardIcon = (ImageView) $.id(R.id.window_video_awards_icon).view();
        awardCount = (TextView) $.id(R.id.window_video_awards_count).view();
        clBottom = (ViewGroup) $.id(R.id.cl_bottom).view();
        resolutionTest = (TextView) $.id(R.id.tv_test_resolution).view();
        resolutionTest.setVisibility(View.GONE);
        // mediaModel is still null here and the cover URL is unset, so only the default
        // camera-muted icon and caption are applied.
        changePlaceholderState(false);

        ivSpeak.setImageLevel(0);
        ivSignal.setImageLevel(0);

        isActive = true;

        $.id(R.id.window_video_agree).view().setBackground(new DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(DisplayUtils.dip2px(context, 2))
                .build());

        // Both calls rely on the views and the player and recorder fields being set above.
        // subscribe also casts mRecorder to IDebugLink.
        initListener();
        subscribe();
    }

    /**
     * Pull-audio-only applies only when disabling is requested, the media belongs to a student and
     * the tile is remote. A null router or model gives false. Example: disable true for a remote
     * student gives true, and the same request for a teacher gives false.
     */
    private boolean initEnablePullAudioOnly(boolean disable) {
        return iRouter != null && mediaModel != null
                && disable
                && mediaModel.getUser().getType() == LPConstants.LPUserType.Student
                && !isLocalVideo;
    }

    /**
     * Copies the user's audio and video states only when they are non-null, so missing fields keep
     * the previous values. A user that is not an LPUserModel leaves both unchanged.
     */
    private void initMediaState(IMediaModel mediaModel) {
        IUserModel userModel = mediaModel.getUser();
        if (userModel instanceof LPUserModel) {
            LPUserModel lpUserModel = (LPUserModel) userModel;
            if (lpUserModel.audioState != null) {
                audioState = lpUserModel.audioState;
            }
            if (lpUserModel.videoState != null) {
                videoState = lpUserModel.videoState;
            }
        }
    }

    /**
     * A local tile stops publishing through the recorder, while a remote tile stops pulling its
     * stream. onDestroy calls this before the player and recorder fields are set to null.
     */
    public void closeAV(){
        if (isLocalVideo()) {
            if (mRecorder != null) {
                mRecorder.stopPublishing();
            }
        } else {
            stopStreaming(getMediaId());
        }
    }

    /**
     * The empty string for an unbound tile never matches a real media id in the player-callback
     * comparisons.
     */
    public String getMediaId() {
        return mediaModel != null ? mediaModel.getMediaId() : "";
    }

    public LPConstants.MediaState videoState;
    /**
     * The chained assignment sets both videoState and audioState to Normal.
     */
    public LPConstants.MediaState audioState = videoState = LPConstants.MediaState.Normal;
    /**
     * Created once by showLoading and registered with the player. onDestroy removes it.
     */
    private LoadingListener loadingListener;

    /**
     * Chooses the placeholder image and caption. With video off and a cover URL, Glide loads the
     * cover asynchronously and shows it full-bleed, falling back to the camera-muted icon on
     * failure. Otherwise the muted icon is set at once. Once a model is bound, a non-Normal
     * videoState overrides the image, and a closed mic shows either the error icon or level 0.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void changePlaceholderState(boolean isVideoOn) {
        if (!isVideoOn && !TextUtils.isEmpty(videoCloseBackGroundUrl)) {
            simpleTarget = Glide.with(context).load(videoCloseBackGroundUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    setPlaceholderResource(true, resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
                    super.onLoadFailed(errorDrawable);
                }
            });
        } else {
            setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_mute));
            $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_camera_mute);
        }
        // mediaModel is still null when called from the constructor
        if (mediaModel != null) {
            // Unavailable shows the camera error icon, Backstage the backstage icon, and any other
            // non-Normal state the occupied icon.
            if (videoState != LPConstants.MediaState.Normal) {
                if (videoState == LPConstants.MediaState.Unavailable) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_camera_error));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
                } else if (videoState == LPConstants.MediaState.Backstage) {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_backstage));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_backstage);
                    // Only the backstage case also sets visibility, using the field isVideoOn
                    // rather than the parameter.
                    ivPlaceholder.setVisibility(this.isVideoOn ? View.INVISIBLE : View.VISIBLE);
                    placeHolderContainer.setVisibility(this.isVideoOn ? View.INVISIBLE : View.VISIBLE );
                    ivPlaceholderOnlyAudio.setVisibility(View.GONE);
                } else {
                    setPlaceholderResource(false, view.getContext().getResources().getDrawable(R.drawable.base_ic_video_occupied));
                    $.id(R.id.tv_video_placeholder).text(R.string.bjysc_study_room_study_status_canot_use);
                }
            }

            // A live microphone keeps its current volume level, so only the off state is redrawn
            // here.
            if (!isAudioOn) {
                if (audioState == LPConstants.MediaState.Unavailable) {
                    ivSpeak.setImageResource(R.drawable.bjysc_video_ic_mic_error);
                } else {
                    ivSpeak.setImageResource(R.drawable.level_ic_video_mic);
                    ivSpeak.setImageLevel(0);
                }
            }
        }
    }

    /**
     * Switches ivPlaceholder between two layouts. For a cover image it saves the original params
     * once, then stretches the view to fill its parent with CENTER_CROP. For an icon it restores
     * the saved params with FIT_CENTER and forgets them. Checking for null first means repeated
     * calls in the same mode change nothing but the drawable. It returns early without a router.
     */
    public void setPlaceholderResource(boolean isUrl, Drawable background) {
        if (iRouter == null) return;
        if (isUrl) {
            if (videoCloseImageOriginParams == null) {
                videoCloseImageOriginParams = (ConstraintLayout.LayoutParams) ivPlaceholder.getLayoutParams();
                ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(videoCloseImageOriginParams);
                constraintLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                constraintLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                constraintLayoutParams.bottomMargin = 0;
                ivPlaceholder.setLayoutParams(constraintLayoutParams);
                ivPlaceholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            if (videoCloseImageOriginParams != null) {
                ivPlaceholder.setLayoutParams(videoCloseImageOriginParams);
                ivPlaceholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
                videoCloseImageOriginParams = null;
            }
        }
        ivPlaceholder.setImageDrawable(background);
    }

    /**
     * Stores the status and updates visibility. The placeholder is hidden only when video is open
     * and on, and videoView shows whenever the status is open. The audio-only icon shows when
     * video is closed but audio is not. Example: REMOTE_VIDEO_AUTO_CLOSE with video on leaves the
     * placeholder and audio-only icon visible and the video view gone. The camera preview is
     * hidden in every case.
     */
    public void setRemoteVideoStatus(@RemoteVideoStatus int remoteVideoStatus) {
        this.remoteVideoStatus = remoteVideoStatus;
        placeHolderContainer.setVisibility(!isRemoteVideoClose() && isVideoOn ? View.GONE : View.VISIBLE);
        videoView.setVisibility(isRemoteVideoClose() ? View.GONE : View.VISIBLE);
        ivPlaceholderOnlyAudio.setVisibility(isRemoteVideoClose() && !isRemoteAVideoClose() ? View.VISIBLE : View.GONE);
        if (cameraView.getVisibility() == View.VISIBLE) {
            cameraView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        GestureDetectorCompat touchGestureDetector = new GestureDetectorCompat(getView().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShowMenu()) {
                    showMenu((int) e.getRawX() + DisplayUtils.dip2px(getView().getContext(), 40),
                            (int) e.getRawY() + DisplayUtils.dip2px(getView().getContext(), 2));
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        getView().setOnTouchListener((v, event) -> {
            touchGestureDetector.onTouchEvent(event);
            // The listener consumes events only in gallery layout; in other layouts it returns
            // false and leaves them unconsumed.
            return isTouchAble();
        });

        $.id(R.id.window_video_hands_up).clicked(this::onHandsUpClick)
                .id(R.id.window_video_agree).clicked(this::onAgreeClick)
                .id(R.id.window_video_disagree).clicked(this::onDisagreeClick)
                .id(R.id.window_video_mic).clicked(this::onMicClick);
    }

    /**
     * Students never toggle a mic from a tile. A local tile detaches audio when it is attached,
     * and attaches it otherwise. For a remote tile an assistant cannot toggle a teacher; everyone
     * else asks the speak queue to flip the remote user's audio while keeping video as it is.
     */
    private void onMicClick(View view) {
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            return;
        }
        if (isLocalVideo()) {
            if (isAudioOn() && mRecorder.isAudioAttached()) {
                iRouter.getLiveRoom().getRecorder().detachAudio();
            } else {
                iRouter.getLiveRoom().getRecorder().attachAudio();
            }
        } else {
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                    && getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                return;
            }
            iRouter.getLiveRoom().getSpeakQueueVM().controlRemoteSpeak(getUserId(), isVideoOn(), !isAudioOn());
        }
    }

    /**
     * Swaps the hands-up icon for the agree and disagree controls.
     */
    private void onHandsUpClick(View view) {
        llHandsUpControl.setVisibility(View.VISIBLE);
        ivHandsUp.setVisibility(View.GONE);
    }

    private void onAgreeClick(View view) {
        controlHansUp(getUserId(), true);
    }

    private void onDisagreeClick(View view) {
        controlHansUp(getUserId(), false);
    }

    /**
     * Sends the decision for this user to the speak queue and hides the controls whichever way it
     * went.
     */
    private void controlHansUp(String userId, boolean agree) {
        if (agree) {
            iRouter.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
        } else {
            iRouter.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
        }
        llHandsUpControl.setVisibility(View.GONE);
    }

    /**
     * Builds the loss windows and the disposable container, then subscribes to room-wide events.
     * Filters drop events not meant for this tile: class start only reaches pull-audio-only tiles,
     * and attach and screen-share events only the local tile. Media-control events only reach the
     * local tile while it is active. Handlers that touch views are moved onto the main thread.
     */
    public void subscribe() {
        packetLossRateLevel = iRouter.getLiveRoom().getPartnerConfig().packetLossRate.packetLossRateLevel;
        int durationNumber = iRouter.getLiveRoom().getPartnerConfig().packetLossDuration;
        upLossRateQueue = new LimitedQueue<>(durationNumber);
        downLinkLossRateQueue = new LimitedQueue<>(durationNumber);
        disposables = new CompositeDisposable();
        // On class start a pull-audio-only tile is set to REMOTE_VIDEO_AUTO_CLOSE. Only the status
        // field changes; nothing is redrawn here.
        disposables.add(iRouter.getLiveRoom().getObservableOfClassStart()
                .filter(this::isPullAudioOnly)
                .subscribe(this::onClassStart));
        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpeakResponse));
        disposables.add(((IDebugLink) mRecorder).getObservableDebugStateUI().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDebugVideoState));
        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachVideo).ofType(Boolean.class)
                .filter(this::isLocalVideoAttachFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttachVideoEvent));
        disposables.add(iRouter.getPublishSubjectByKey(EventCode.AttachAudio)
                .filter(this::isLocalAudioAttachFilter)
                .filter(this::canAttachAudioFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAttachAudioEvent));
        // Media-control requests for the local user become attach events through
        // syncRecorderAttachState. The attach subscriptions above then perform the actual recorder
        // changes.
        disposables.add(iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfMediaControl()
                .filter(this::shouldHandleMediaControl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::syncRecorderAttachState));
        disposables.add(iRouter.getSubjectByKey(EventKey.ScreenShare).ofType(Boolean.class)
                .filter(this::shouldHandleScreenShare)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScreenShareChanged));
    }

    /**
     * When asked to unmute but the player reports no remote video available, it starts a fresh
     * video pull instead. It first mutes audio if the model has audio off. Every other case just
     * sets the video mute. mediaModel must be bound, since getMediaId alone would not be enough
     * here.
     */
    public void muteRemoteVideo(boolean mute) {
        if (mPlayer != null) {
            if (mute == false && !mPlayer.isRemoteVideoAvailable(getMediaId())) {
                if (!mediaModel.isAudioOn()) {
                    mPlayer.muteRemoteAudio(getMediaId(), true);
                }
                streamVideo(getMediaId());
            } else {
                mPlayer.muteRemoteVideo(getMediaId(), mute);
            }
        }
    }

    /**
     * Default hooks: audio attach is always allowed and no tutor help is active. StudyVideoWindow,
     * as a subclass, can replace them.
     */
    public boolean canAttachAudio() {
        return true;
    }

    public void showTutorHelpIcon(boolean b) {
    }

    public void showTutorHandleIcon(boolean b) {
    }

    public boolean isSingleTutorHelping() {
        return false;
    }

    public boolean isSelfSingleTutorHelping() {
        return false;
    }

    /**
     * Maps the volume to drawable levels 1 to 4, and any other value to 0. Nothing changes while
     * audio is off, so the muted icon is not overwritten by volume events.
     */
    private void changeMicLevel(LPConstants.VolumeLevel volumeLevel) {
        if (!isAudioOn()) {
            return;
        }
        switch (volumeLevel) {
            case NONE:
                ivSpeak.setImageLevel(1);
                break;
            case LOW:
                ivSpeak.setImageLevel(2);
                break;
            case MIDDLE:
                ivSpeak.setImageLevel(3);
                break;
            case HIGH:
                ivSpeak.setImageLevel(4);
                break;
            default:
                ivSpeak.setImageLevel(0);
                break;
        }
    }

    /**
     * Only responses about this tile's user matter. An agreed request shows the lowest live mic
     * level (1). Any other response hides the hands-up icon and the controls.
     */
    private void onSpeakResponse(IMediaControlModel speakQueueModel) throws Exception {
        if (!mediaModel.getUser().getUserId().equals(speakQueueModel.getUser().getUserId())) {
            return;
        }
        if (speakQueueModel.isApplyAgreed()) {
            changeMicLevel(LPConstants.VolumeLevel.NONE);
        } else {
            showHandsUpIcon(false);
            if (llHandsUpControl.getVisibility() == View.VISIBLE) {
                llHandsUpControl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The refresh is posted to the video view's queue, so it runs later on the main thread. It
     * happens only for a pull-audio-only tile whose video is on.
     */
    public void setJoinBlackboard(boolean joinBlackboard) {
        isJoinBlackboard = joinBlackboard;
        if (enablePullAudioOnly && isVideoOn) {
            if (videoView != null) {
                videoView.post(this::updateRemoteVideoStatus);
            }
        }
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * Guards against a missing view helper, then stops the pulse. Removing all update listeners
     * here keeps showLoading from piling up listeners across show and hide cycles.
     */
    private void hideLoading() {
        if ($ == null) return;
        $.id(R.id.item_speak_speaker_loading_container).gone();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        for (int id : loadingImgGroup) {
            $.id(id).view().clearAnimation();
        }
    }

    /**
     * Registers the player listener only once. The animator is built lazily and runs from 0.5 to
     * 1.0 over 500 ms, reversing forever. A new update listener is added on every call.
     */
    private void showLoading() {
        if (loadingListener == null) {
            loadingListener = new LoadingListener(this);
            mPlayer.addPlayerListener(loadingListener);
        }
        $.id(R.id.item_speak_speaker_loading_container).visible();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            animator.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addUpdateListener(animation -> onLoadingAnimationUpdate(animation));
        animator.start();
    }

    /**
     * Player callbacks that stop or restart the loading pulse for this tile. The window is held
     * through a WeakReference, and callbacks for other media ids, or arriving after the view is
     * gone, are ignored.
     */
    public class LoadingListener implements LPPlayerListener {
        private WeakReference<VideoWindow> videoWindowWeakReference;

        public LoadingListener(VideoWindow videoWindow) {
            videoWindowWeakReference = new WeakReference<>(videoWindow);
        }

        /**
         * Compares the callback's id with the tile's media id before hiding anything.
         */
        private void hideLoading(String userId) {
            VideoWindow videoWindow;
            if ((videoWindow = videoWindowWeakReference.get()) == null || videoWindow.getView() == null) {
                return;
            }
            if (TextUtils.equals(userId, videoWindow.getMediaId())) {
                LPLogger.d(videoWindow.TAG, "hideLoading mediaId=" + userId);
                videoWindow.hideLoading();
            }
        }

        @Override
        public void onPlayVideoSuccess(String mediaId) {
        }

        @Override
        public void onPlayAudioSuccess(String mediaId) {
        }

        /**
         * Once the stream is ready, the last requested dual-stream type is applied to it again
         * through setRemoteVideoStreamType.
         */
        @Override
        public void onReadyToPlay(String mediaId) {
            LPLogger.d(VideoWindow.this.TAG, "onReadyToPlay mediaId=" + mediaId);
            hideLoading(mediaId);
            VideoWindow.this.setRemoteVideoStreamType(VideoWindow.this.defaultRemoteStreamType);
        }

        /**
         * A lost connection for this tile's media restarts the pulse, and a restored one stops it.
         */
        @Override
        public void onStreamConnectionChange(String mediaId, boolean isConnected) {
            VideoWindow videoWindow;
            if ((videoWindow = videoWindowWeakReference.get()) == null || videoWindow.getView() == null) {
                return;
            }
            if (TextUtils.equals(mediaId, videoWindow.getMediaId())) {
                if (!isConnected) {
                    videoWindow.showLoading();
                } else {
                    videoWindow.hideLoading();
                }
            }
        }

        @Override
        public void onPlayClose(String mediaId) {

        }
    }

    /**
     * The five loading bars, animated in this order with a phase step of 0.25 each.
     */
    private int[] loadingImgGroup = new int[]{
            R.id.item_speak_speaker_loading_img1, R.id.item_speak_speaker_loading_img2,
            R.id.item_speak_speaker_loading_img3, R.id.item_speak_speaker_loading_img4,
            R.id.item_speak_speaker_loading_img5};

    /**
     * Staggers the bars by adding 0.25 to a running value per bar, folding it so each scale rises
     * to 1 and falls back. Values above 1 map to 2 minus the value, and values past 1.5 drop by 1.
     * Example at 0.5: 0.5, 0.75, 1.0, 0.75, 0.5. At 1.0: 1.0, 0.75, 0.5, 0.75 (1.75 minus 1), 1.0.
     */
    private void onLoadingAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        for (int i = 0; i < loadingImgGroup.length; i++) {
            if (value < 0.5 || value > 1.5) {
                value -= 1f;
                $.id(loadingImgGroup[i]).view().setScaleY(value);
            } else {
                $.id(loadingImgGroup[i]).view().setScaleY(value > 1f ? 2f - value : value);
            }
            // Requests a layout so the new scale is drawn on the next frame.
            $.id(loadingImgGroup[i]).view().requestLayout();
            value += 0.25f;
        }
    }

    /**
     * The pulse starts before the play request; LoadingListener stops it when the player reports
     * the stream ready.
     */
    public void streamVideo(String mediaId) {
        showLoading();
        if (mPlayer != null) {
            mPlayer.playVideo(mediaId, videoView);
        }
    }

    public void streamAudio(String mediaId) {
        if (mPlayer != null) {
            mPlayer.playAudio(mediaId);
        }
    }

    /**
     * Stopping the pulse first means a closed stream never leaves the loading bars running.
     */
    public void stopStreaming(String mediaId) {
        hideLoading();
        if (mPlayer != null) {
            mPlayer.playAVClose(mediaId);
        }
    }

    /**
     * Public entry point that keeps the audio-mute sync instead of the mode-switch unmute.
     */
    public void changeVideoState(IMediaModel mediaModel) {
        changeVideoState(mediaModel, false);
    }

    /**
     * Reads the base window's isWindowInit flag, so a window counts as destroyed whenever that
     * flag is false.
     */
    public boolean isDestroyed() {
        return !isWindowInit;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(Context context) {
        // The one-on-one template without a fixed chat panel uses its own layout. Every other case
        // uses the standard tile layout.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                && !iRouter.getLiveRoom().enableFixChatPanel1v1()) {
            return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video_one, null);
        }
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_video, null);
    }

    /**
     * Teardown order matters. Subscriptions, the animator and the restore timer go first so no
     * callback runs mid-teardown. closeAV needs the player and recorder before they are set to
     * null. The award popup is dismissed and released. The Glide target is cleared only while the
     * activity is alive, since Glide rejects requests for a destroyed activity.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        LPRxUtils.dispose(timer);
        closeAV();
        if (mPlayer != null) {
            mPlayer.removePlayerListener(loadingListener);
        }
        if (awardPopupWindow != null) {
            awardPopupWindow.dismiss();
            awardPopupWindow.onDestroy();
            awardPopupWindow = null;
            availableAward = null;
        }
        // Once these are null, the volume callbacks and onResume and onStop return early instead
        // of touching released objects.
        mPlayer = null;
        mRecorder = null;
        upLossRateQueue.clear();
        downLinkLossRateQueue.clear();
        if (simpleTarget != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            Glide.with(context).clear(simpleTarget);
        }
        super.onDestroy();
    }

    public boolean isAppForeground() {
        return CommonUtils.isAppForeground(view.getContext());
    }

    /**
     * Also stops the loading pulse in addition to the base class's unsubscribe.
     */
    @Override
    public void unSubscribe() {
        super.unSubscribe();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    /**
     * Binds a media model and adds per-user subscriptions. Remote tiles copy their flags from the
     * model and follow remote volume; staff viewing a student also get the award button. Local
     * tiles follow recorder volume, camera and mic. Every tile follows user updates, loss rates
     * and layout switches. For a non-staff viewer of another student, the pull-audio-only state is
     * computed from the room's disable flag.
     */
    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;

        initMediaState(mediaModel);
        ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);

        IUserModel userModel = mediaModel.getUser();
        if (userModel instanceof LPUserModel) {
            LPUserModel lpUserModel = (LPUserModel) userModel;
            videoCloseBackGroundUrl = lpUserModel.cameraCover;
        }
        setName(CommonUtils.getEncodePhoneNumber(mediaModel.getUser().getName()));
        // Comparing the bound user's id with the current user's id decides the local or remote
        // path for the rest of this method.
        isLocalVideo = userModel.getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId());
        if (!isLocalVideo) {
            setAudioOn(mediaModel.isAudioOn());
            setVideoOn(mediaModel.isVideoOn());
            if (isGalleryLayout()) {
                // Gallery layout shows large tiles, so the high stream is requested at once.
                setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
            }
            if (iRouter.getLiveRoom().isTeacherOrAssistant() && userModel.getType() == LPConstants.LPUserType.Student) {
                setAwardTvVisibility(View.VISIBLE);
            }
            disposables.add(mPlayer.getObservableOfVolume(getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRemoteVolumeChanged));
        } else {
            // The router-based filter drops recorder events once the live room is gone.
            disposables.add(mRecorder.getObservableOfVolume()
                    .filter(__ -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLocalVolumeChanged));
            disposables.add(iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn()
                    .filter(__ -> iRouter.getLiveRoom() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCameraOnChanged));
            disposables.add(iRouter.getLiveRoom().getRecorder().getObservableOfMicOn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setAudioOn));
        }
        // Only updates about this tile's user pass the filter, and isSameRemoteUser also rejects
        // the current user, so local tiles never redraw from here.
        disposables.add(iRouter.getLiveRoom().getOnlineUserVM().getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lpUserModel -> isSameRemoteUser(mediaModel, lpUserModel))
                .subscribe(this::onUserUpdated));
        // Every tile, remote ones included, keeps its own copy of the uplink average for
        // comparisons in onDownLinkLossRate.
        Disposable upLossRateDisposable = iRouter.getLiveRoom().getRecorder().getObservableOfUpPacketLossRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpLinkLossRate);

        // Only remote tiles take downlink stats, and onDownLinkLossRate further keeps only samples
        // whose uid matches this user.
        Disposable downLossRateDisposable = iRouter.getLiveRoom().getPlayer().getObservableOfDownLinkLossRate()
                .filter(this::isRemoteStream)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDownLinkLossRate);

        // Forwarded loss values are shown only on the local tile.
        Disposable lossRateNotifyDisposable = iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).ofType(Double.class)
                .filter(this::shouldHandleLossRateNotify)
                .subscribe(this::onLossRateNotify);

        disposables.add(iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomLayoutChanged));
        disposables.add(iRouter.getSubjectByKey(EventKey.StudyRoomSwitch).ofType(LPConstants.StudyRoomMode.class)
                .subscribe(this::onStudyRoomModeChanged));

        // Any user type other than teacher or assistant counts as a student video here.
        boolean isStudentUserVideo = mediaModel.getUser().getType() != LPConstants.LPUserType.Teacher
                && mediaModel.getUser().getType() != LPConstants.LPUserType.Assistant;
        // The pull-audio-only machinery applies only when a non-staff viewer looks at another
        // student's remote tile.
        if (!isLocalVideo && isStudentUserVideo && !iRouter.getLiveRoom().isTeacherOrAssistant()) {
            disposables.add(iRouter.getLiveRoom().getObservableOfDisableOtherStudentVideo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDisableOtherStudentVideo));
            disposables.add(iRouter.getSubjectByKey(EventKey.HideOtherStudentVideo).ofType(Boolean.class)
                    .filter(this::isOtherStudentVideoEnabled)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onHideOtherStudentVideo));

            enablePullAudioOnly = initEnablePullAudioOnly(iRouter.getLiveRoom().getDisableOtherStudentVideoData()
                    .isDisable());

            // Pull-audio-only closes video unless the user is on the blackboard, in which case the
            // status keeps its previous value. Otherwise the status goes back to
            // REMOTE_VIDEO_AUTO_OPEN. setJoinBlackboard then schedules a full recompute for tiles
            // with video on.
            if (enablePullAudioOnly) {
                if (!isJoinBlackboard) {
                    remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
                }
            } else {
                remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
            }

            setJoinBlackboard(isJoinBlackboard);
        }

        disposables.add(upLossRateDisposable);
        disposables.add(downLossRateDisposable);
        disposables.add(lossRateNotifyDisposable);

        // One-on-one rooms always request the high stream, overriding the low default.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        }
    }

    /**
     * Ignores the control model itself; only the tile kind and the active flag decide.
     */
    private boolean shouldHandleMediaControl(IMediaControlModel mediaControlModel) {
        return isLocalVideo && isActive;
    }

    /**
     * Last requested dual-stream type, low by default. onReadyToPlay applies it again when a
     * stream becomes ready.
     */
    private BJYRtcCommon.DualStreamType defaultRemoteStreamType =
            BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW;

    /**
     * Local tiles have no remote stream, so the call is a no-op for them. The type is stored only
     * after the player accepts the call.
     */
    public void setRemoteVideoStreamType(BJYRtcCommon.DualStreamType dualStreamType) {
        if (isLocalVideo()) {
            return;
        }
        mPlayer.setRemoteVideoStreamType(getMediaId(), dualStreamType);
        defaultRemoteStreamType = dualStreamType;
    }

    /**
     * Study-room gallery mode uses the high stream and every other mode the low one.
     */
    private void onStudyRoomModeChanged(LPConstants.StudyRoomMode mode) {
        if (mode.isGalleryLayout()) {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        } else {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
        }
    }


    private void onRoomLayoutChanged(LPConstants.RoomLayoutMode layoutMode) {
        // small videos in the board layout only need the low stream
        if (layoutMode == LPConstants.RoomLayoutMode.BOARD) {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW);
        } else {
            setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        }
        // Re-running setJoinBlackboard makes pull-audio-only tiles recompute their status, which
        // depends on whether the layout is gallery.
        setJoinBlackboard(isJoinBlackboard);
    }

    /**
     * The countdown value is ignored; only the pull-audio-only flag decides.
     */
    private boolean isPullAudioOnly(Integer introCountDown) {
        return enablePullAudioOnly;
    }

    /**
     * Sets the status without redrawing. Views change on the next call that reapplies the status.
     */
    private void onClassStart(Integer introCountDown) {
        remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
    }

    private boolean isRemoteStream(BJYRtcEventObserver.RemoteStreamStats videoStats) {
        return !isLocalVideo;
    }

    /**
     * Takes the video loss when video is on, otherwise the audio loss, and refreshes the rolling
     * average from the queue.
     */
    private void onUpLinkLossRate(BJYRtcEventObserver.LocalStreamStats stats) {
        double upRate = isVideoOn() ? stats.videoPacketsLostRateSent : stats.audioPacketsLostRateSent;
        upLossRateQueue.add(upRate);
        recorderAverageUpLinkLossRate = upLossRateQueue.getAverage();
    }

    /**
     * Attributes loss for this remote user. The presenter's loss always shows on this tile.
     * Otherwise it shows here only if the downlink average exceeds twice the local uplink average.
     * Example: an uplink of 3 and a downlink of 7, above 6, shows here. A downlink of 5 is
     * forwarded instead.
     */
    private void onDownLinkLossRate(BJYRtcEventObserver.RemoteStreamStats videoStats) {
        if (getUserId().equals(videoStats.uid)) {
            downLinkLossRateQueue.add(isVideoOn() ?
                    videoStats.receivedVideoLostRate :
                    videoStats.receivedAudioLossRate);
            double downLinkLossRateAverage = downLinkLossRateQueue.getAverage();

            if (getUserModel().equals(iRouter.getLiveRoom().getPresenterUser())) {
                handlerNetworkUI(downLinkLossRateAverage, false);
            } else if (downLinkLossRateAverage > recorderAverageUpLinkLossRate * 2) {
                handlerNetworkUI(downLinkLossRateAverage, false);
            } else {
                // loss comes from the sender's uplink: let the local window show it
                iRouter.getSubjectByKey(EventKey.NetWorkLossRateNotify).onNext(downLinkLossRateAverage);
            }
        }
    }

    private boolean shouldHandleLossRateNotify(Double aDouble) {
        return isLocalVideo;
    }

    private void onLossRateNotify(Double aDouble) {
        handlerNetworkUI(aDouble, false);
    }

    /**
     * Maps the average to tip text and a signal level using the ascending thresholds. At or below
     * index 0 it clears the tip. Up to index 2 it shows a middle tip with signal 1. Up to index 4
     * it shows the terrible tip with signal 2. Example with thresholds 5, 10, 20, 30, 40: a loss
     * of 15 gives the second tip and signal 1.
     */
    private void handlerNetworkUI(double lossRateAverage, boolean dangerous) {
        if (lossRateAverage <= packetLossRateLevel.get(0)) {
            $.id(R.id.window_video_network_tips).text("");
            ivSignal.setImageLevel(0);
        } else if (lossRateAverage <= packetLossRateLevel.get(1)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_1)).textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRateAverage <= packetLossRateLevel.get(2)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_2)).textColor(R.color.bjysc_low_network_tips_middle);
            ivSignal.setImageLevel(1);
        } else if (lossRateAverage <= packetLossRateLevel.get(3) || lossRateAverage <= packetLossRateLevel.get(4)) {
            $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
            ivSignal.setImageLevel(2);
        } else {
            // Above the last threshold, dangerous sends a dialog message through the router
            // instead of updating this tile.
            if (dangerous) {
                iRouter.getSubjectByKey(EventKey.NetworkTipsDialog).onNext(getView().getContext().getString(R.string.bjysc_network_tips_level_5));
            } else {
                $.id(R.id.window_video_network_tips).text(getView().getContext().getString(R.string.bjysc_network_tips_level_3)).textColor(R.color.bjysc_low_network_tips_terrible);
                ivSignal.setImageLevel(2);
            }
        }
    }


    /**
     * Hide requests pass only while the room has not already disabled other students' video; the
     * room-level event handles that case.
     */
    private boolean isOtherStudentVideoEnabled(Boolean needHide) {
        return !iRouter.getLiveRoom().getDisableOtherStudentVideoData().isDisable();
    }

    /**
     * Recomputes the mode from the hide request and reapplies streaming with isSwitch. It then
     * calls setVideoOn and setAudioOn again to refresh visibility, placeholder and menu.
     */
    private void onHideOtherStudentVideo(Boolean needHide) {
        enablePullAudioOnly = initEnablePullAudioOnly(needHide);
        if (enablePullAudioOnly) {
            if (!isJoinBlackboard) {
                remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
            }
        } else {
            remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
        }
        changeVideoState(mediaModel, true);
        setVideoOn(isVideoOn());
        setAudioOn(isAudioOn());

    }

    private void onDisableOtherStudentVideo(LPDisableOtherStuVideoModel disableOtherStuVideoModel) {
        // Combines the room's disable flag with the last hide request, which defaults to false. It
        // returns early when the result is unchanged, so streams are not restarted for nothing.
        boolean value = initEnablePullAudioOnly(disableOtherStuVideoModel.isDisable() || iRouter.getSubjectValueByKey(EventKey.HideOtherStudentVideo, Boolean.class, false));
        if (value == enablePullAudioOnly) return;
        enablePullAudioOnly = value;

        if (enablePullAudioOnly) {
            if (!isJoinBlackboard) {
                remoteVideoStatus = REMOTE_VIDEO_AUTO_CLOSE;
            }
        } else {
            remoteVideoStatus = REMOTE_VIDEO_AUTO_OPEN;
        }
        changeVideoState(mediaModel, true);
        setVideoOn(isVideoOn());
        setAudioOn(isAudioOn());

    }

    /**
     * Copies the non-null states and the cover URL. The placeholder's current visibility stands in
     * for whether video is on: a placeholder that is not visible means video on.
     */
    private void onUserUpdated(LPUserModel userModel) {
        if (userModel.audioState != null) audioState = userModel.audioState;
        if (userModel.videoState != null) videoState = userModel.videoState;
        videoCloseBackGroundUrl = userModel.cameraCover;
        changePlaceholderState(ivPlaceholder.getVisibility() != View.VISIBLE);
    }

    /**
     * Matches this tile's user but never the current user, so only remote tiles react to user
     * updates.
     */
    private boolean isSameRemoteUser(IMediaModel mediaModel, LPUserModel lpUserModel) {
        return TextUtils.equals(lpUserModel.userId, mediaModel.getUser().getUserId()) && !TextUtils.equals(lpUserModel.userId, iRouter.getLiveRoom().getCurrentUser().getUserId());
    }

    /**
     * Created lazily on the first click that needs a popup, and released in onDestroy.
     */
    private AwardPopupWindow awardPopupWindow;
    /** The only enabled award; null when several awards are enabled and a popup is shown instead. */
    private LPAwardConfig availableAward = null;

    /**
     * Counts the enabled awards. Exactly one shows its logo and is given directly on click. None
     * or several show the default icon and use the popup. Example: isEnable values 1, 0, 1 give a
     * count of 2 and the default icon. A null config array leaves everything unchanged.
     */
    private void initAward(@NotNull IVideoWindowCallback iVideoWindowCallback) {
        LPAwardConfig[] awardConfigs = iRouter.getLiveRoom().getAwardConfigs();
        if (awardConfigs == null) return;
        int enableCount = 0;
        LPAwardConfig lastEnableAward = null;
        for (LPAwardConfig awardConfig : awardConfigs) {
            if (awardConfig.isEnable == 1) {
                enableCount++;
                lastEnableAward = awardConfig;
            }
        }
        if (enableCount > 1 || lastEnableAward == null) {
            awardIcon.setImageResource(R.drawable.base_ic_video_award_default);
            availableAward = null;
        } else {
            awardIcon.setImageDrawable(LPConstants.getAwardTypeDrawable(lastEnableAward.key, LPConstants.AwardTypeDrawable.Logo));
            availableAward = lastEnableAward;
        }
    }

    /**
     * Receives the user to award and the chosen award key.
     */
    public interface IVideoWindowCallback {
        void onAwardTvClicked(IUserModel toUser, String awardKey);
    }

    /**
     * Turning video on needs camera permission. With it, the preview is shown, the recorder
     * publishes if needed, and video is attached. Without it, permission is requested with code 1.
     * Turning video off detaches it and stops publishing only when audio is detached too.
     */
    private void onAttachVideoEvent(Boolean flag) throws Exception {
        if (flag) {
            if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
                if (cameraView != null) {
                    cameraView.setVisibility(View.VISIBLE);
                    mRecorder.setPreview(cameraView);
                }
                if (!mRecorder.isPublishing()) {
                    mRecorder.publish();
                }
                mRecorder.attachVideo();
            } else {
                requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
            }
        } else {
            mRecorder.detachVideo();
            if (!mRecorder.isAudioAttached()) mRecorder.stopPublishing();
        }
    }

    /**
     * Compares the requested state with the recorder and emits attach events only for differences.
     * The local filters route those events to onAttachVideoEvent and onAttachAudioEvent. Example:
     * video requested on but not attached emits AttachVideo true, and matching states emit
     * nothing.
     */
    private void syncRecorderAttachState(IMediaControlModel model) throws Exception {
        if (model.isVideoOn() && !mRecorder.isVideoAttached()) {
            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(true);
        } else if (!model.isVideoOn() && mRecorder.isVideoAttached()) {
            iRouter.getPublishSubjectByKey(EventCode.AttachVideo).onNext(false);
        }
        if (model.isAudioOn() && !mRecorder.isAudioAttached()) {
            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(true);
        } else if (!model.isAudioOn() && mRecorder.isAudioAttached()) {
            iRouter.getPublishSubjectByKey(EventCode.AttachAudio).onNext(false);
        }
    }

    private boolean shouldHandleScreenShare(Boolean flag) {
        return isLocalVideo;
    }

    /**
     * A starting share moves this tile onto the blackboard at maximum size, and an ending share
     * closes the window by media id.
     */
    private void onScreenShareChanged(Boolean flag) {
        if (flag) {
            iRouter.getSubjectByKey(EventKey.VideoWindowToBlackboardAndMax).onNext(this);
        } else {
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(getMediaId());
        }

        // If the share ends while the app is in the background, local media is stopped as in
        // onStop. Video is flagged for restore on resume and the media state is pushed to the
        // room.
        if (!flag && !CommonUtils.isAppForeground(context)) {
            onStop();
            isVideoOnLast = true;
            iRouter.getLiveRoom().getOnlineUserVM().updateMediaState();
        }
    }

    private boolean isLocalVideoAttachFilter(Boolean flag) {
        return isLocalVideo;
    }

    /**
     * The flag is cleared first so the restore runs once. The timer tick is ignored. Without
     * camera permission, permission is requested with code 1 instead.
     */
    private void startPublishVideo(Long l) {
        isVideoOnLast = false;
        if (hasPermissions(new String[]{"android.permission.CAMERA"})) {
            mRecorder.setPreview(cameraView);
            if (!mRecorder.isPublishing()) {
                mRecorder.publish();
            }
            if (!mRecorder.isVideoAttached()) {
                mRecorder.attachVideo();
            }
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
        }
    }

    /**
     * A local tile never shows the remote video view, so the view is hidden before the placeholder
     * is redrawn.
     */
    private void onCameraOnChanged(Boolean cameraOn) {
        setVideoOn(cameraOn);
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        changePlaceHolder();
    }

    private void onLocalVolumeChanged(LPConstants.VolumeLevel level) throws Exception {
        if (mRecorder == null){
            return;
        }
        changeMicLevel(level);
    }

    /**
     * A null recorder means the window has been destroyed, so late volume events are dropped.
     */
    private void onRemoteVolumeChanged(LPConstants.VolumeLevel level) throws Exception {
        if (mRecorder == null){
            return;
        }
        changeMicLevel(level);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isActive = true;
        if (isLocalVideo()) {
            if (mRecorder == null) {
                return;
            }
            // restore the audio stopped in onStop
            if (isAudioOnLast) {
                isAudioOnLast = false;
                if (!mRecorder.isPublishing()) {
                    mRecorder.publish();
                }
                if (!mRecorder.isAudioAttached()) {
                    mRecorder.attachAudio();
                }
            }

            // the video is restored with a short delay
            timer = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(this::shouldRestoreVideo)
                    .subscribe(this::startPublishVideo, e -> {
                    });

        }
    }

    private boolean shouldRestoreVideo(Long aLong) {
        return mRecorder != null && isVideoOnLast;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isActive = false;
        if (isLocalVideo()) {

            if (mRecorder == null) return;
            if (mRecorder.isScreenSharing()) return;
            LPLogger.d(TAG, "onStop() \u505c\u6b62\u63a8\u6d41");
            if (mRecorder.isVideoAttached()) {
                mRecorder.detachVideo();
                isVideoOnLast = true;
            }
            if (mRecorder.isAudioAttached()) {
                mRecorder.detachAudio();
                isAudioOnLast = true;
            }
            if (mRecorder.isPublishing()) mRecorder.stopPublishing();
        }
    }


    /**
     * Stores whether taps may open the menu. The menu icon itself is hidden either way.
     */
    public void showMenu(boolean lpAVViewersModel) {
        isShowMenu = lpAVViewersModel;
        ivMenu.setVisibility(View.GONE);
    }

    public boolean isShowMenu(){
        return isShowMenu && isShowSingleTutorMenu();
    }
    /**
     * True when both tutor flags agree. The defaults here are both false, which gives true.
     */
    public boolean isShowSingleTutorMenu() {
        return (isSelfSingleTutorHelping() && isSingleTutorHelping())
                || (!isSelfSingleTutorHelping() && !isSingleTutorHelping());
    }

    /**
     * Works as a toggle. A selected menu is closed by sending an empty model. Otherwise the tap is
     * stored relative to the window and an open model carrying the raw screen point is sent.
     */
    public void showMenu(int rawX, int rawY) {
        if (ivMenu.isSelected()) {
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel());
            setMenuState(false);
        } else {
            currentX = rawX - getWindowPosition()[0] ;
            currentY = rawY - getWindowPosition()[1] ;
            iRouter.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(this, rawX, rawY, true));
            setMenuState(true);
        }
    }

    public boolean isTouchAble() {
        return iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
    }

    /**
     * Returns 0, 0 when there is no view.
     */
    public int[] getWindowPosition() {
        int[] positions = new int[2];
        if (getView() != null) {
            getView().getLocationOnScreen(positions);
        }
        return positions;
    }

    /**
     * Sets the mic to level 1 when on and 0 when off, and picks the matching audio-only icon. The
     * own tile always allows the menu and records the local state. A student viewer gets the menu
     * only when the video is on. For an assistant, a teacher's tile offers the menu only with both
     * audio and video on. Any other viewer always gets it.
     */
    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
        ivSpeak.setImageLevel(isAudioOn ? 1 : 0);
        ivPlaceholderOnlyAudio.setImageResource(isAudioOn ? R.drawable.ic_only_audio_normal : R.drawable.ic_only_audio_none);
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            showMenu(isVideoOn());
        } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            showMenu(!(getUserModel().getType() == LPConstants.LPUserType.Teacher && (!isAudioOn() || !isVideoOn())));
        } else {
            showMenu(true);
        }
    }

    /**
     * The own tile redraws its placeholder and records the local state. A remote tile shows video
     * only when it is on and not closed by status, then applies the same menu rules as setAudioOn.
     */
    public void setVideoOn(boolean videoOn) {
        isVideoOn = videoOn;
        if (getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            showMenu(true);
            changePlaceHolder();

            iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
        } else {
            videoView.setVisibility(isVideoOn && !isRemoteVideoClose() ? View.VISIBLE : View.GONE);
            changePlaceHolder();
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showMenu(isVideoOn());
            } else if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                showMenu(!(getUserModel().getType() == LPConstants.LPUserType.Teacher && !(isAudioOn() && isVideoOn())));
            } else {
                showMenu(true);
            }
        }
    }

    /**
     * Stores the status without touching views, unlike setRemoteVideoStatus.
     */
    public void setVideoRemoteClose(int remoteVideoStatus) {
        this.remoteVideoStatus = remoteVideoStatus;
    }

    /**
     * Video off shows the placeholder and hides the audio-only icon. Video on but closed by status
     * stops the pulse and keeps the placeholder. Otherwise the placeholder is hidden.
     */
    private void changePlaceHolder() {
        ivPlaceholder.setVisibility(isVideoOn ? View.INVISIBLE : View.VISIBLE);
        changePlaceholderState(isVideoOn);

        if (!isVideoOn) {
            placeHolderContainer.setVisibility(View.VISIBLE);
            ivPlaceholderOnlyAudio.setVisibility(View.GONE);
        } else {
            if (isRemoteVideoClose()) {
                hideLoading();
                placeHolderContainer.setVisibility(View.VISIBLE);
                if (!isRemoteVideoClose()) {
                    ivPlaceholderOnlyAudio.setVisibility(View.VISIBLE);
                }
            } else {
                placeHolderContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setAwardTvVisibility(int visibility) {
        awardContainer.setVisibility(visibility);
    }

    /**
     * A positive count shows the award container. A zero count only updates the text.
     */
    public void setAwardCount(int count) {
        if (count > 0) {
            awardContainer.setVisibility(View.VISIBLE);
        }
        awardCount.setText(String.valueOf(count));
    }

    /**
     * Must be called before clicks work, since initAward decides availableAward.
     */
    public void setAwardClickListener(IVideoWindowCallback iVideoWindowCallback) {
        initAward(iVideoWindowCallback);
        $.id(R.id.window_video_awards).clicked(view -> onAwardClick(iVideoWindowCallback, view));
    }

    /**
     * With several awards, the click toggles the popup and refreshes its user before showing. With
     * one award, only teachers and assistants give it directly through the callback.
     */
    private void onAwardClick(IVideoWindowCallback iVideoWindowCallback, View view) {
        if (availableAward == null) {
            if (awardPopupWindow == null) {
                awardPopupWindow = new AwardPopupWindow(context, getUserModel(), iVideoWindowCallback::onAwardTvClicked);
            }
            if (awardPopupWindow.isShowing()) {
                awardPopupWindow.dismiss();
            } else {
                awardPopupWindow.setUserModel(getUserModel());
                awardPopupWindow.show($.id(R.id.window_video_awards).view());
            }
        } else {
            // a single enabled award is given directly
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) return;
            iVideoWindowCallback.onAwardTvClicked(getUserModel(), availableAward.key);
        }
    }


    /**
     * These filters ignore the event payload and decide only by tile kind or by canAttachAudio.
     */
    private boolean canAttachAudioFilter(Object o) throws Exception {
        return canAttachAudio();
    }

    /**
     * Turning audio on needs the push-stream permissions. With them, the recorder publishes if
     * needed and attaches audio. Without them, permission is requested with code 2. Turning audio
     * off detaches it and stops publishing only when video is detached too.
     */
    private void onAttachAudioEvent(Object o) throws Exception {
        if ((Boolean) o) {
            if (hasPermissions(pushStreamPermissions)) {
                if (!mRecorder.isPublishing()) {
                    mRecorder.publish();
                }
                mRecorder.attachAudio();
            } else {
                requestPermissions(pushStreamPermissions, 2);
            }
        } else {
            mRecorder.detachAudio();
            if (!mRecorder.isVideoAttached()) mRecorder.stopPublishing();
        }
    }

    private boolean isLocalAudioAttachFilter(Object o) throws Exception {
        return isLocalVideo;
    }

    /**
     * Attaches or detaches recorder video directly from the debug channel's value.
     */
    private void onDebugVideoState(Boolean videoOn) throws Exception {
        if (videoOn) {
            mRecorder.attachVideo();
        } else {
            mRecorder.detachVideo();
        }
    }

    /**
     * A local tile reports the recorder's live state, while a remote tile reports the flag last
     * set from the model.
     */
    public boolean isVideoOn() {
        return isLocalVideo ? mRecorder.isVideoAttached() : isVideoOn;
    }

    public boolean isAudioOn() {
        return isLocalVideo ? mRecorder.isAudioAttached() : isAudioOn;
    }

    /**
     * Adds the window's current screen position back to the stored offset, so the menu follows a
     * moved window. Example: an offset of 30 with the window now at 200 gives 230.
     */
    public int[] getMenuPosition() {
        return new int[]{currentX + getWindowPosition()[0], currentY + getWindowPosition()[1]};
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaModel.getMediaSourceType();
    }

    public boolean isScreenShare() {
        return mediaModel.isScreenShare();
    }

    /**
     * Shows the camera preview and publishes, then attaches media to match the flags while in the
     * foreground. In the background it only saves the flags for onResume to restore. The local
     * state is recorded in both cases.
     */
    public void publishLocalStream(boolean audioOn, boolean videoOn) {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }

        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        mRecorder.publish();
        isAudioOn = audioOn;
        isVideoOn = videoOn;
        if (isAppForeground()) {
            if (audioOn && videoOn) {
                mRecorder.attachAVideo();
            } else if (audioOn) {
                mRecorder.attachAudio();
                mRecorder.detachVideo();
            } else if (videoOn) {
                mRecorder.attachVideo();
                mRecorder.detachAudio();
            } else {
                mRecorder.detachAVideo();
            }
        } else {
            isAudioOnLast = audioOn;
            isVideoOnLast = videoOn;
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Publishes with defaults chosen by template and role. In one-on-one, an assistant follows
     * enable1v1TeacherOffStage and leaves the flags unchanged, while everyone else turns both on.
     * Elsewhere a teacher turns both on. A student gets video, plus audio only if the class has
     * started and liveStudentDefaultAudioOn is 1. Background cases set the restore flags instead
     * of attaching.
     */
    public void publishLocalStream() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.GONE);
        }
        cameraView.setVisibility(View.VISIBLE);
        mRecorder.setPreview(cameraView);
        mRecorder.publish();

        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (getUserModel().getType() == LPConstants.LPUserType.Assistant) {
                if (iRouter.getLiveRoom().getOnlineUserVM().enable1v1TeacherOffStage()) {
                    mRecorder.attachAVideo();
                } else {
                    mRecorder.detachAVideo();
                }
            } else {
                if (isAppForeground()) {
                    mRecorder.attachAVideo();
                } else {
                    isVideoOnLast = true;
                    isAudioOnLast = true;
                }
                isAudioOn = true;
                isVideoOn = true;
            }
        } else {
            if (getUserModel().getType() == LPConstants.LPUserType.Teacher) {
                if (isAppForeground()) {
                    mRecorder.attachAVideo();
                } else {
                    isAudioOnLast = true;
                    isVideoOnLast = true;
                }
                isAudioOn = true;
                isVideoOn = true;
            } else {
                if (isAppForeground()) {
                    mRecorder.attachVideo();
                    if (iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                        mRecorder.attachAudio();
                        isAudioOn = true;
                    }
                    isVideoOn = true;
                } else {
                    isVideoOn = true;
                    isVideoOnLast = true;
                    if (iRouter.getLiveRoom().isClassStarted() && iRouter.getLiveRoom().getPartnerConfig().liveStudentDefaultAudioOn == 1) {
                        isAudioOn = true;
                        isAudioOnLast = true;
                    } else {
                        isAudioOn = false;
                        isAudioOnLast = false;
                    }
                }
            }
        }
        iRouter.setObjectByKey(EventKey.LocalAVState, new LastLocalAVStateModel(isAudioOn, isVideoOn));
    }

    /**
     * Does nothing after destroy. The own tile applies the overlay to the camera preview, and a
     * remote tile to the video view.
     */
    public void setZOrderMediaOverlay(boolean isOverlay) {
        if (isDestroyed()) return;
        this.isOverlay = isOverlay;
        if (getUserModel().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
            cameraView.setZOrderMediaOverlay(isOverlay);
        } else {
            videoView.setZOrderMediaOverlay(isOverlay);
        }
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public boolean isDrawAuthOn() {
        return isDrawAuthOn;
    }

    public void setDrawAuthOn(boolean drawAuthOn) {
        isDrawAuthOn = drawAuthOn;
        this.ivDrawAuth.setVisibility(isDrawAuthOn ? View.VISIBLE : View.GONE);
    }

    public boolean isPPTAuthOn() {
        return isPPTAuthOn;
    }

    public void setPPTAuthOn(boolean PPTAuthOn) {
        isPPTAuthOn = PPTAuthOn;
        this.ivPPTAuth.setVisibility(PPTAuthOn ? View.VISIBLE : View.GONE);
    }

    public void setGroupColor(String color) {
        View colorView = $.id(R.id.window_video_view_group).view();
        colorView.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        colorView.setBackgroundColor(Color.parseColor(color));
    }

    public void clearGroupColor() {
        $.id(R.id.window_video_view_group).view().setVisibility(View.GONE);
    }

    public boolean isAssistCameraOn() {
        return isAssistCameraOn;
    }

    public void setAssistCameraOn(boolean assistCameraOn) {
        isAssistCameraOn = assistCameraOn;
    }

    public boolean isGalleryLayout() {
        return iRouter.getLiveRoom().getCurrentRoomLayout() == LPConstants.RoomLayoutMode.GALLERY;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Chooses the study-room subclass when the room is a study room.
     */
    public static VideoWindow newInstance(Context context, IRouter router) {
        return router.getLiveRoom().getStudyRoomVM().isStudyRoom() ? new StudyVideoWindow(context) : new VideoWindow(context);
    }

    public void setName(String name) {
        $.id(R.id.window_video_name).text(name);
    }

    public void setBottomVisibility(int visibility) {
        clBottom.setVisibility(visibility);
    }

    public void showHandsUpIcon(boolean show) {
        // The hands-up icon stays hidden in study-room gallery mode even when show is true.
        ivHandsUp.setVisibility(show && !iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() ? View.VISIBLE : View.GONE);
    }

    public void showHandsUpControl(boolean show) {
        llHandsUpControl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMenuState(boolean selected) {
        ivMenu.setSelected(selected);
    }

    public String getUserId() {
        return mediaModel != null ? mediaModel.getUser().getUserId() : "";
    }

    public String getName() {
        // Reads the name back from the label, so it returns whatever setName last displayed.
        return ((TextView) $.id(R.id.window_video_name).view()).getText().toString();
    }

    public IUserModel getUserModel() {
        return mediaModel.getUser();
    }

    public String getSelfTutorId() {
        // Falls back to an empty string when no tutor value is stored.
        return iRouter.getSubjectValueByKey(EventKey.StudyStatusTutor, String.class, "");
    }

    public boolean isScreenShareOn() {
        return isScreenShareOn;
    }

    public void setScreenShareOn(boolean screenShareOn) {
        isScreenShareOn = screenShareOn;
    }

    public void setResolutionText(int width, int height) {
        // Example: 640 and 360 give the text 640*360 in the hidden test label.
        resolutionTest.setText(width + "*" + height);
    }
}
