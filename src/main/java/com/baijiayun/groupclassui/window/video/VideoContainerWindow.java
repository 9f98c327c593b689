/*
 * Holds one user's video view in a titled frame and switches it between the live video, a
 * placeholder shown while that video is on the board, and a resume button. When the frame is bound
 * to a seat, a teacher or assistant can drag the video out: onTouchEvent tracks the finger and
 * hands the gesture to the seat layer's VideoDragLayer. showPlaceholder and backToSeat flip
 * joinedBlackboard, which also switches that dragging off and on, and backToSeat re-attaches the
 * video. The resume button posts the id of every player in the room's list to CloseVideoWindow
 * through the router.
 */
package com.baijiayun.groupclassui.window.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.ArrayList;

/**
 * The frame of one user's {@link VideoWindow}: on a seat (SeatLayer) or on the board
 * (SyncContainer's video layer, {@code inSync}). While the video is on the board its seat shows a
 * placeholder until {@link #backToSeat}; the teacher's own seat shows a resume button that sends
 * every board video back to its seat.
 */
public class VideoContainerWindow extends BaseTitledWindow {

    private VideoWindow videoWindow;
    private IMediaModel mediaModel;
    private SeatLayer seatLayer;
    private boolean joinedBlackboard;
    private TextView placeholder;
    private TextView resumeButton;

    public VideoContainerWindow(Context context, VideoWindow videoWindow) {
        // Defaults to a seat frame, which cannot be scaled.
        this(context, videoWindow, false);
    }

    public VideoContainerWindow(Context context, VideoWindow videoWindow, boolean inSync) {
        super(context);
        this.videoWindow = videoWindow;
        // Only a frame on the board can be scaled.
        setCanScale(inSync);
        hideContentMask();
        // Uses placeholder and resumeButton, so onCreateContentView must already have run.
        attachVideo();
    }

    @Override
    public void onCreateTopView(Context context) {
    }

    @Override
    public void onCreateContentView(Context context) {
        placeholder = new TextView(context);
        placeholder.setText("On the board");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setVisibility(View.GONE);
        resumeButton = new TextView(context);
        resumeButton.setText("Resume");
        resumeButton.setBackgroundColor(0xFF1E88E5);
        resumeButton.setTextColor(Color.WHITE);
        resumeButton.setVisibility(View.GONE);
        resumeButton.setOnClickListener(v -> resumeAllToSeats());
    }

    @Override
    public void onCreateFooterView(Context context) {
    }

    private void attachVideo() {
        View video = videoWindow.getView();
        // A view has only one parent at a time, so the video leaves its previous container before
        // it is added here.
        if (video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);
        }
        // Clears everything, then re-adds the children in drawing order: the video, the
        // placeholder over it, and the resume button centred on top.
        rlContentContainer.removeAllViews();
        rlContentContainer.addView(video, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlContentContainer.addView(placeholder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlContentContainer.addView(resumeButton, lp);
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public IMediaModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(IMediaModel mediaModel) {
        this.mediaModel = mediaModel;
        // The video view follows the new media model's state.
        videoWindow.changeVideoState(mediaModel);
    }

    /** The seat layer the frame sits in: the staff may drag its video out onto the board. */
    public void bindToSeat(SeatLayer seatLayer) {
        this.seatLayer = seatLayer;
    }

    // A seat's video dragged by the staff: a larger copy follows the finger over the seats and the
    // board (the seat layer's VideoDragLayer) and is dropped on the board or back on its seat.
    private static final float DRAG_SCALE = 1.2f;
    /**
     * Set once the finger passes the touch slop; until then the touch may still be a tap.
     */
    private boolean draggingOut;
    private float downX, downY;

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        VideoDragLayer dragLayer = seatLayer == null ? null : seatLayer.getDragLayer();
        // Only staff may drag, only from a seat with a drag layer, and not while the video is
        // already on the board; every other touch goes to the base window.
        if (dragLayer == null || joinedBlackboard || iRouter == null || !iRouter.getLiveRoom().isTeacherOrAssistant()) {
            return super.onTouchEvent(v, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the drag crosses both the seats and the
                // board.
                downX = event.getRawX();
                downY = event.getRawY();
                draggingOut = false;
                // Returning true for every action keeps the rest of the gesture coming to this
                // handler.
                return true;
            case MotionEvent.ACTION_MOVE:
                // e.g. with a slop of 24 px, a move of 15 px right and 20 px down is 25 px away
                // and starts the drag, with the enlarged copy starting from the down point.
                if (!draggingOut && Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
                        > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    draggingOut = true;
                    dragLayer.startEnlarge(DRAG_SCALE, this, downX, downY);
                }
                if (draggingOut) {
                    dragLayer.scrollVideo(event.getRawX(), event.getRawY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingOut) {
                    draggingOut = false;
                    // The drag layer decides where the copy lands.
                    dragLayer.scrollEndEnlarge(DRAG_SCALE);
                } else {
                    // Not a drag: the video's own tap (its menu) gets the end of the touch.
                    videoWindow.getView().dispatchTouchEvent(event);
                }
                return true;
            default:
                return true;
        }
    }

    /** The video went to the board: the seat keeps a placeholder. */
    public void showPlaceholder() {
        // Also blocks dragging in onTouchEvent until backToSeat.
        joinedBlackboard = true;
        placeholder.setVisibility(View.VISIBLE);
        // Keeps the placeholder above the video in the container.
        placeholder.bringToFront();
    }

    public boolean isJoinedBlackboard() {
        return joinedBlackboard;
    }

    /** The video came back from the board: it shows on its seat again. */
    public void backToSeat(VideoWindow videoWindow) {
        // The window passed in may not be the one held before, so the field is replaced before the
        // video is re-attached.
        this.videoWindow = videoWindow;
        joinedBlackboard = false;
        placeholder.setVisibility(View.GONE);
        attachVideo();
    }

    public void showResumeButton() {
        resumeButton.setVisibility(View.VISIBLE);
        // Drawn above both the placeholder and the video.
        resumeButton.bringToFront();
    }

    public void hideResumeButton() {
        resumeButton.setVisibility(View.GONE);
    }

    private void resumeAllToSeats() {
        // Iterates over a copy, so changes to the set while CloseVideoWindow is handled do not
        // disturb the loop.
        for (LPPlayerViewUpdateModel.PlayerPosition position : new ArrayList<>(iRouter.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class))) {
            iRouter.getSubjectByKey(EventKey.CloseVideoWindow).onNext(position.id);
        }
    }

    /** The corner handle that scales the frame (hidden for a dragged copy). */
    public void showScaleIcon(boolean show) {
        ivScale.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a seat layer, onTouchEvent falls back to the base handling.
        seatLayer = null;
    }
}
