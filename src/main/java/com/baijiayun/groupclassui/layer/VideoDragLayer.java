/*
 * Lets a user pull a video out of its slot, drag it, and drop it either back through a listener or
 * onto the board as a player position. startEnlarge wraps the video in a new, scaled
 * VideoContainerWindow added to this layer. scrollVideo then moves the last child with each touch
 * point, and scrollEndEnlarge ends the drag, so one drag calls them in that order.
 * videoContainerWindows and the layer's children are both indexed by child count, so the two must
 * stay in step.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoDragLayer extends com.baijiayun.groupclassui.layer.BaseLayer {

    private static final String TAG = VideoDragLayer.class.getCanonicalName();

    public interface OnVideoResetListener {
        void onReset(String userId, VideoWindow videoWindow);
    }

    /**
     * Container windows made by startEnlarge, in the order they were added; onDestroy destroys
     * each one and empties the list.
     */
    private List<VideoContainerWindow> videoContainerWindows;

    /**
     * Size of the seat area, where 0 means unset and skips the adjustment in scrollEndEnlarge; the
     * width is used for ONEONONE, the height for other templates.
     */
    private int seatContainerWidth;
    private int seatContainerHeight;

    public VideoDragLayer(@NonNull Context context) {
        super(context);
    }

    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoDragLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init() {
        super.init();
        videoContainerWindows = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoContainerWindows) {
            for (VideoContainerWindow videoContainerWindow : videoContainerWindows) {
                videoContainerWindow.onDestroy();
            }
            videoContainerWindows.clear();
        }
    }

    /**
     * Last touch point seen; scrollVideo moves the video by the difference from it and then stores
     * the new point.
     */
    private float videoOriginX, videoOriginY;

    /**
     * Sizes the copy as the video's measured size times scale and places it by the room's
     * template. Example: a 200x100 video at scale 1.5 becomes 300x150, and in DEFAULT the margins
     * are left - 50 and top - 25, so the bigger box stays centred on the old one.
     */
    public void startEnlarge(float scale, VideoContainerWindow videoWindow, float x, float y) {
        Log.d(TAG, "startEnlarge: " + x + "..." + y);
        this.videoOriginX = x;
        this.videoOriginY = y;
        View videoView = videoWindow.getView();
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        // Detaches videoView from the parent of the inner video's view before the inner video goes
        // into the new container window.
        if (null != videoWindow.getVideoWindow().getView().getParent())
            ((FrameLayout)videoWindow.getVideoWindow().getView().getParent()).removeView(videoView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (videoView.getMeasuredWidth() * scale);
        layoutParams.height = (int) (videoView.getMeasuredHeight() * scale);
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            layoutParams.leftMargin = videoView.getLeft() - (layoutParams.width - videoView.getMeasuredWidth()) / 2;
            layoutParams.topMargin = videoView.getTop() - (layoutParams.height - videoView.getMeasuredHeight()) / 2;
        } else if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // For ONEONONE the left edge is placed as if the video sat against the layer's right
            // edge and then grew around its centre: a 1000-wide layer and a 200-wide video at
            // scale 1.5 give 1000 - 200 - 50 = 750.
            layoutParams.leftMargin = getMeasuredWidth() - videoView.getMeasuredWidth() - (layoutParams.width - videoView.getMeasuredWidth()) / 2;
            layoutParams.topMargin = videoView.getTop() - (layoutParams.height - videoView.getMeasuredHeight()) / 2;
        } else {
            layoutParams.leftMargin = videoView.getLeft() - (layoutParams.width - videoView.getMeasuredWidth()) / 2;
            int[] dragLayerLocation = new int[2];
            VideoDragLayer.this.getLocationOnScreen(dragLayerLocation);
            // Other templates keep the bottom edge fixed: the video's screen offset inside this
            // layer minus the full height growth, e.g. an offset of 400 with height 100 → 150
            // gives 350.
            layoutParams.topMargin = location[1] - dragLayerLocation[1] - (layoutParams.height - videoView.getMeasuredHeight());
        }
        videoView.setLayoutParams(layoutParams);

        VideoContainerWindow smallWindow = new VideoContainerWindow(getContext(), videoWindow.getVideoWindow());
        smallWindow.showScaleIcon(false);
        addWindow(smallWindow, layoutParams);
        videoContainerWindows.add(smallWindow);
    }

    /**
     * Moves the last child by the distance since the previous touch point, then clamps it between
     * 0 and the layer size minus the video size. Example: origin x 100, new x 130, leftMargin 500
     * in a 1000-wide layer with a 300-wide video gives 530, with 700 as the limit.
     */
    public void scrollVideo(float x, float y) {
        Log.d(TAG, "draggingVideo: " + x + "..." + y + "...count=" + getChildCount());
        if (getChildCount() == 0) return;
        View video = getChildAt(getChildCount() - 1);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video.getLayoutParams();
        int deltaX = (int) (x - this.videoOriginX);
        int deltaY = (int) (y - this.videoOriginY);
        layoutParams.leftMargin += deltaX;
        layoutParams.topMargin += deltaY;
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        }
        if (layoutParams.leftMargin > getMeasuredWidth() - video.getMeasuredWidth()) {
            layoutParams.leftMargin = getMeasuredWidth() - video.getMeasuredWidth();
        }
        if (layoutParams.topMargin > getMeasuredHeight() - video.getMeasuredHeight()) {
            layoutParams.topMargin = getMeasuredHeight() - video.getMeasuredHeight();
        }

        video.setLayoutParams(layoutParams);
        this.videoOriginX = x;
        this.videoOriginY = y;
    }

    /**
     * In ONEONONE the copy is sent back when its right edge lies within one scaled video width of
     * the layer's right. In other templates it is sent back when its top is above its own height,
     * and in any template when it has no measured width.
     */
    public void scrollEndEnlarge(float scale) {
        if (getChildCount() == 0) return;
        // Takes the entry at the last child index, which matches the copy scrollVideo moved only
        // while the list and the children stay in step.
        VideoContainerWindow smallWindow = videoContainerWindows.get(getChildCount() - 1);
        boolean needReset = false;
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            if (smallWindow.getView().getRight() > getRight() - (smallWindow.getView().getMeasuredWidth() * scale)) {
                needReset = true;
            }
        } else {
            if (smallWindow.getView().getTop() < smallWindow.getView().getMeasuredHeight()) {
                needReset = true;
            }
        }
        if (0 == smallWindow.getView().getMeasuredWidth()) {
            needReset = true;
        }
        // The listener gets the user id and the inner video window; the copy is removed from the
        // layer and the list only inside the null check.
        if (needReset) {
            if (null != onVideoResetListener) {
                onVideoResetListener.onReset(smallWindow.getVideoWindow().getUserId(), smallWindow.getVideoWindow());
                removeWindow(smallWindow);
                videoContainerWindows.remove(smallWindow);
                Log.d(TAG, "scrollEndEnlarge: reset video...video count =" + getChildCount());
            }
        } else {
            removeWindow(smallWindow);
            videoContainerWindows.remove(smallWindow);
            // Board player positions shared through the router; the set may be null before the
            // first drop.
            Set<LPPlayerViewUpdateModel.PlayerPosition> all = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);

            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.ADD;
            model.id = FECompatUtil.getIOSMediaIdFromMediaId(smallWindow.getVideoWindow().getMediaId());
            model.mediaId = model.id;
            LPPlayerViewUpdateModel.PlayerPosition player = new LPPlayerViewUpdateModel.PlayerPosition();
            int parentWidth = getMeasuredWidth();
            int parentHeight = getMeasuredHeight();
            int left = smallWindow.getView().getLeft();
            int top = smallWindow.getView().getTop();
            int videoWidth = smallWindow.getVideoWindow().getView().getMeasuredWidth();
            int videoHeight = smallWindow.getVideoWindow().getView().getMeasuredHeight();
            // Pulls the position back so the scaled box ends at the layer's right and bottom
            // coordinates.
            if (left + videoWidth * scale > getRight()) {
                left = (int) (getRight() - videoWidth * scale);
            }
            if (top + videoHeight * scale > getBottom()) {
                top = (int) (getBottom() - videoHeight * scale);
            }
            // Positions are made relative to the area outside the seats. ONEONONE takes the seat
            // width off the width. Other templates take the seat height off the height and shift
            // top up by it, so y counts from below the seat strip.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                if (seatContainerWidth != 0) {
                    parentWidth -= seatContainerWidth;
                }
            } else {
                if (seatContainerHeight != 0) {
                    parentHeight -= seatContainerHeight;
                    top -= seatContainerHeight;
                }
            }

            player.id = model.id;
            // Sizes and positions go out as fractions of that area, as strings. Example: a
            // 200-wide video at scale 1.5 in a 1000-wide area gives width 0.3, and left 250 gives
            // x 0.25.
            player.width = String.valueOf((videoWidth * scale) / parentWidth);
            player.height = String.valueOf((videoHeight * scale) / parentHeight);
            player.x = String.valueOf(left * 1.0f / parentWidth);
            player.y = String.valueOf(top * 1.0f / parentHeight);
            if (null == all) {
                all = new HashSet<>();
            }
            all.add(player);
            // The set is stored back, so each drop adds to the positions of earlier drops, and the
            // whole set goes with the update request.
            router.setObjectByKey(EventKey.AllPlayerViewList, all);
            model.all = all;
            router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);

            Log.d(TAG, "scrollEndEnlarge: join to blackboard...video count=" + getChildCount());
        }
    }

    private OnVideoResetListener onVideoResetListener;

    public void setOnVideoResetListener(OnVideoResetListener onVideoResetListener) {
        this.onVideoResetListener = onVideoResetListener;
    }

    public void setSeatContainerHeight(int seatContainerHeight) {
        this.seatContainerHeight = seatContainerHeight;
    }

    public void setSeatContainerWidth(int seatContainerWidth) {
        this.seatContainerWidth = seatContainerWidth;
    }
}
