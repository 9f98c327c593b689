package com.baijiayun.groupclassui.container;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import bv.c_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Layer that keeps the synced class windows (PPT, small blackboards, videos, media player, web
 * pages, toolbox) and tells the room about local window changes. Positions it sends are fractions
 * of this container's width and height.
 */
public class SyncContainer extends BaseLayer {

    private VideoLayer videoLayer;
    private BaseLayer toolBoxLayer;

    private BrowserWindow browserWindow;
    private ResponderRobButton responderRobButton;
    private View responderPrepareView;
    public c_2 responderButtonDisposable;
    public c_2 responderIntervalDisposable;

    private BaseWindow studentAnswererWindow, teacherAnswererWindow;
    private BaseWindow rollCallWindow, adminRollCallWindow;

    private PPTTabLayer pptTabLayer;

    private BaseWindow studentTimerWindow, teacherTimerWindow;
    /**
     * Set only when the teacher timer is destroyed, so the values outlive the window that produced
     * them.
     */
    private long[] lastTimerSetting;
    private PointF lastTimerPosition;

    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;

    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;

    private ShapePaint shapePaint;

    private MediaCoursewarePlayerWindow mediaPlayerWindow;
    /**
     * Web page entries that the BrowserWindow branch of syncWindowState edits in place and sends
     * back as a whole list.
     */
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();

    /**
     * Sends a "normal" state for the given window. Each branch resets max on the matching entry
     * and sends the whole list, not only that entry. If no entry matches the window's id, nothing
     * is sent.
     */
    private void syncWindowState(Object windowObject) throws Exception {
        if (windowObject instanceof PPTWindow) {
            updateToolbarWindow();
            pptTabLayer.show(false);
            PPTWindow pptWindow = (PPTWindow) windowObject;
            // A preview PPT that the user opened locally only restores local caches and comes to
            // the front. Nothing is sent for it.
            if (pptWindow.isPreviewPPT() && !pptWindow.isReceiveOrder()) {//预览PPT
                backToNormalCache();
                pptWindow.bringToForeground();
                return;
            }
            BaseTitledWindow window = (BaseTitledWindow) windowObject;
            String docId = window.getId();
            // A window that changed because of a received order is not sent back to the room.
            if (window.isReceiveOrder()) {
                return;
            }
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                return;
            }
            List<LPDocViewElementModel> all = getAllDocList();
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = docId;
            model.action = "normal";
            // The model is already built here, but with no known doc entries nothing is sent.
            if (all == null || all.isEmpty()) {
                return;
            }
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(model.docId)) {
                    element.max = 0;
                    // The receiver gets every entry, including the one just reset to max 0.
                    model.all = all;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
                    break;
                }
            }
        }


        if (windowObject instanceof SmallBlackboardWindow) {
            updateToolbarWindow();
            if (router.getLiveRoom().isTeacherOrAssistant()) {
                LPDocViewUpdateModel model = new LPDocViewUpdateModel();
                model.docId = ((SmallBlackboardWindow) windowObject).getId();
                model.action = "normal";
                List<LPDocViewElementModel> all = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
                if (all == null || all.isEmpty()) {
                    return;
                }
                for (LPDocViewElementModel element : all) {
                    if (element.docId.equals(model.docId)) {
                        element.max = 0;
                        model.all = all;
                        router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(model);
                        break;
                    }
                }
            }
        }

        if (windowObject instanceof MediaCoursewarePlayerWindow) {
            LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
            // The media player is keyed by the current user's Media source id in iOS form.
            // removeMediaPlayerWindow builds the same id.
            lpPlayerViewUpdateModel.id = FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue()));
            lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.NORMAL;
            Set<LPPlayerViewUpdateModel.PlayerPosition> set = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            for (LPPlayerViewUpdateModel.PlayerPosition position : set) {
                if (position.id.equals(lpPlayerViewUpdateModel.id)) {
                    position.max = 0;
                    lpPlayerViewUpdateModel.all = set;
                    router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
                    break;
                }
            }
        }

        if (windowObject instanceof VideoWindow) {
            Set<LPPlayerViewUpdateModel.PlayerPosition> playerPositions = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.NORMAL;
            VideoWindow videoWindow = (VideoWindow) windowObject;
            model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(videoWindow.getMediaId());
            model.id = model.mediaId;
            for (LPPlayerViewUpdateModel.PlayerPosition position : playerPositions) {
                if (position.id.equals(model.id)) {
                    position.max = 0;
                    model.all = playerPositions;
                    router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
                    break;
                }
            }

        }

        if (windowObject instanceof BrowserWindow) {
            //同步 normal
            BrowserWindow window = (BrowserWindow) windowObject;
            if (window.isReceiveOrder()) {
                return;
            }
            // Browser updates are sent only for pages already listed in webpageUpdateModeList.
            if (webpageUpdateModeList.isEmpty()) {
                return;
            }
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.action = "normal";
            model.docId = window.getId();
            model.userId = router.getLiveRoom().getCurrentUser().getUserId();

            for (LPDocViewElementModel it : webpageUpdateModeList) {
                if (TextUtils.equals(it.docId, model.docId)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) window.getLayoutParamsSmall();
                    it.max = 0;
                    // Stored as fractions of this container. Example: params.width 400 in a 1600
                    // px wide container gives "0.25".
                    it.width = String.valueOf(params.width / (float) getWidth());
                    it.height = String.valueOf(params.height / (float) getHeight());
                    it.x = String.valueOf(params.leftMargin / (float) getWidth());
                    it.y = String.valueOf(params.topMargin / (float) getHeight());
                    model.all = webpageUpdateModeList;
                    router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(model);
                    break;
                }
            }
        }
    }

    /**
     * Removes at most one existing Media video window, the first one found. The removal happens
     * before the dialog appears, so choosing cancel does not bring it back.
     */
    private void checkMediaConflictAndPlay(LPMediaCoursewareModel model) throws Exception {
        boolean isConflict = false;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            LPConstants.MediaSourceType type = LPMediaIdUtils.getMediaSourceType(videoContainerWindow.getVideoWindow().getMediaId());
            if (type == LPConstants.MediaSourceType.Media) {
                videoLayer.removeWindow(videoContainerWindow);
                // Removing from the ConcurrentLinkedQueue while iterating it does not throw, and
                // the loop ends right after.
                videoWindows.remove(videoContainerWindow);
                videoContainerWindow.onDestroy();
                isConflict = true;
            }
            if (isConflict) {
                break;
            }
        }

        if (isConflict) {
            // 弹出可替换的 dialog
            CommonDialog commonDialog = new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Blue);
            commonDialog.setMainDisplayText(getContext().getString(R.string.bjy_group_play_media_conflict_tips));
            commonDialog.setSubtitleDisplayText(getContext().getString(R.string.bjy_group_play_media_conflict_detail));
            commonDialog.setPositive(getContext().getString(R.string.bjysc_confirm), (dialog, which) -> {
                confirmPlayMediaCourseware(model, dialog, which);
            });
            commonDialog.setNegative(getContext().getString(R.string.bjysc_cancel), (dialog, which) -> {
                dialog.dismiss();
            });
            commonDialog.show();
        } else {
            startPlayMediaCourseware(model);
        }
    }

    private void calculateWritingBoardRatio(int width, int height) {
        // Posted, so the update runs later on the UI thread instead of inside the caller.
        post(() -> updateWritingBoardRatio(width, height));
    }

    private void cancelResponder() {
        // The prepare view is removed only while it is attached.
        if (responderPrepareView != null && responderPrepareView.getParent() != null) {
            toolBoxLayer.removeView(responderPrepareView);
        }
        LPRxUtils.dispose(responderIntervalDisposable);
        RxUtil.dispose(responderButtonDisposable);
    }

    private void checkExistTopPreviewPPTWindow() {
        // A full screen window takes precedence over a max screen one. Only a preview PPT adds to
        // the caches.
        PPTWindow fullScreenPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxScreenPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow topPreviewPPTWindow = null;
        if (fullScreenPPTWindow != null) {
            topPreviewPPTWindow = fullScreenPPTWindow;
        } else if (maxScreenPPTWindow != null) {
            topPreviewPPTWindow = maxScreenPPTWindow;
        }

        if (topPreviewPPTWindow != null && topPreviewPPTWindow.isPreviewPPT()) {
            if (topPreviewPPTWindow.isMaxInFull()) {
                addToFullCache();
            } else if (topPreviewPPTWindow.isMaxInSync()) {
                addToMaxCache();
            }
            if (router.getLiveRoom().isTeacherOrAssistant()) {
                pptTabLayer.refreshTabs();
            }
        }
    }


    /**
     * Returns false for a null element or an empty doc list. Docs whose docId is null never match.
     */
    private boolean checkStoreContainsPPT(LPDocViewElementModel element) {
        List<LPDocListViewModel.DocModel> allDocList = router.getLiveRoom().getDocListVM().getDocList();
        if (allDocList == null || allDocList.size() == 0) {
            return false;
        }
        if (element == null) {
            return false;
        }
        for (LPDocListViewModel.DocModel it : allDocList) {
            if (it.docId != null && it.docId.equals(element.docId)) {
                return true;
            }
        }
        return false;
    }

    private void clearPPTWindows() {
        if (pptWindows != null) {
            for (PPTWindow w : pptWindows) {
                w.onDestroy();
            }
            pptWindows.clear();
        }
        // Runs even when pptWindows is null.
        refreshPPTWindowCache();
    }

    private void clearVideoWindows() {
        if (videoWindows != null) {
            for (VideoContainerWindow w : videoWindows) {
                w.onDestroy();
            }
            videoWindows.clear();
        }
    }


    private boolean containsSbb(String sbbId) {
        if (smallBlackboardWindows == null || smallBlackboardWindows.isEmpty()) {
            return false;
        }
        for (SmallBlackboardWindow w : smallBlackboardWindows) {
            // TextUtils.equals accepts nulls, so a null sbbId matches a window whose id is null.
            if (TextUtils.equals(sbbId, w.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a List<DrawLineMode> with at least one element, and reads only the first one. NONE
     * still switches to ShapeMode, hides the title footer and disables blackboard scrolling. It
     * does not change the shape type or turn off text and laser drawing.
     */
    private void applyDrawLineMode(Object o) throws Exception {
        List<DrawLineMode> list = (List<DrawLineMode>) o;
        DrawLineMode mode = list.get(0);
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        if (mode != DrawLineMode.NONE) {
            if (mode == DrawLineMode.MARKER_MODE) {
                shapePaint.setShapeType(BaseUIConstant.SelectSrc.Marker, LPConstants.ShapeType.MarkerDoodle);
            } else {
                shapePaint.setShapeType(BaseUIConstant.SelectSrc.Brush, LPConstants.ShapeType.Doodle);
            }
            router.getSubjectByKey(EventKey.DrawTextEnable).onNext(false);
            router.getSubjectByKey(EventKey.LaserDrawEnable).onNext(false);
        }
        hideTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
    }

    private void onSbbCloseWindow(SbbCloseWindowEvent event) throws Exception {
        // The local view is removed whether or not a broadcast follows.
        removeAndDestroyBlackboardView(event.windowId);
        LPLogger.d("yjm", "sbbCloseWindow " + event.windowId + ", broadcast=" + event.shouldSendBroadcast);
        if (event.shouldSendBroadcast) {
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = event.windowId;
            // For "remove", the list that is sent no longer contains the closed window's entry.
            model.action = "remove";
            if (router.getValueByKey(EventKey.AllSnippetViewList, ArrayList.class) == null) {
                return;
            }
            List<LPDocViewElementModel> all = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(event.windowId)) {
                    // The loop stops right after the removal, so iteration never continues over
                    // the changed list.
                    all.remove(element);
                    model.all = all;
                    router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(model);
                    break;
                }
            }
        }
    }

    private void destroyStudentAnswerer() {
        destroyToolBoxWindow(studentAnswererWindow);
        studentAnswererWindow = null;
    }

    private void destroyStudentTimer() {
        if (studentTimerWindow != null) {
            // The position is read before destroyToolBoxWindow removes and destroys the window.
            lastTimerPosition = new PointF(studentTimerWindow.getView().getX(), studentTimerWindow.getView().getY());
        }
        destroyToolBoxWindow(studentTimerWindow);
        studentTimerWindow = null;
    }

    private void destroyTeacherAnswerer() {
        destroyToolBoxWindow(teacherAnswererWindow);
        teacherAnswererWindow = null;
    }

    private void destroyTeacherTimer() {
        if (teacherTimerWindow != null) {
            lastTimerPosition = new PointF(teacherTimerWindow.getView().getX(), teacherTimerWindow.getView().getY());
            // The teacher timer also keeps its setting, in addition to its position.
            lastTimerSetting = ((TeacherTimerWindow) teacherTimerWindow).getLastTimerSetting();
        }
        destroyToolBoxWindow(teacherTimerWindow);
        teacherTimerWindow = null;
    }

    /**
     * Each destroy helper also clears its field, so calling this twice is harmless for those
     * windows.
     */
    private void destroyToolBox() {
        destroyTeacherTimer();
        destroyStudentTimer();
        destroyTeacherAnswerer();
        destroyStudentAnswerer();
        removeGroupAwardWindow();

        if (browserWindow != null) {
            browserWindow.onDestroy();
            browserWindow = null;
        }

        cancelResponder();
        if (responderRobButton != null) {
            toolBoxLayer.removeView(responderRobButton);
        }
    }

    private void destroyToolBoxWindow(BaseWindow window) {
        if (window != null) {
            toolBoxLayer.removeWindow(window);
            window.onDestroy();
        }
    }

    /**
     * Only detaches the window from the toolbox layer and clears the field. onDestroy is not
     * called here, unlike destroyToolBoxWindow.
     */
    private void dismissAdminRollCallWindow() {
        if (adminRollCallWindow != null) {
            toolBoxLayer.removeWindow(adminRollCallWindow);
            adminRollCallWindow = null;
        }
    }

    private void dismissRollCallWindow() {
        if (rollCallWindow != null) {
            toolBoxLayer.removeWindow(rollCallWindow);
            rollCallWindow = null;
        }
    }

    /**
     * Docks the matching small blackboard at the bottom left as a 120 x 30 dp bar, above the
     * navigation bar plus the bottom menu margin. The context must be an AppCompatActivity because
     * of the cast.
     */
    private void layoutSmallBlackboardWindow(BaseTitledWindow window) throws Exception {
        if (window instanceof SmallBlackboardWindow) {
            for (SmallBlackboardWindow sw : smallBlackboardWindows) {
                if (sw.getId().equals(window.getId())) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 120.0F), DisplayUtils.dip2px(getContext(), 30.0F));
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.bottomMargin = (int) (DisplayUtils.getNavigationBarHeight((AppCompatActivity) getContext()) + getContext().getResources().getDimension(R.dimen.bjysc_bottom_menu_window_margin_bottom));
                    params.leftMargin = DisplayUtils.dip2px(getContext(), 10.0F);
                    if (sw.getView() != null) {
                        sw.getView().setLayoutParams(params);
                    }
                    break;
                }
            }
        }
    }

    private void fillPPTPositionInfo(LaserShapeLayer.PositionInfo info) {
        if (pptWindows == null) {
            return;
        }
        // A full screen window always sets isFull. A sync max window fills info only while no full
        // screen window has been seen yet. A full screen window that comes later in the queue
        // overwrites what it wrote.
        for (PPTWindow w : getPPTWindows()) {
            if (w.isMaxInFull()) {
                info.isFull = true;
                w.getPPTView().getPPTPagePositionInfo(info);
            } else if (w.isMaxInSync() && !info.isFull) {
                w.getPPTView().getPPTPagePositionInfo(info);
            }
        }
    }

    private void removeMediaPlayerWindow(Boolean bean) throws Exception {
        if (mediaPlayerWindow != null) {
            videoLayer.removeWindow(mediaPlayerWindow);
            mediaPlayerWindow.onDestroy();
            mediaPlayerWindow = null;
            // Only runs while a media player window exists, so the room is not asked twice.
            requestVideoWindowRemove(FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue())));
        }
    }

    /**
     * Sends "reposition" for a snippet. Nothing happens for a null docId, an empty list, or an
     * action other than "move" or "scale".
     */
    private void updateSnippetViewGeometry(Tuple tuple) throws Exception {
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = tuple.docId;
        model.action = "reposition";
        List<LPDocViewElementModel> all = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
        if (tuple.docId == null || all == null || all.isEmpty()) {
            return;
        }
        if (tuple.action.equals("move")) {
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(tuple.docId)) {
                    // For a move, the tuple's width and height fields carry the new position,
                    // stored as fractions of this container in x and y.
                    element.x = String.valueOf(tuple.width / (float) getWidth());
                    element.y = String.valueOf(tuple.height / (float) getHeight());
                    model.all = all;
                    router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(model);
                    break;
                }
            }
        } else if (tuple.action.equals("scale")) {
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(tuple.docId)) {
                    element.width = String.valueOf(tuple.width / (float) getWidth());
                    element.height = String.valueOf(tuple.height / (float) getHeight());
                    model.all = all;
                    router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(model);
                    break;
                }
            }
        }
    }
}
