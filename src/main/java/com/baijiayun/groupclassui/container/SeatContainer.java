/*
 * Holds the seat layer, which draws participant seats, and a VideoDragLayer that the seat layer is
 * given. initVideo builds both. After layout, it passes this container's measured width
 * (one-on-one template) or height (other templates) to the drag layer. switchLayoutMode rewrites
 * this view's ConstraintLayout constraints to hide or show the seat area. A failed join or
 * onDestroy calls release, which destroys both layers.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class SeatContainer extends BaseLayer implements VideoContainerListener{

    private final String TAG = SeatContainer.class.getCanonicalName();
    private SeatLayer seatLayer;
    /**
     * Created in initVideo and shared with seatLayer. It is also exposed through getVideoDragLayer
     * for VideoContainerListener callers.
     */
    private VideoDragLayer videoDragLayer;

    public SeatContainer(@NonNull Context context) {
        super(context);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * getMeasuredWidth is 0 before the first measure pass, so this runs from a posted callback.
     */
    private void syncVideoDragWidth() {
        if (videoDragLayer != null) {
            videoDragLayer.setSeatContainerWidth(getMeasuredWidth());
        }
    }

    private void syncVideoDragHeight() {
        if (videoDragLayer != null) {
            videoDragLayer.setSeatContainerHeight(getMeasuredHeight());
        }
    }

    @Override
    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }

    @Override
    public void initVideo() {
        seatLayer = new SeatLayer(getContext());
        videoDragLayer = new VideoDragLayer(getContext());
        seatLayer.setVideoDragLayer(videoDragLayer);
        // post defers the sync until after the pending layout pass, so the measured size is real.
        // One-on-one tracks width and every other template tracks height.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            post(() -> syncVideoDragWidth()) ;
        } else {
            post(() -> syncVideoDragHeight());
        }
        addView(seatLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public boolean onRoomStatusChange(boolean joinClassSuccess) {
        // Only a failed join releases here. A successful join builds nothing, and the seats are
        // created when initVideo is called.
        if (super.onRoomStatusChange(joinClassSuccess)) {
            if (!joinClassSuccess) {
                release();
            }
        }
        return true;
    }

    @Override
    public void release() {
        if (videoDragLayer != null) {
            videoDragLayer.onDestroy();
        }

        if (seatLayer != null) {
            removeAndDestroy(seatLayer);
        }
    }

    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode LPStudyRoomMode) {

    }

    @Override
    public void switchLayoutMode(boolean hide) {
        seatLayer.switchLayoutMode(hide);
        // Casting the layout params means the parent must be a ConstraintLayout. In these
        // constraint fields, -1 is UNSET and 0 is the parent id.
        ConstraintLayout.LayoutParams proportionLayoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (hide) {
            // Hiding in the DEFAULT template anchors this view's bottom to the top of the sync
            // container and drops its parent-bottom constraint. Other templates pin the view below
            // the status bar, to the parent's bottom and start, and clear the background to
            // transparent.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                proportionLayoutParams.bottomToTop = R.id.activity_group_class_sync_container;
                proportionLayoutParams.bottomToBottom = -1;
            } else {
                proportionLayoutParams.topToBottom = R.id.activity_group_class_status_bar_container;
                proportionLayoutParams.bottomToBottom = 0;
                proportionLayoutParams.startToStart = 0;
                setBackgroundColor(0);
            }
        } else {
            // Showing reverses the anchor for each template. DEFAULT goes back to the parent's
            // bottom, and the others attach their top to the parent's top.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                proportionLayoutParams.bottomToTop = -1;
                proportionLayoutParams.bottomToBottom = 0;
            } else {
                proportionLayoutParams.topToBottom = -1;
                proportionLayoutParams.topToTop = 0;
            }
        }
        // Re-setting the params makes the parent apply the changed constraints.
        setLayoutParams(proportionLayoutParams);
    }
}
