/*
 * Stacks three children in one frame: a layer holding either a remote video view or a local camera
 * view, the placeholder over it, and a name label pinned to the bottom-start corner. Later
 * children draw on top, so the placeholder is hidden whenever video fills the layer.
 * setMediaModelAndPlay drives the remote path through the room's player, while startLocalVideo,
 * stopLocalVideo and stopLocalAVideo drive the local path through the room's recorder. The
 * localVideo flag records which path last ran and gates both the tap handler and isVideoAttached.
 * The tile keeps no player or recorder; each call fetches them from the router view model's room.
 */
package com.baijiayun.liveshow.ui.mainvideopanel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.databinding.BjlsLayoutPlaceholderBinding;

/**
 * One tile of the main video panel: a remote user's media played from the room, or the local
 * camera and microphone published to it. Without video it shows the placeholder; the user's name
 * is shown at the bottom when asked. The anchor's tap on a viewer's tile opens the viewer's menu.
 */
public class VideoContainer extends FrameLayout {
    private final LiveShowRouterViewModel routerViewModel;
    private final FrameLayout videoLayer;
    private final View placeholder;
    private final TextView userName;
    @Nullable
    private IMediaModel mediaModel;
    @Nullable
    private LPVideoView videoView;
    @Nullable
    private LPCameraView cameraView;
    /** A new tile is the local user's until it is given a remote user's media (the panel looks its local tile up so). */
    private boolean localVideo = true;

    public VideoContainer(@NonNull Context context, @NonNull LiveShowRouterViewModel routerViewModel) {
        super(context);
        this.routerViewModel = routerViewModel;
        videoLayer = new FrameLayout(context);
        // Added first so it sits beneath the placeholder and the name label.
        addView(videoLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeholder = BjlsLayoutPlaceholderBinding.inflate(LayoutInflater.from(context), this, false).getRoot();
        addView(placeholder);
        userName = new TextView(context);
        userName.setTextColor(0xFFFFFFFF);
        userName.setBackgroundColor(0x99000000);
        addView(userName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        // The anchor's tap on a speaking viewer's tile opens that viewer's menu.
        setOnClickListener(v -> {
            // All checks must pass for the media model to be posted: a remote tile with media,
            // seen by the teacher, whose user is a Student. A local tile, or a tile never given
            // media, ignores the tap.
            if (!localVideo && mediaModel != null && liveRoom().isTeacher() && mediaModel.getUser() != null
                    && mediaModel.getUser().getType() == LPConstants.LPUserType.Student) {
                // Setting the value notifies the router view model's observers, which is how the
                // menu is reached; the tile itself opens nothing.
                routerViewModel.getShowStudentVideoMenu().setValue(mediaModel);
            }
        });
    }

    private LiveRoom liveRoom() {
        return routerViewModel.getLiveRoom();
    }

    @Nullable
    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    /** Plays the remote user's media: video into the tile, else audio only behind the placeholder. */
    public void setMediaModelAndPlay(@NonNull IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        localVideo = false;
        // A media model without a user leaves an empty label instead of failing.
        userName.setText(mediaModel.getUser() == null ? "" : mediaModel.getUser().getName());
        if (mediaModel.isVideoOn()) {
            // The video view is created once and reused, so playing a new media id into the same
            // tile does not stack views.
            if (videoView == null) {
                videoView = new LPVideoView(getContext());
                videoLayer.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            liveRoom().getPlayer().playVideo(mediaModel.getMediaId(), videoView);
            placeholder.setVisibility(GONE);
        } else {
            // Dropping the video view when video goes off means the next video-on call builds a
            // fresh one.
            if (videoView != null) {
                videoLayer.removeView(videoView);
                videoView = null;
            }
            // Each call thus picks one of three player calls for the media id: video, audio only,
            // or playAVClose.
            if (mediaModel.isAudioOn()) {
                liveRoom().getPlayer().playAudio(mediaModel.getMediaId());
            } else {
                liveRoom().getPlayer().playAVClose(mediaModel.getMediaId());
            }
            placeholder.setVisibility(VISIBLE);
        }
    }

    public void showUserName(Boolean show) {
        // Boolean.TRUE.equals treats null as false, so a null argument hides the label.
        userName.setVisibility(Boolean.TRUE.equals(show) ? VISIBLE : GONE);
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    /** Publishes the microphone and, with video, the camera previewed in this tile. */
    public void startLocalVideo(Boolean video) {
        // Set first, so taps on the tile are ignored from here on even if it showed a remote user
        // before.
        localVideo = true;
        userName.setText(liveRoom().getCurrentUser().getName());
        LPRecorder recorder = liveRoom().getRecorder();
        // Each recorder step checks the current state first, so calling this again, e.g. to add
        // the camera after audio only, attaches just what is missing and does not publish twice.
        if (!recorder.isPublishing()) {
            recorder.publish();
        }
        if (!recorder.isAudioAttached()) {
            recorder.attachAudio();
        }
        if (Boolean.TRUE.equals(video)) {
            // Like the remote video view, the camera view is created once and kept until
            // stopLocalVideo removes it.
            if (cameraView == null) {
                cameraView = new LPCameraView(getContext());
                videoLayer.addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            recorder.setPreview(cameraView);
            if (!recorder.isVideoAttached()) {
                recorder.attachVideo();
            }
            placeholder.setVisibility(GONE);
        } else {
            // With video false or null only the microphone is published and the placeholder shows.
            placeholder.setVisibility(VISIBLE);
        }
    }

    /** Stops the camera (the microphone stays on). */
    public void stopLocalVideo() {
        LPRecorder recorder = liveRoom().getRecorder();
        // Detaching only when attached means a repeated call skips the recorder.
        if (recorder.isVideoAttached()) {
            recorder.detachVideo();
        }
        // Removing the camera view means the next startLocalVideo(true) creates a new one.
        if (cameraView != null) {
            videoLayer.removeView(cameraView);
            cameraView = null;
        }
        placeholder.setVisibility(VISIBLE);
    }

    /** Stops camera and microphone and the publishing. */
    public void stopLocalAVideo() {
        // Reuses stopLocalVideo for the camera and view cleanup, then detaches audio and stops
        // publishing, the reverse of the order startLocalVideo uses.
        stopLocalVideo();
        LPRecorder recorder = liveRoom().getRecorder();
        if (recorder.isAudioAttached()) {
            recorder.detachAudio();
        }
        recorder.stopPublishing();
    }

    public boolean isVideoAttached() {
        // A remote tile always answers false, whatever the recorder state, since only the local
        // path uses the recorder.
        return localVideo && liveRoom().getRecorder().isVideoAttached();
    }
}
