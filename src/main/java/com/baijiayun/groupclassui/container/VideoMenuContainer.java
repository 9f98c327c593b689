/*
 * Shows at most one floating "more" menu for a video window at a tap position, sized to the
 * features that window has on. addMenu computes the menu width and margins, moves the point back
 * on screen through adjustWindow, and adds the view. Router events, subscribed on each successful
 * join, hide the menu or reposition it. A touch that reaches this container closes any open menu.
 * Whether a menu is open is tracked by the child count, and videoMenuControlModel and
 * menuMoreWindow are non-null only while one is.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.window.video.VideoMenuMoreWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VideoMenuContainer extends BaseLayer {

    private VideoMenuControlModel videoMenuControlModel;
    /**
     * Menu width in dp: 80, 105 or 120, as chosen in addMenu.
     */
    private int menuWidthDp;
    private VideoMenuMoreWindow menuMoreWindow;

    public VideoMenuContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public VideoMenuContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The subscriptions go into the base class's compositeDisposable. Each successful join adds
     * another set.
     */
    private void subscribe() {
        compositeDisposable.add(router.getSubjectByKey(EventKey.HideVideoMenu)
                .ofType(IUserModel.class)
                .subscribe(model -> onHideVideoMenu(model)));
        compositeDisposable.add(router.getSubjectByKey(EventKey.RepositionVideoMenu).subscribe(o -> onRepositionVideoMenu(o)));
        compositeDisposable.add(router.getSubjectByKey(EventKey.StudyRoomSwitch).subscribe(o -> onStudyRoomSwitch(o)));
    }

    /**
     * With a menu open, hiding the menu for the same user id closes it. A different user's hide
     * only repositions the open menu, because the video layout around it has changed.
     */
    private void onHideVideoMenu(IUserModel model) throws Exception {
        if (getChildCount() > 0) {
            if (model.getUserId().equals(videoMenuControlModel.getVideoWindow().getUserId())) {
                removeMenu();
            } else {
                menuMoreWindow.repositionMenu();
            }
        }
    }

    private void onRepositionVideoMenu(Object o) throws Exception{
        if (getChildCount() == 0) {
            return;
        }
        menuMoreWindow.repositionMenu();
    }

    /**
     * Removes the menu unconditionally. removeMenu itself is a no-op when nothing is shown.
     */
    private void onStudyRoomSwitch(Object o) throws Exception {
        removeMenu();
    }

    public void addMenu(VideoMenuControlModel videoMenuControlModel) {
        this.videoMenuControlModel = videoMenuControlModel;
        VideoWindow videoWindow = videoMenuControlModel.getVideoWindow();
        // Width rules: 80dp by default, and 105dp if PPT auth, assist camera, screen share or draw
        // auth is on. Phone-camera attach forces 120dp whichever of the earlier two applied.
        menuWidthDp = 80;
        if (videoWindow.isPPTAuthOn()
                || videoWindow.isAssistCameraOn()
                || videoWindow.isScreenShareOn()
                || videoWindow.isDrawAuthOn())
        {
            menuWidthDp = 105;
        }
        if (router.getLiveRoom().getSpeakQueueVM().enableAttachPhoneCamera()) {
            menuWidthDp = 120;
        }
        menuMoreWindow = new VideoMenuMoreWindow(getContext(), menuWidthDp, videoMenuControlModel);
        View menuMoreView = menuMoreWindow.getView();
        // The view is measured before it is displayed. sizes[1] is its height in pixels and
        // becomes the layout height.
        int[] sizes = DisplayUtils.getUnDisplayViewSize(menuMoreView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DisplayUtils.dip2px(menuMoreView.getContext(), menuWidthDp),
                sizes[1]);
        // Subtracting the menu width puts the menu's right edge at the tap x and its top at the
        // tap y.
        layoutParams.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(menuMoreView.getContext(), menuWidthDp);
        layoutParams.topMargin = videoMenuControlModel.getCurrY();
        menuMoreView.setLayoutParams(layoutParams);
        // When adjustWindow moves the point, the margins are recomputed from it and the corrected
        // point is stored on the video window, relative to that window's position.
        if (adjustWindow(videoMenuControlModel, menuMoreView, menuWidthDp)) {
            layoutParams.leftMargin = videoMenuControlModel.getCurrX() - DisplayUtils.dip2px(menuMoreView.getContext(), menuWidthDp);
            layoutParams.topMargin = videoMenuControlModel.getCurrY();
            videoWindow.currentX = videoMenuControlModel.getCurrX() - videoWindow.getWindowPosition()[0];
            videoWindow.currentY = videoMenuControlModel.getCurrY() - videoWindow.getWindowPosition()[1];
        }
        addView(menuMoreView);
    }
    /**
     * 移动控制栏，防止超出屏幕
     */
    private boolean adjustWindow(VideoMenuControlModel videoMenuControlModel, View bottomMenuView, int windowWidth) {
        boolean justified = false;
        int[] bottomMenuSizes = DisplayUtils.getUnDisplayViewSize(bottomMenuView);
        // top is read before any vertical shift, so the top check always uses the original y.
        int top = videoMenuControlModel.currY;
        //判断上下越界
        int bottomMargin = videoMenuControlModel.currY + bottomMenuSizes[1] - DisplayUtils.getScreenHeight(bottomMenuView.getContext());
        // Both horizontal bounds are offset by half the menu width, in the same way for right and
        // left.
        int right = videoMenuControlModel.currX + bottomMenuSizes[0] / 2 - DisplayUtils.dip2px(bottomMenuView.getContext(), windowWidth * 0.5f);
        int left = videoMenuControlModel.currX - bottomMenuSizes[0] / 2 - DisplayUtils.dip2px(bottomMenuView.getContext(), windowWidth * 0.5f);
        right = right - DisplayUtils.getScreenWidth(bottomMenuView.getContext());
        int compensate = DisplayUtils.dip2px(bottomMenuView.getContext(), 8.0f);
        if (bottomMargin >= 0) {
            videoMenuControlModel.currY -= bottomMargin + compensate;
            justified = true;
        }
        if (right >= 0) {
            videoMenuControlModel.currX -= right + compensate;
            justified = true;
        }
        if (top <= 0) {
            videoMenuControlModel.currY += -top + compensate;
            justified = true;
        }
        if (left <= 0) {
            videoMenuControlModel.currX += -left + compensate;
            justified = true;
        }
        return justified;
    }

    /**
     * Only clears the views and references. Unlike onTouchEvent, it does not call
     * setMenuState(false) on the video window.
     */
    public void removeMenu() {
        if (getChildCount() > 0) {
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (getChildCount() > 0) {
            videoMenuControlModel.getVideoWindow().setMenuState(false);
            removeAllViews();
            videoMenuControlModel = null;
            menuMoreWindow = null;
            handled = true;
        }
        return super.onTouchEvent(event) || handled;
    }

    @Override
    public boolean onRoomStatusChange(boolean joinClassSuccess) {
        if (super.onRoomStatusChange(joinClassSuccess)) {
            if (joinClassSuccess) {
                subscribe();
            }
        }
        return true;
    }
}
