package com.baijiayun.groupclassui.container;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import e.o0_2;
import e.q0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncContainer extends BaseLayer {
    // ppt
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;
    private PPTTabLayer pptTabLayer;
    //视频，包括学生、老师以及辅助摄像头or屏幕共享
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    private BrowserWindow browserWindow;
    /**
     * Set by the first position update, so the replay to other players happens once per container.
     */
    private boolean isFirstCalledHandleVideoWindowPosition = false;
    private BaseLayer documentLayer;
    private ShapePaint shapePaint;

    //  课件
    private MediaCoursewarePlayerWindow mediaPlayerWindow;
    private LPDocViewUpdateModel webpageUpdateModel;
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();
    private int selfWidth;
    private int selfHeight;
    /**
     * Starts as an empty model, so reading its action before any update is safe from null.
     */
    private LPPlayerViewUpdateModel mediaCachePlayerUpdateModel = new LPPlayerViewUpdateModel();
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;
    private VideoLayer videoLayer;
    public LPDocumentModel mPreviewDocModel = null;
    /**
     * Stays 1 until both this container and the board have a non-zero size.
     */
    private float writingBoardRatio = 1f;
    private final String TAG = SyncContainer.class.getCanonicalName();

    private void fullscreenWindow(@o0_2 String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (!id.equals(pptWindow.getId())) {
                continue;
            }
            // Only the first window with this id is maximised. The full cache is updated even when
            // none matches.
            if (!pptWindow.isMaxInFull()) {
                pptWindow.maxInFull(true);
            }
            break;
        }
        addToFullCache();
    }

    private void fullscreenWebpage() {
        if (browserWindow != null && !browserWindow.isMaxInFull()) {
            // The window is marked to receive orders before maximising. Nothing happens if it is
            // already full or missing.
            browserWindow.setReceiveOrder(true);
            browserWindow.maxInFull();
        }
    }

    private boolean fulledVideoWindow(LPPlayerViewUpdateModel data) {
        LPPlayerViewUpdateModel.PlayerPosition currentPlayerPosition = getCurrentUpdatedPosition(data);
        if (currentPlayerPosition == null) {
            return false;
        }
        for (VideoContainerWindow videoWindow : videoWindows) {
            // Windows are matched by the media id derived from the player's id, not by window id.
            if (FECompatUtil.checkVideoWindowMediaId(videoWindow.getVideoWindow(), FECompatUtil.getMediaIdFromFEUserId(data.id))) {
                // A window maximised in sync is reset first, so it goes from normal straight to
                // full.
                if (videoWindow.isMaxInSync()) {
                    videoWindow.resetInSync();
                }
                // The window is raised before it is made full, so it sits above the other videos.
                bringVideoToFront(data.id);
                videoWindow.maxInFull();
                return true;
            }
        }
        return false;
    }

    private void handleVideoWindowPosition(LPPlayerViewUpdateModel updateModel) {
        handleVideoWindowPosition(updateModel, false);
        // Only the first position update is also replayed for every other player in `all`. That
        // skips ids ending in "0" and the one just handled. Each replay is sent as a REPOSITION
        // sharing the same `all` set.
        if (!isFirstCalledHandleVideoWindowPosition) {
            isFirstCalledHandleVideoWindowPosition = true;
            for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : updateModel.all) {
                if (!playerPosition.id.endsWith("0") && !updateModel.id.equals(playerPosition.id)) {
                    LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
                    model.all = updateModel.all;
                    model.id = playerPosition.id;
                    model.action = LPConstants.LPPlayerAction.REPOSITION;
                    model.from = updateModel.from;
                    model.mediaId = playerPosition.mediaId;
                    handleVideoWindowPosition(model, false);
                }
            }
        }
    }

    private void handleWebpageUpdate(LPDocViewUpdateModel viewUpdateModel) {
        if (viewUpdateModel.all == null) {
            return;
        }
        webpageUpdateModeList = viewUpdateModel.all;
        LPDocViewElementModel current = null;
        for (LPDocViewElementModel elementModel : webpageUpdateModeList) {
            if (TextUtils.equals(viewUpdateModel.docId, elementModel.docId)) {
                current = elementModel;
                break;
            }
        }
        // If the doc is not listed yet or there is no browser window, the update is kept in
        // webpageUpdateModel. It is cleared once an update is applied.
        if (current == null || null == browserWindow) {
            webpageUpdateModel = viewUpdateModel;
            return;
        }
        webpageUpdateModel = null;
        // Live echoes of this user's own changes are ignored. Updates replayed from cache are
        // still applied.
        if (!viewUpdateModel.isFromCache && router.getLiveRoom().getCurrentUser().getUserId().equals(viewUpdateModel.userId)) {
            return;
        }
        switch (viewUpdateModel.action) {
            case "add":
                addWebpage(viewUpdateModel);
                break;
            case "normal":
                backToNormalWebpage();
                break;
            case "full":
                fullscreenWebpage();
                break;
            case "max":
                maximumWebpage();
                break;
            case "reposition":
                repositionWebpage(viewUpdateModel);
                break;
        }
    }

    private void hideTitleFooter() {
        for (PPTWindow pptWindow : getPPTWindows()) {
            pptWindow.hideTitleFooter();
        }
        // pptTabLayer must be set before shape mode is entered.
        pptTabLayer.show(false);
    }

    private void syncWindowLayout(BaseTitledWindow window) throws Exception {
        if (window instanceof SmallBlackboardWindow) {
            List<SmallBlackboardWindow> smallBlackboardWindows = router.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
            for (SmallBlackboardWindow bbWindow : smallBlackboardWindows) {
                if (bbWindow.getView() != null) {
                    // Every minimised small blackboard gets its owner reset and its saved layout
                    // restored. Only the others also leave min state, silently.
                    if (window != bbWindow) {
                        bbWindow.resetMinInSyncWithoutEvent();
                    }
                    bbWindow.resetMinSbbOwner();
                    bbWindow.getView().setLayoutParams(bbWindow.getLastLayoutParams());
                }
            }
            // The emptied list is stored back so the router no longer holds minimised windows.
            smallBlackboardWindows.clear();
            router.setObjectByKey(EventKey.MinimizeWindows, smallBlackboardWindows);
        } else if (window instanceof MediaCoursewarePlayerWindow) {
            if (window.getView() != null) {
                window.getView().setLayoutParams(window.getLastLayoutParams());
            }
            LPPlayerViewUpdateModel data = new LPPlayerViewUpdateModel();
            data.id = FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue()));
            // The request always sends full = 0, and max mirrors the window state. It is only sent
            // if this user's media entry is already in AllPlayerViewList.
            data.action = window.isMaxInSync() ? LPConstants.LPPlayerAction.MAX : LPConstants.LPPlayerAction.NORMAL;
            Set<LPPlayerViewUpdateModel.PlayerPosition> todoRequest = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);

            for (LPPlayerViewUpdateModel.PlayerPosition itemData : todoRequest) {
                if (itemData.id.equals(data.id)) {
                    itemData.max = window.isMaxInSync() ? 1 : 0;
                    itemData.full = 0;

                    data.all = todoRequest;
                    router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(data);
                    break;
                }
            }
        }
    }

    private void changeDoodleStrokeWidth(WidthSelectData widthSelectData) throws Exception {
        shapePaint.setDoodleStrokeWidth(widthSelectData);
    }

    private void handleShapeChange(BaseGraphMenuWindow.OnShapeChangeModel shapeChangeModel) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Graph, shapeChangeModel.getShapeType());
        lastCustomShapeType = shapeChangeModel.getShapeType();

        hideTitleFooter();
        // The cast requires the blackboard image view to be a BlackboardScrollView. Scrolling is
        // turned off while a shape is being drawn.
        if (getBlackboardLayer().getBlackImageWindow() != null) {
            ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
        }
    }

    private void initTimer2(LPTimerModel data) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            // Students get the student timer, and teachers and assistants the teacher one.
            initStudentTimer(data);
        } else {
            initTeacherTimer(data);
        }
    }

    private void destroyStudentTimerIfNotTeacher(LPDataUserModel data) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            destroyStudentTimer();
        }
    }

    private void removeWindowsByType(String mediaSourceType) throws Exception {
        // For source type "2" the single media player window is also removed and cleared. The loop
        // below still runs for video windows of that type.
        if ("2".equals(mediaSourceType) && mediaPlayerWindow != null) {
            videoLayer.removeWindow(mediaPlayerWindow);
            mediaPlayerWindow.onDestroy();
            mediaPlayerWindow = null;
        }
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            // Removing from the ConcurrentLinkedQueue while iterating it is allowed. Its iterator
            // is weakly consistent and does not throw ConcurrentModificationException, so every
            // matching window is removed in one pass.
            if (mediaSourceType.equals(LPMediaIdUtils.transferBackMediaId(String.valueOf(LPMediaIdUtils.getMediaSourceType(videoContainerWindow.getVideoWindow().getMediaId()).getValue())))) {
                videoLayer.removeWindow(videoContainerWindow);
                videoWindows.remove(videoContainerWindow);
                videoContainerWindow.onDestroy();
            }
        }
    }

    private LPPlayerViewUpdateModel.PlayerPosition getCurrentUpdatedPosition(@o0_2 LPPlayerViewUpdateModel updateModel) {
        LPPlayerViewUpdateModel.PlayerPosition currentPosition = null;
        for (LPPlayerViewUpdateModel.PlayerPosition pos : updateModel.all) {
            // There is no break here, so if several positions share the id, the last one wins.
            if (pos.id.equals(updateModel.id)) {
                currentPosition = pos;
            }
        }
        return currentPosition;
    }

    private int getIndexOfParentView(@q0_2 View view) {
        if (view == null) {
            return -1;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return -1;
        }
        return ((ViewGroup) parent).indexOfChild(view);
    }

    private FrameLayout.LayoutParams getQuizParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_quiz_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_quiz_height));
        params.gravity = Gravity.CENTER;
        return params;
    }

    private PPTWindow getTopPPTWindow() {
        if (pptWindows == null || pptWindows.isEmpty()) {
            return null;
        }
        PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        // A full-screen window takes priority over a maximised one. Only when neither exists is
        // the top window found by view order.
        PPTWindow fsm = fullPPTWindow != null ? fullPPTWindow : maxPPTWindow;
        if (fsm != null) {
            return fsm;
        }
        // The last child of documentLayer is drawn on top. When no PPT window owns that view, the
        // result is null.
        int topIndex = documentLayer.getChildCount();
        View view = documentLayer.getChildAt(topIndex - 1);
        for (PPTWindow item : pptWindows) {
            if (item.getView() == view) {
                return item;
            }
        }
        return null;
    }

    private void updateWritingBoardRatio(int width, int height) {
        if (router == null || selfWidth == 0 || selfHeight == 0) {
            return;
        }
        // Fit the board inside this container while keeping its aspect. If the board is relatively
        // wider, height is the limit, otherwise width. Example: self 1000x500 (2.0) and board
        // 1600x600 (about 2.67) give 500/600 = 0.833. A board of 800x800 gives 1000/800 = 1.25.
        if ((width * 1.0f / height) > selfWidth * 1.0f / selfHeight) {
            writingBoardRatio = selfHeight * 1.0f / height;
        } else {
            writingBoardRatio = selfWidth * 1.0f / width;
        }
    }

    private void stickDocView(String docId) throws Exception {
        // Preview documents (ids containing "_preview") are never stuck. A null docId builds the
        // model, but the guard below stops anything from being sent.
        if (router.getLiveRoom().isTeacherOrAssistant() && (docId == null || !docId.contains("_preview"))) {
            LPDocViewUpdateModel data = new LPDocViewUpdateModel();
            data.docId = docId;
            data.action = "stick";

            List<LPDocViewElementModel> todoRequest = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);

            if (docId != null && todoRequest != null && !todoRequest.isEmpty()) {
                for (LPDocViewElementModel item : todoRequest) {
                    if (item.docId.equals(docId)) {

                        // Moving the entry to the end of the list is what "stick" sends. The last
                        // entry is the topmost view, the same order that getTopPPTWindow reads
                        // from the child list. The loop breaks right after, because the list it
                        // iterates has just been modified.
                        todoRequest.remove(item);
                        todoRequest.add(item);

                        data.all = todoRequest;
                        router.getLiveRoom().getDocListVM().requestDocViewUpdate(data);
                        break;
                    }
                }
            }
        }
    }

    private void stickSnippetView(String docId) throws Exception {
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            LPDocViewUpdateModel data = new LPDocViewUpdateModel();
            data.docId = docId;
            data.action = "stick";

            List<LPDocViewElementModel> todoRequest = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);

            if (docId != null && todoRequest != null && !todoRequest.isEmpty()) {
                for (LPDocViewElementModel item : todoRequest) {
                    if (item.docId.equals(docId)) {

                        todoRequest.remove(item);
                        todoRequest.add(item);

                        data.all = todoRequest;
                        router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(data);
                        break;
                    }
                }
            }
        }
    }

    private void handleExtStream(IMediaModel user) {
        LPLogger.d(TAG, "handleExtStream " + user.toString());
        switch (user.getMediaSourceType()) {
            case Media:
                // For Media, audio and video both off goes through handleVideoWindow to remove the
                // window. Video on shows a window. Audio only closes the stream and restarts it
                // audio-only behind the music icon.
                if (!user.isAudioOn() && !user.isVideoOn()) {
                    videoLayer.hideMusicPlayIcon();
                    handleVideoWindow(user);
                } else if (user.isVideoOn()) {
                    handleVideoWindow(user);
                } else {
                    videoLayer.showMusicPlayIcon();
                    router.getLiveRoom().getPlayer().playAVClose(user.getMediaId());
                    router.getLiveRoom().getPlayer().playAudio(user.getMediaId());
                }
                break;
            case ExtCamera:
            case MainScreenShare:
            case ExtScreenShare:
                handleVideoWindow(user);
                break;
            default:
        }
    }

    private void handlePreviewDoc(LPDocumentModel mNextPreDoc) {
        // A preview opens only when pre-open is enabled (flag 1) and class has not started. Its
        // view id is the document id plus "_preview".
        if (router.getLiveRoom().getPartnerConfig().enablePreOpenDoc == 1 && !router.getLiveRoom().isClassStarted() && mNextPreDoc != null) {
            if (mPreviewDocModel == null || !TextUtils.equals(mNextPreDoc.getDocId(), mPreviewDocModel.getDocId())) {
                // The previous preview view is removed before another document replaces it. The
                // same document is not reopened.
                if (mPreviewDocModel != null) {
                    removeAndDestroyPPTView(mPreviewDocModel.id + "_preview");
                }
                mPreviewDocModel = mNextPreDoc;
                LPDocViewUpdateModel data = new LPDocViewUpdateModel();
                data.action = "max";
                LPDocViewElementModel current = new LPDocViewElementModel();
                current.docId = mNextPreDoc.id + "_preview";
                current.full = 0;
                current.max = 1;
                current.x = "0";
                current.y = "0";
                current.width = "0.3333";
                // The height scales the page's height/width by 0.66 for a width of "0.3333".
                // Position values are sent as strings.
                current.height = String.valueOf(mNextPreDoc.pageInfoModel.height / (mNextPreDoc.pageInfoModel.width) * 0.66f);
                List<LPDocViewElementModel> viewElements = new ArrayList<>();
                viewElements.add(current);
                data.all = viewElements;
                data.docId = mNextPreDoc.id + "_preview";
                data.userId = "-1";
                addPPTView(data);
            }
        }
    }

    private void handleVideoWindow(IMediaModel user) {
        VideoContainerWindow targetContainer = null;
        for (VideoContainerWindow vw : videoWindows) {
            if (vw.getVideoWindow().getMediaId().equals(user.getMediaId())) {
                targetContainer = vw;
                break;
            }
        }
        if (user.isVideoOn()) {
            videoLayer.hideMusicPlayIcon();
            if (targetContainer == null) {
                targetContainer = new VideoContainerWindow(getContext(), VideoWindow.newInstance(getContext(), router), true);
                targetContainer.setMediaModel(user);
                // One-on-one rooms hide the bottom bar and award text. Other templates make the
                // bottom bar INVISIBLE, which keeps its space.
                if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                    targetContainer.getVideoWindow().setBottomVisibility(View.GONE);
                    targetContainer.getVideoWindow().setAwardTvVisibility(View.GONE);
                } else {
                    targetContainer.getVideoWindow().setBottomVisibility(View.INVISIBLE);
                }

                int contentWidth = getMeasuredWidth();
                int contentHeight = getMeasuredHeight();
                int defHeight = LPConstants.LPResolutionType._720.getResolutionHeight();
                int smallHeight = router.getLiveRoom().getPartnerConfig().smallCourseResolution != null
                        ? router.getLiveRoom().getPartnerConfig().smallCourseResolution.height : defHeight;
                // 16:9 from 720p up, 4:3 below
                float ratio = smallHeight >= 720
                        ? 1.7777778F
                        : 1.3333334F;

                FrameLayout.LayoutParams lps;
                if (user.getMediaSourceType() == LPConstants.MediaSourceType.ExtScreenShare
                        || user.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare) {
                    // Screen shares fill the layer (-1 is MATCH_PARENT) instead of using the
                    // centred 70% size.
                    lps = new FrameLayout.LayoutParams(-1, -1);
                } else {
                    // The window is 70% of the content height, with width taken from the ratio,
                    // and is centred. Example: content 1000x600 at 16:9 gives wh 420, ww
                    // (int)(420*1.7777778) = 746, leftMargin 127, topMargin 90. Before measurement
                    // a size of 0 yields -1 (MATCH_PARENT), and (int)(-1*ratio) also truncates to
                    // -1.
                    int wh = contentHeight == 0 ? -1 : (int) (contentHeight * 0.7);
                    int ww = contentWidth == 0 ? -1 : (int) (wh * ratio);
                    lps = new FrameLayout.LayoutParams(ww, wh);
                    // Margins are only set once a height is measured. With width 0 but height
                    // measured, ww is -1 and leftMargin works out to (0 - -1)/2 = 0.
                    if (contentHeight != 0) {
                        lps.leftMargin = (contentWidth - ww) / 2;
                        lps.topMargin = (contentHeight - wh) / 2;
                    }
                }
                videoLayer.addWindow(targetContainer, lps);
                targetContainer.getVideoWindow().changeVideoState(user);
                videoWindows.add(targetContainer);


                // A position that arrived before this window existed is applied once, then
                // dropped.
                if (cachedViewPositions.containsKey(user.getMediaId())) {
                    handleVideoWindowPosition(cachedViewPositions.get(user.getMediaId()));
                    cachedViewPositions.remove(user.getMediaId());
                }
                // The cached media player layout is reapplied for a new Media window unless its
                // last action was REMOVE.
                if (user.getMediaSourceType() == LPConstants.MediaSourceType.Media &&
                        mediaCachePlayerUpdateModel.action != LPConstants.LPPlayerAction.REMOVE) {
                    handleVideoWindowPosition(mediaCachePlayerUpdateModel, true);
                }
                // Only on a teacher or assistant client is a student's extra camera also offered
                // to the blackboard.
                if (user.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera &&
                        user.getUser().getType() == LPConstants.LPUserType.Student &&
                        router.getLiveRoom().isTeacherOrAssistant()) {
                    router.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(targetContainer.getVideoWindow());
                }
            } else {
                if (targetContainer.isMinInSync()) {
                    videoLayer.showMusicPlayIcon();
                }
                targetContainer.setMediaModel(user);
                targetContainer.getVideoWindow().changeVideoState(user);
                if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                    targetContainer.getVideoWindow().setBottomVisibility(View.GONE);
                    targetContainer.getVideoWindow().setAwardTvVisibility(View.GONE);
                }
            }
        } else if (!user.isAudioOn()) {
            // With no window, playback is closed directly. A window with audio still on is left as
            // is.
            if (targetContainer == null) {
                router.getLiveRoom().getPlayer().playAVClose(user.getMediaId());
            } else {
                videoLayer.removeWindow(targetContainer);
                videoWindows.remove(targetContainer);
                targetContainer.onDestroy();
                // This checks the media cache's last action for any removed window, not only Media
                // ones.
                if (mediaCachePlayerUpdateModel.action == LPConstants.LPPlayerAction.FULL) {
                    router.getSubjectByKey(EventKey.RemoveFullScreenWindow).onNext(true);
                }
            }
        }
    }

}
