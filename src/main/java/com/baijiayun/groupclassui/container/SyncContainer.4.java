package com.baijiayun.groupclassui.container;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel.PlayerPosition;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;

import annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncContainer extends BaseLayer {

    private final Set<IUserModel> sbbAllUserSet = new HashSet<>();
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    private VideoLayer videoLayer;
    private PPTTabLayer pptTabLayer;
    private BaseLayer browserLayer;
    private BrowserWindow browserWindow;
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();
    private BaseTitledWindow maximumWindow;
    private Boolean isCheckNotRemind = false;

    /**
     * Receives either a window that was just maximized or a Boolean, and turns a maximize into a
     * "max" request for the other clients. A Boolean resets the maximized PPT window's sync state
     * locally and sends nothing.
     */
    private void syncMaximizedWindow(Object windowObj) throws Exception {
        updateToolbarWindow();
        if (windowObj instanceof BaseTitledWindow) {
            maximumWindow = ((BaseTitledWindow) windowObj);
            maximumWindow.bringToForeground();
            if (windowObj instanceof PPTWindow) {
                pptTabLayer.show(true);
                pptTabLayer.refreshTabs();
                pptTabLayer.refreshBtn(false);
                PPTWindow pptWindow = (PPTWindow) windowObj;
                // Preview PPT windows only update the local max cache and are never broadcast.
                if (pptWindow.getId().contains("_preview")) {
                    addToMaxCache();
                    return;
                }
                // Only a teacher or assistant broadcasts maximize changes. Other roles change only
                // their local view.
                if (!router.getLiveRoom().isTeacherOrAssistant()) {
                    return;
                }
                // 同步
                String docId = maximumWindow.getId();
                // A window maximized by a received order is not sent back out, so the change does
                // not bounce between clients.
                if (maximumWindow.isReceiveOrder()) {
                    return;
                }
                List<LPDocViewElementModel> docList = getAllDocList();
                LPDocViewUpdateModel model = new LPDocViewUpdateModel();
                model.docId = docId;
                model.action = "max";
                if (docList == null || docList.isEmpty()) {
                    return;
                }
                // The whole list is sent with max=1 set on the matching entry. If the docId is not
                // in the list, nothing is sent.
                for (LPDocViewElementModel docModel : docList) {
                    if (docModel.docId.equals(model.docId)) {
                        docModel.max = 1;
                        model.all = docList;
                        router.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
                        break;
                    }
                }
            }
            if (windowObj instanceof SmallBlackboardWindow) {
                if (!router.getLiveRoom().isTeacherOrAssistant()) {
                    return;
                }
                // 同步小黑板
                LPDocViewUpdateModel model = new LPDocViewUpdateModel();
                model.docId = maximumWindow.getId();
                model.action = "max";
                List<LPDocViewElementModel> all = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
                if (all == null || all.isEmpty()) {
                    return;
                }
                for (LPDocViewElementModel viewModel : all) {
                    if (viewModel.docId.equals(model.docId)) {
                        viewModel.max = 1;
                        model.all = all;
                        router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(model);
                        break;
                    }
                }
            }

            if (windowObj instanceof MediaCoursewarePlayerWindow) {
                Set<PlayerPosition> all = router.getSetByKey(EventKey.AllPlayerViewList, PlayerPosition.class);

                LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
                model.action = LPConstants.LPPlayerAction.MAX;
                // The media player is keyed by the current user's id with the Media source type,
                // converted to the iOS id form that the player view list uses.
                model.id = model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue()));

                for (PlayerPosition album : all) {
                    if (album.id.equals(model.id)) {
                        album.max = 1;
                        model.all = all;
                        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
                        break;
                    }
                }

            }
            return;
        }
        if (windowObj instanceof Boolean) {
            if (maximumWindow instanceof PPTWindow) {
                ((PPTWindow) this.maximumWindow).resetInSync(false);
            }
            return;
        }
        if (windowObj instanceof VideoWindow) {

            Set<PlayerPosition> all = router.getSetByKey(EventKey.AllPlayerViewList, PlayerPosition.class);

            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.MAX;
            // The window's media id is converted to the same iOS form before it is compared with
            // the list ids.
            model.id = model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(((VideoWindow) windowObj).getMediaId());

            for (PlayerPosition album : all) {
                if (album.id.equals(model.id)) {
                    album.max = 1;
                    model.all = all;
                    router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
                    break;
                }
            }
            return;
        }
        if (windowObj instanceof BrowserWindow) {
            BrowserWindow bw = ((BrowserWindow) windowObj);
            if (bw.isReceiveOrder()) {
                return;
            }
            // With no known webpage layout there is no list to send, so the maximize stays local.
            if (webpageUpdateModeList.isEmpty()) {
                return;
            }
            String docId = bw.getId();
            LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
            lpDocViewUpdateModel.docId = docId;
            lpDocViewUpdateModel.userId = router.getLiveRoom().getCurrentUser().getUserId();
            lpDocViewUpdateModel.action = "max";

            for (LPDocViewElementModel elementModel : webpageUpdateModeList) {
                if (TextUtils.equals(elementModel.docId, lpDocViewUpdateModel.docId)) {
                    elementModel.max = 1;
                    lpDocViewUpdateModel.all = webpageUpdateModeList;
                    router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(lpDocViewUpdateModel);
                    break;
                }
            }
        }
    }

    private void backToNormalWebpage() {
        if (browserWindow == null) {
            return;
        }
        // The receive-order flag is set before the reset. When syncMaximizedWindow sees a
        // BrowserWindow with this flag, it returns without broadcasting.
        if (browserWindow.isMaxInFull()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.resetInFull();
        } else if (browserWindow.isMaxInSync()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.resetInSync();
        }
    }

    /**
     * Adds a floating video window for a remote player view update. Only one window per media id
     * is kept, so a repeated update for the same media is ignored.
     */
    private void addVideoWindow(PlayerViewActionModel playerViewActionModel) {
        if (router == null) {
            return;
        }
        boolean videoWindowIsExist = false;
        LPPlayerViewUpdateModel playerViewUpdateModel = playerViewActionModel.getLpPlayerViewUpdateModel();
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(playerViewUpdateModel.id);
        if (playerViewUpdateModel.all.isEmpty()) {
            return;
        }
        for (VideoContainerWindow window : videoWindows) {
            if (window.getVideoWindow().getMediaId().equals(mediaId)) {
                videoWindowIsExist = true;
                break;
            }
        }
        if (videoWindowIsExist) {
            return;
        }
        VideoWindow videoWindow = playerViewActionModel.getVideoContainerWindow();
        if (videoWindow.isDestroyed()) {
            return;
        }
        videoWindow.setRemoteVideoStreamType(BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH);
        VideoContainerWindow window = new VideoContainerWindow(getContext(), videoWindow);
        List<LPGroupItem> groupList = router.getLiveRoom().getOnlineUserVM().getGroupList();
        if (null != groupList && groupList.size() > 0) {
            for (LPGroupItem groupItem : groupList) {
                // Group id 0 never gives a color. The break leaves only the user loop, so a later
                // group that also contains the user sets the color again.
                if (groupItem.id == 0) {
                    continue;
                }
                for (LPUserModel userModel : groupItem.userModelList) {
                    if (TextUtils.equals(userModel.number, playerViewActionModel.userNum)) {
                        if (groupItem.groupItemModel != null) {
                            window.getVideoWindow().setGroupColor(groupItem.groupItemModel.color);
                        }
                        break;
                    }
                }
            }
        }

        PlayerPosition position = null;
        for (PlayerPosition position0 : playerViewUpdateModel.all) {
            if (mediaId.equals(FECompatUtil.getMediaIdFromFEUserId(position0.id))) {
                position = position0;
                break;
            }
        }
        // With no matching position the new VideoContainerWindow is dropped before it is added to
        // any list or layer.
        if (position == null) {
            return;
        }

        int width;
        int height;
        int x;
        int y;
        FrameLayout.LayoutParams lp;
        try {
            // Position values are fractions of the container size. For example, width "0.25" on a
            // 1600px-wide container gives 400px.
            width = Math.round(getWidth() * Float.parseFloat(position.width));
            height = Math.round(getHeight() * Float.parseFloat(position.height));
            lp = new FrameLayout.LayoutParams(width, height);
            x = Math.round(getWidth() * Float.parseFloat(position.x));
            y = Math.round(getHeight() * Float.parseFloat(position.y));
            lp.leftMargin = x;
            lp.topMargin = y;
        } catch (Exception e) {
            width = 400;
            height = 300;
            lp = new FrameLayout.LayoutParams(width, height);
            x = getMeasuredWidth() / 2 - 200;
            y = getMeasuredHeight() / 2 - 150;
            lp.leftMargin = x;
            lp.topMargin = y;
        }
        // The window is queued before bringVideoToFront, so the new window is the one that gets
        // the media overlay z-order.
        videoWindows.add(window);
        bringVideoToFront(playerViewUpdateModel.id);

        videoLayer.addWindow(window, lp);

        if (position.max == 1) {
            maximumVideoWindow(playerViewUpdateModel);
        }

        // Max is applied before full, so when both flags are 1 the full state is applied last.
        if (position.full == 1) {
            fulledVideoWindow(playerViewUpdateModel);
        }


        if (!videoWindows.isEmpty()) {
            router.getSubjectByKey(EventKey.ResumeButton).onNext(true);
        }
    }

    /**
     * Opens the PPT window described by the entry matching docId. Full takes precedence over max.
     */
    private void addPPTView(@NonNull LPDocViewUpdateModel viewUpdateModel) {
        PPTWindow pptWindow = null;
        for (LPDocViewElementModel elementModel : viewUpdateModel.all) {
            if (!elementModel.docId.equals(viewUpdateModel.docId)) {
                continue;
            }
            pptWindow = newPPTWindow(elementModel);
            if (elementModel.full == 1) {
                pptWindow.maxInFull(true);
            } else if (elementModel.max == 1) {
                pptWindow.maxInSync(true);
            }
            break;
        }

        // 预览的直接弄个新窗口
        if (pptWindow != null && pptWindow.isPreviewPPT()) {
            PPTWindow event = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
            if (event != null) {
                event.switchTab(pptWindow);
            }
            return;
        }
        if (pptWindow != null && !pptWindow.isMaxInSync() && !pptWindow.isMaxInFull() && !pptWindow.isPreviewPPT()) {
            checkExistTopPreviewPPTWindow();
        }
    }

    private void addWebpage(@NonNull LPDocViewUpdateModel viewUpdateModel) {
        // One browser window is reused for every webpage. The layer is cleared before it is
        // re-added, so it holds at most this window.
        if (browserWindow == null) {
            browserWindow = new BrowserWindow(getContext());
            browserWindow.setBrowserChangeListener(browserChangeListener);
        }
        for (LPDocViewElementModel elementModel : viewUpdateModel.all) {
            if (TextUtils.equals(elementModel.docId, viewUpdateModel.docId)) {
                int width = Math.round(Float.parseFloat(elementModel.width) * getWidth());
                int height = Math.round(Float.parseFloat(elementModel.height) * getHeight());
                FrameLayout.LayoutParams browserParams = new FrameLayout.LayoutParams(width, height);
                browserParams.leftMargin = Math.round(Float.parseFloat(elementModel.x) * getWidth());
                browserParams.topMargin = Math.round(Float.parseFloat(elementModel.y) * getHeight());
                browserLayer.removeAllViews();
                browserLayer.addWindow(browserWindow, browserParams);
                if (elementModel.full == 1) {
                    // Marked as a received order so that maximizing here is not broadcast again.
                    browserWindow.setReceiveOrder(true);
                    browserWindow.maxInFull();
                    break;
                } else if (elementModel.max == 1) {
                    browserWindow.setReceiveOrder(true);
                    browserWindow.maxInSync();
                    break;
                }
                break;
            }
        }
    }

    private void addSmallBlackboardView(@NonNull LPDocViewUpdateModel viewUpdateModel) {
        for (LPDocViewElementModel elementModel : viewUpdateModel.all) {
            if (!elementModel.docId.equals(viewUpdateModel.docId)) {
                continue;
            }
            // Position and size are fractions of the container. A value that cannot be parsed
            // throws out of this method.
            SmallBlackboardWindow smallBlackboardWindow = initSmallBlackboardView(true, elementModel.docId, Float.parseFloat(elementModel.x), Float.parseFloat(elementModel.y), Float.parseFloat(elementModel.width), Float.parseFloat(elementModel.height));
            LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
            snippetPullResModel.id = viewUpdateModel.docId;
            snippetPullResModel.isActive = true;
            smallBlackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);
            if (elementModel.full == 1) {
                smallBlackboardWindow.maxInFull();
            } else if (elementModel.max == 1) {
                smallBlackboardWindow.maxInSync();
            }
            smallBlackboardWindows.add(smallBlackboardWindow);
            break;
        }
    }

    private void onNotRemindCheckedChanged(CompoundButton compoundButton, boolean checked) {
        isCheckNotRemind = checked;
    }

    /**
     * Turns a submitted snippet into an "add" request for a new small-blackboard view.
     */
    private void addSubmittedSnippet(LPSnippetSubmitModel snippetSubmit) throws Exception {
        List<LPDocViewElementModel> allSnippetList = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
        if (allSnippetList == null) {
            allSnippetList = new ArrayList<>();
        }
        // The view id combines the submitter's number and the snippet id, for example "1024_7". A
        // snippet already in the list is not added twice.
        String docId = snippetSubmit.from.getNumber() + "_" + snippetSubmit.id;
        for (LPDocViewElementModel elementModel : allSnippetList) {
            if (elementModel.docId.equals(docId)) {
                return;
            }
        }

        LPDocViewUpdateModel viewUpdateModel = new LPDocViewUpdateModel();
        viewUpdateModel.docId = docId;
        viewUpdateModel.action = "add";
        LPDocViewElementModel element = new LPDocViewElementModel();
        element.docId = docId;
        element.full = 0;
        // The default size is stored as a fraction of the container. For example, a 300px
        // dimension on a 1200px-high container gives "0.25".
        element.height = String.valueOf(getResources().getDimension(R.dimen.bjysc_default_sbb_height) / getHeight());
        element.width = String.valueOf(getResources().getDimension(R.dimen.bjysc_default_sbb_width) / getWidth());
        element.max = 0;
        element.x = "0";
        element.y = "0";
        element.name = "";
        allSnippetList.add(element);
        viewUpdateModel.all = allSnippetList;
        sbbAllUserSet.add(snippetSubmit.from);
        router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(viewUpdateModel);
    }

    /**
     * Resets the PPT window with this docId, then restores any cached states. It is raised only if
     * it did not end up cached as max or full.
     */
    private void backToNormal(@NonNull String docId) {
        PPTWindow pptWindow = null;
        for (PPTWindow window : pptWindows) {
            if (docId.equals(window.getId())) {
                pptWindow = window;
                if (window.isMaxInFull()) {
                    window.resetInFull(true);
                } else if (window.isMaxInSync()) {
                    window.resetInSync(true);
                }
                break;
            }
        }
        backToNormalCache();
        if (pptWindow != null && !pptWindow.isCacheStateMax() && !pptWindow.isCacheStateFull()) {
            pptWindow.bringToForeground();
        }
    }

    /**
     * Does nothing while a full-screen PPT window exists. Otherwise cached-full windows are reset
     * first.
     */
    private void addToMaxCache() {
        PPTWindow tempWindow = ((PPTWindow) router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class));
        if (tempWindow != null) {
            return;
        }

        for (PPTWindow window : pptWindows) {
            if (window.isCacheStateFull()) {
                window.resetInFull(true);
            }
        }

        PPTWindow window = (PPTWindow) router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        if (window == null) {
            return;
        }

        // Every other window is put into the max cache so the maximized window alone stays on top.
        for (PPTWindow window1 : pptWindows) {
            if (!window1.isMaxInSync() && !window1.isCacheStateMax()) {
                window1.maxInSyncCache(true);
            }
        }
        window.bringToForeground();
    }

    /**
     * The full-screen window is re-maximized only when at least one other window was newly put
     * into the full cache.
     */
    private void addToFullCache() {
        PPTWindow window = (PPTWindow) router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        if (window == null) {
            return;
        }
        boolean isExecuteSyncPPT = false;
        for (PPTWindow window1 : pptWindows) {
            if (window1.isMaxInFull() || window1.isCacheStateFull()) {
                continue;
            }
            isExecuteSyncPPT = true;
            window1.maxInFullCache(true);
        }
        if (isExecuteSyncPPT) {
            window.maxInFull(true);
        }
    }

    /**
     * Cached states are restored only after no PPT window is registered as max or full screen.
     * Windows left in neither cache get their title back.
     */
    private void backToNormalCache() {
        PPTWindow maxWindow = (PPTWindow) router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullWindow = (PPTWindow) router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        if (maxWindow != null || fullWindow != null) {
            return;
        }

        for (PPTWindow pptWindow : pptWindows) {
            // Restore a window that was cached as full screen.
            if (pptWindow.isCacheStateFull()) { // 全屏
                pptWindow.resetInFull(true);
            }
            // Restore a window that was cached as maximized.
            if (pptWindow.isCacheStateMax()) { // 同屏
                pptWindow.resetInSync(true);
            }
            if (!pptWindow.isCacheStateMax() && !pptWindow.isCacheStateFull()) {
                pptWindow.showTitle();
            }
        }
    }

    /**
     * Raises every PPT window whose id equals docId, not just the first one.
     */
    private void bringToFront(@NonNull String docId) {
        for (PPTWindow window : pptWindows) {
            if (docId.equals(window.getId())) {
                window.bringToForeground();
            }
        }
    }

    /**
     * Only the matching video surface is placed in the media overlay z-order, and the flag is
     * cleared on all others. The setter is called only when the state actually changes.
     */
    private void bringVideoToFront(@NonNull String windowId) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(windowId);
        for (VideoContainerWindow window : videoWindows) {
            VideoWindow videoWindow = window.getVideoWindow();
            if (FECompatUtil.checkVideoWindowMediaId(videoWindow, mediaId)) {
                window.bringToForeground();
                if (!window.getVideoWindow().isOverlay()) {
                    videoWindow.setZOrderMediaOverlay(true);
                }
            } else {
                if (window.getVideoWindow().isOverlay()) {
                    videoWindow.setZOrderMediaOverlay(false);
                }
            }
        }
    }

    /**
     * Posting defers creating the browser window until the view's message queue runs it on the UI
     * thread.
     */
    private void addNewWebPage() {
        post(webpageRunnable);
    }

    private final Runnable webpageRunnable = new Runnable() {
        @Override
        public void run() {
            initBrowserWindow();
        }
    };

}
