package com.baijiayun.groupclassui.container;

import android.graphics.PointF;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bv.Disposable;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import e.NonNull;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import wu.Observable;

import zu.a;

public class SyncContainer extends BaseLayer {

    private BaseLayer documentLayer;
    private final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private PPTTabLayer pptTabLayer;
    private LaserShapeLayer laserShapeLayer;
    private VideoLayer videoLayer;
    private BaseLayer toolBoxLayer;


    private void initSyncContainer() {
        documentLayer = new DocumentLayer(getContext());
        pptTabLayer = new PPTTabLayer(getContext());
        smallBlackboardLayer = new BaseLayer(getContext());
        browserLayer = new BaseLayer(getContext());
        randomSelectLayer = new BaseLayer(getContext());
        videoLayer = new VideoLayer(getContext());
        laserShapeLayer = new LaserShapeLayer(getContext());
        toolBoxLayer = new BaseLayer(getContext());

        // Views added later are drawn on top, so this order is the stacking order: documents at
        // the bottom, then the PPT tab bar (teachers and assistants only), laser shapes, videos,
        // random select, browser, small blackboards, and the tool box on top. Reordering these
        // calls changes which layer covers which.
        addView(documentLayer.getViewGroup());
        if (router.getLiveRoom().isTeacherOrAssistant())
            addView(pptTabLayer.getViewGroup());
        addView(laserShapeLayer, lp);
        addView(videoLayer.getViewGroup());
        addView(randomSelectLayer);
        addView(browserLayer.getViewGroup());
        addView(smallBlackboardLayer.getViewGroup());
        addView(toolBoxLayer.getViewGroup());
        // The tab layer is hidden at start, even when it was added above. It is published through
        // the router so other components can show it.
        pptTabLayer.show(false);
        router.setObjectByKey(EventKey.PPTTabLayer, pptTabLayer);
        laserShapeLayer.setOnChangeLaserShapeListener(info -> fillPPTPositionInfo(info));

    }

    private BaseWindow teacherAnswererWindow;

    private void initTeacherAnswerer(LPAnswerModel lpAnswerModel) {
        // At most one answerer window exists at a time, so repeated calls are ignored while it is
        // open. A null model opens an empty answerer, and a non-null model restores one from it.
        if (teacherAnswererWindow == null) {
            if (lpAnswerModel == null)
                teacherAnswererWindow = new AdminAnswererWindow(getContext());
            else
                teacherAnswererWindow = new AdminAnswererWindow(getContext(), lpAnswerModel);
            int defaultWidth = (int) getResources().getDimension(R.dimen.bjysc_default_answer_teacher_width);
            // The one-on-one template uses its own width. All others use the default teacher
            // width.
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                defaultWidth = (int) getResources().getDimension(R.dimen.bjysc_default_answer_teacher_width_oneonone);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(teacherAnswererWindow, layoutParams);
        }
    }

    private BaseWindow teacherTimerWindow;

    private void initTeacherTimer(LPTimerModel lpTimerModel) {
        // At most one teacher timer window exists at a time. Without a model, the last local timer
        // settings are restored. With a model, the timer is built from it.
        if (teacherTimerWindow == null) {
            if (lpTimerModel == null) {
                teacherTimerWindow = new TeacherTimerWindow(getContext());
                ((TeacherTimerWindow) teacherTimerWindow).recoverTimerSetting(lastTimerSetting);
            } else
                teacherTimerWindow = new TeacherTimerWindow(getContext(), lpTimerModel);
            // Fixed 280 x 180 dp. It is centered the first time, and afterwards placed at the last
            // saved position.
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 280),
                            DisplayUtils.dip2px(getContext(), 180));
            PointF last = this.lastTimerPosition;
            if (last == null) {
                lp.gravity = Gravity.CENTER;
            } else {
                lp.leftMargin = (int) last.x;
                lp.topMargin = (int) last.y;
            }
            toolBoxLayer.addWindow(teacherTimerWindow, lp);
        }
    }

    /**
     * Kept across window close and reopen, so the teacher timer comes back where and how it was
     * left.
     */
    private PointF lastTimerPosition;
    private long[] lastTimerSetting;


    private void initTimer() {
        compositeDisposable.b(
                router.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                        .observeOn(a.c())
                        .subscribe(lpTimerModel -> {
                            onTimerStarted(lpTimerModel);
                        }));
        compositeDisposable.b(
                router.getLiveRoom().getToolBoxVM().getObservableOfTimerRevoke()
                        .observeOn(a.c())
                        .subscribe(lpDataUserModel -> {
                            destroyStudentTimerIfNotTeacher(lpDataUserModel);
                        }));
        // Requested after the timer subscriptions exist, so a cached timer that is delivered
        // through them is not missed.
        router.getLiveRoom().getToolBoxVM().requestTimerCache();

        compositeDisposable.b(
                router.getSubjectByKey(EventKey.TeacherTimerWindow).ofType(Boolean.class)
                        .observeOn(a.c())
                        .subscribe(aBoolean -> {
                            onTeacherTimerVisibilityChanged(aBoolean);
                        }));
    }

    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;

    private void initVideo() {
        videoWindows = new ConcurrentLinkedQueue<>();
        cachedViewPositions = new ConcurrentHashMap<>();
        Disposable classEndSubscribe = router.getLiveRoom().getObservableOfClassEnd()
                .observeOn(a.c())
                .filter(integer -> integer == 0)
                .subscribe(integer -> {
                            onClassEnded(integer);
                        }
                );

        // User-out and active-user-remove events share one handler. An active-user removal is also
        // handled separately below, by removeUserVideoWindow.
        Disposable removePlayerViews = router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                .mergeWith(
                        router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                                .map(activeUserRemoveEvent -> activeUserRemoveEvent.user)
                )
                .observeOn(a.c())
                .subscribe(iUserModel -> {
                    removeUserPlayerView(iUserModel);
                });

        Disposable playerViewAdd = router.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(a.c())
                .subscribe(lpPlayerViewUpdateModel -> {
                    handleVideoWindowPosition(lpPlayerViewUpdateModel);
                });
        // when user out , remove response player window
        compositeDisposable.b(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(a.c())
                .subscribe(userRes -> {
                    removeUserVideoWindow(userRes);
                }));

        // No observeOn on this and the next two subscriptions, so their handlers run on whatever
        // thread emits to the router subject.
        Disposable closeUnUsedStream = router.getSubjectByKey(EventKey.CloseVideoWindow)
                .ofType(String.class)
                .subscribe(s -> {
                    requestVideoWindowRemove(s);
                });

        Disposable openUsedStream = router.getSubjectByKey(EventKey.PlayerViewAdd)
                .ofType(PlayerViewActionModel.class)
                .subscribe(playerViewActionModel -> {
                    postPlayerViewAction(playerViewActionModel);
                });

        Disposable stickVideoStream = router.getSubjectByKey(EventKey.StickVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .subscribe(playerPosition -> {
                    stickPlayerView(playerPosition);
                });

        // Only the last position in each one-second window is applied. Intermediate drag positions
        // are dropped.
        Disposable moveVideoStream = router.getSubjectByKey(EventKey.MoveVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(a.c())
                .subscribe(playerPosition -> {
                    repositionPlayerView(playerPosition);
                });

        // Each active-user list is flattened to every extra stream of every user. Users whose
        // extra streams are null are skipped.
        Observable<IMediaModel> observableOfActiveMediaStreams = router.getLiveRoom().getSpeakQueueVM()
                .getObservableOfActiveUsers()
                .flatMap(userList -> Observable.fromIterable(userList))
                .filter(user -> user.getExtraStreams() != null)
                .flatMap(user -> Observable
                        .fromIterable(user.getExtraStreams()));

        // New publishes and streams of already active users go through the same visibility filter
        // before a window is handled.
        Disposable extStreamPlay = router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .mergeWith(observableOfActiveMediaStreams)
                .filter(iMediaModel -> isMediaVisible(iMediaModel))
                .observeOn(a.c())
                .subscribe(iMediaModel -> {
                    handleExtStream(iMediaModel);
                });

        // cloud video streams
        compositeDisposable.b(router.getLiveRoom().getMediaVM().getObservableOfCloudVideo()
                .observeOn(a.c())
                .subscribe(iMediaModel -> {
                    handleVideoWindow(iMediaModel);
                }));

        // room layout or study room switched to gallery
        compositeDisposable.b(router.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .map(roomLayoutMode -> roomLayoutMode == LPConstants.RoomLayoutMode.GALLERY)
                .mergeWith(router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomSwitch()
                        .map(studyRoomMode -> studyRoomMode.isGalleryLayout()))
                .filter(aBoolean -> aBoolean).observeOn(a.c()).subscribe(isGallery -> removeAllPlayerViews(isGallery)));

        // Every subscription is held by compositeDisposable so all are disposed together with this
        // container.
        compositeDisposable.b(classEndSubscribe);
        compositeDisposable.b(removePlayerViews);
        compositeDisposable.b(playerViewAdd);
        compositeDisposable.b(openUsedStream);
        compositeDisposable.b(closeUnUsedStream);
        compositeDisposable.b(stickVideoStream);
        compositeDisposable.b(moveVideoStream);
        compositeDisposable.b(extStreamPlay);
    }

    private BaseLayer randomSelectLayer;

    private BaseLayer smallBlackboardLayer;


    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;


    /**
     * Holds the users that small blackboard owners are looked up in by number.
     */
    private final Set<IUserModel> sbbAllUserSet = new HashSet<>();

    /**
     * Only teachers and assistants send the rename request. Nothing is sent when the snippet list
     * is empty or no element matches this window's id.
     */
    private void updateSmallBlackboardOwnerName(SmallBlackboardWindow smallBlackboardWindow) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }

        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();

        updateModel.docId = smallBlackboardWindow.getId();
        updateModel.action = "rename";

        List<LPDocViewElementModel> list = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
        if (list == null || list.isEmpty()) {
            return;
        }

        // The owner number is the part of the window id before the first "_", e.g. "1001_x" gives
        // "1001". If there is no "_", userNumber stays empty.
        String userNumber = "";
        int index = smallBlackboardWindow.getId().indexOf("_");
        if (index != -1) {
            userNumber = smallBlackboardWindow.getId().substring(0, index);
        }

        // Only the first matching element is renamed. The whole list is then sent as `all`, and
        // the method returns.
        for (LPDocViewElementModel elementModel : list) {
            if (elementModel.docId.equals(updateModel.docId)) {
                if (smallBlackboardWindow.shouldShowOwnerName()) {
                    for (IUserModel userModel : sbbAllUserSet) {
                        LPLogger.e("sbb_owner", "userModel= " + userModel.getNumber() + ", elementModel.docId=" + elementModel.docId);
                        if (userModel.getNumber().equals(userNumber)) {
                            elementModel.name = userModel.getName();
                            break;
                        }
                    }
                } else {
                    // The owner name is cleared when this window should not show it.
                    elementModel.name = "";
                }
                updateModel.all = list;
                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(updateModel);
                return;
            }
        }
    }


    private boolean isQuizSolution = false;


    private void onStrokeWidthSelected(WidthSelectData data) throws Exception {
        shapePaint.setCustomStrokeWidth(data.getWidth());
    }

    private boolean isStudentUser(List lists) throws Exception {
        return router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    private void onTeacherTimerVisibilityChanged(Boolean visible) throws Exception {
        if (visible) {
            initTeacherTimer(null);
        } else {
            destroyTeacherTimer();
        }
    }

    private void onAdminRollCallResult(Pair rollCall) throws Exception {
        showAdminRollCallWindow((Integer) rollCall.first, (LPRoomRollCallResultModel) rollCall.second);
    }

    private void onSnippetPublished(LPSnippetPublishModel snippetPublishModel) throws Exception {
        // Only publish operations with operate == 1 open a window, and never for the teacher. A
        // null or empty recipient list means the snippet goes to everyone.
        if (snippetPublishModel.operate == 1 && router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            boolean toAll = snippetPublishModel.toUserList == null || snippetPublishModel.toUserList.isEmpty();
            snippetPublishModel.toAll = toAll;
            LPSnippetPullResModel pullRes = new LPSnippetPullResModel();
            pullRes.isActive = true;
            pullRes.duration = snippetPublishModel.duration;
            // The start time is in whole seconds since the epoch.
            pullRes.timeStart = System.currentTimeMillis() / 1000;
            pullRes.id = snippetPublishModel.id;
            pullRes.toAll = toAll;
            showSmallBlackboardWindow(pullRes);
        }
    }

    private boolean pptAuth;
    private boolean hasDrawingAuth;

    private ShapePaint shapePaint;

    private void updatePPTAuth(List list) throws Exception {
        // When the current user's number is in the list, every PPT window shows PPT auth and touch
        // mode is enabled. Otherwise every window loses it and edit mode returns to Normal.
        if (list.contains(router.getLiveRoom().getCurrentUser().getNumber())) {
            for (PPTWindow pptWindow : pptWindows) {
                pptWindow.setPPTAuthView(true);
            }

            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.PPTTouchMode);
        } else {
            for (PPTWindow pptWindow : pptWindows) {
                pptWindow.setPPTAuthView(false);
            }
            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal);
        }
    }

    private void onRollCallReceived(Pair rollCall) throws Exception {
        showRollCallWindow((Integer) rollCall.first, (OnPhoneRollCallListener.RollCall) rollCall.second);
    }

    private ConcurrentLinkedQueue<PPTWindow> pptWindows;

    /**
     * 将视频窗口最大化
     */
    private boolean maximumVideoWindow(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        // Returns false without touching any window when the update has no current position.
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = getCurrentUpdatedPosition(lpPlayerViewUpdateModel);
        if (playerPosition == null) {
            return false;
        }
        boolean done = false;
        Iterator<VideoContainerWindow> videoWindowIterator = videoWindows.iterator();
        while (videoWindowIterator.hasNext()) {
            VideoContainerWindow playerWindow = videoWindowIterator.next();
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
            if (FECompatUtil.checkVideoWindowMediaId(playerWindow.getVideoWindow(), mediaId)) {
                done = true;
                // A full-screen max is undone before maximizing inside the sync area, so the two
                // states never overlap.
                if (playerWindow.isMaxInFull()) playerWindow.resetInFull();
                bringVideoToFront(lpPlayerViewUpdateModel.id);
                playerWindow.maxInSync();
                break;
            }
        }
        return done;
    }

    /**
     * Each state change is preceded by setReceiveOrder(true). An already sync-maximized browser is
     * left as is.
     */
    private void maximumWebpage() {
        if (browserWindow == null) {
            return;
        }

        if (browserWindow.isMaxInFull()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.resetInFull();
        }
        if (!browserWindow.isMaxInSync()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.maxInSync();
        }
    }

    /**
     * @param pptWindowId 将窗口最大化，同时缓存最大化操作
     */
    private void maximumWindow(@NonNull String pptWindowId) {
        // Only the first window with this id is changed. The maximize is cached even when no
        // window matched.
        for (PPTWindow pptWindow : pptWindows) {
            if (!pptWindowId.equals(pptWindow.getId())) continue;
            if (pptWindow.isMaxInFull()) pptWindow.resetInFull(true);
            if (!pptWindow.isMaxInSync()) pptWindow.maxInSync(true);
            break;
        }
        addToMaxCache();
    }

    private BaseTitledWindow maximumWindow;

    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;

    private BrowserWindow browserWindow;
    private BaseLayer browserLayer;

    private void onStudentAnswererToggled(Boolean started) throws Exception {
        if (!started) {
            destroyStudentAnswerer();
        }
    }

    /**
     * Shape mode resumes with the last custom shape type, and blackboard scrolling is disabled so
     * drags draw instead of scroll.
     */
    private void enterShapeDrawMode(Object o) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Graph, lastCustomShapeType);
        hideTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView())
                .setScrollEnable(false);
    }

    private void onClassEnded(Integer integer) throws Exception {
        destroyToolBox();
    }

    private void requestSnippetPull(LPSnippetPullResModel pullResModel) throws Exception {
        LPSnippetPullReqModel pullReqModel = new LPSnippetPullReqModel(pullResModel.id);
        router.getLiveRoom().getToolBoxVM().requestSnippetPullReq(pullReqModel);
    }

    /**
     * Position and size arrive as fractions of this container, as strings. For example, width
     * "0.5" in a 1000 px wide container gives 500 px, and x "0.1" gives a 100 px left margin. A
     * null or non-numeric string makes Float.parseFloat throw.
     */
    private PPTWindow newPPTWindow(LPDocViewElementModel lpDocViewElementModel) {
        if (lpDocViewElementModel == null) return null;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (getWidth() * Float.parseFloat(lpDocViewElementModel.width)),
                (int) (getHeight() * Float.parseFloat(lpDocViewElementModel.height))
        );
        lp.topMargin = (int) (Float.parseFloat(lpDocViewElementModel.y) * getHeight());
        lp.leftMargin = (int) (Float.parseFloat(lpDocViewElementModel.x) * getWidth());
        if (pptAuth) {
            shapePaint.setPPtEditMode(shapePaint.getPPtEditMode());
        }
        PPTWindow pptWindow = new PPTWindow(getContext(), lpDocViewElementModel.docId, shapePaint, router.getLiveRoom()
                .getCurrentUser().getType());

        pptWindow.setWindowLayoutParams(lp);
        // The window joins pptWindows before the cache refresh, so the refreshed cache already
        // includes it.
        pptWindows.add(pptWindow);
        refreshPPTWindowCache();
        documentLayer.addWindow(pptWindow, lp);
        return pptWindow;
    }

    /**
     * Clears full-screen max, sync max and sync min before moving, so the new position and size
     * apply to the normal state. Fractions are rounded to pixels: x "0.25" on a 1280 px width
     * moves to 320. Returns false when the update has no current position or no window's media id
     * matches.
     */
    private boolean normalVideoWindow(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = getCurrentUpdatedPosition(lpPlayerViewUpdateModel);
        if (playerPosition == null) {
            return false;
        }

        boolean done = false;

        Iterator<VideoContainerWindow> videoWindowIterator = videoWindows.iterator();
        while (videoWindowIterator.hasNext()) {

            VideoContainerWindow playerWindow = videoWindowIterator.next();

            //for compatible with fe/be mediaId
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(lpPlayerViewUpdateModel.id);
            if (FECompatUtil.checkVideoWindowMediaId(playerWindow.getVideoWindow(), mediaId)) {
                done = true;

                if (playerWindow.isMaxInFull()) playerWindow.resetInFull();
                if (playerWindow.isMaxInSync()) playerWindow.resetInSync();
                if (playerWindow.isMinInSync()) playerWindow.resetMinInSync();

                playerWindow.moveTo(
                        Math.round(getWidth() * Float.parseFloat(playerPosition.x)),
                        Math.round(getHeight() * Float.parseFloat(playerPosition.y))
                );

                playerWindow.scaleTo(
                        Math.round(getWidth() * Float.parseFloat(playerPosition.width)),
                        Math.round(getHeight() * Float.parseFloat(playerPosition.height))
                );

                // max == 1 maximizes through the same media-id lookup, which also brings the
                // window to front. Otherwise only the front order changes.
                if (playerPosition.max == 1) {
                    maximumVideoWindow(lpPlayerViewUpdateModel);
                } else {
                    bringVideoToFront(lpPlayerViewUpdateModel.id);
                }

                break;
            }
        }
        return done;
    }

    private void updateDrawingAuth(Boolean hasPaintingAuth) throws Exception {
        // Only the case "already had auth and still has it" is skipped. Gaining auth, losing auth,
        // or repeated false all store the value and reset the toolbar.
        if (hasDrawingAuth && hasPaintingAuth) return;
        hasDrawingAuth = hasPaintingAuth;
        router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
    }

    private void dismissAllRollCallWindows(Object o) throws Exception {
        dismissAdminRollCallWindow();
        dismissRollCallWindow();
    }

    private QuizWindow quizWindow;

    /**
     * Any existing quiz window is removed and destroyed first, so only one quiz window is ever
     * shown. Without a tool box layer, the new window is created but not added.
     */
    private void onQuizArrived(LPJsonModel lpJsonModel, boolean quizSolution) {
        isQuizSolution = quizSolution;
        if (quizWindow != null) {
            if (toolBoxLayer != null) {
                toolBoxLayer.removeWindow(quizWindow);
            }
            quizWindow.onDestroy();
        }
        quizWindow = new QuizWindow(getContext(), quizSolution, lpJsonModel);
        if (toolBoxLayer != null) {
            toolBoxLayer.addWindow(quizWindow, getQuizParams());
        }
    }

    /**
     * An end event with no quiz window open is ignored.
     */
    private void onQuizEndArrived(LPJsonModel lpJsonModel) {
        if (quizWindow != null) {
            quizWindow.onEndArrived(lpJsonModel);
        }
    }

    /**
     * Clears shapes on every PPT window, the main blackboard, and every small blackboard.
     */
    private void eraseAllShapes(Boolean __) throws Exception {
        Iterable<PPTWindow> pptWindows = getPPTWindows();
        for (PPTWindow ppt : pptWindows) {
            ppt.getPPTView().eraseShapes();
        }
        getBlackboardLayer().getBlackImageWindow().eraseShapes();
        for (SmallBlackboardWindow smallBlackboardWindow : smallBlackboardWindows) {
            smallBlackboardWindow.eraseShapes();
        }
    }

}
