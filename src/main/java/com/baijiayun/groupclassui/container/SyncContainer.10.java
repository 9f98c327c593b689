package com.baijiayun.groupclassui.container;

import android.app.Dialog;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bv.c_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.turntable.TurntableWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogContract;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogPresenter;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallWindow;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import wu.b0_2;

import zu.a;

public class SyncContainer extends BaseLayer {

    private GroupAwardWindow groupAwardWindow;
    private View responderPrepareView;
    private ResponderWindow responderWindow;
    private BaseLayer toolBoxLayer;
    private BaseLayer browserLayer;
    private BrowserWindow browserWindow;
    private BaseWindow rollCallWindow;
    private BaseWindow turntableWindow;
    private RollCallDialogPresenter rollCallDialogPresenter;
    private VideoLayer videoLayer;
    private PPTTabLayer pptTabLayer;
    private MediaCoursewarePlayerWindow mediaPlayerWindow;
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private Dialog remindDialog;
    private Boolean isCheckNotRemind = false;
    public c_2 responderIntervalDisposable;
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    private ShapePaint shapePaint;


    private void showResponderPrepare(final int seconds) {
        if (responderPrepareView == null) {
            responderPrepareView = LayoutInflater.from(getContext()).inflate(R.layout.uibase_layout_responder_student_prepare_tip, null);
        }
        // A view can have only one parent, so it is detached before it is added again, otherwise
        // addView throws.
        if (responderPrepareView.getParent() != null) {
            toolBoxLayer.removeView(responderPrepareView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        toolBoxLayer.addView(responderPrepareView, params);
        // Emits seconds + 1 ticks, one per second starting at once, so seconds = 3 calls
        // updateResponderCountdown four times. This lets the last call land on zero remaining
        // time.
        responderIntervalDisposable = b0_2.interval(0L, 1L, TimeUnit.SECONDS)
                .take(seconds + 1)
                .observeOn(a.c())
                .subscribe(i -> updateResponderCountdown(seconds, i));
        compositeDisposable.b(responderIntervalDisposable);
    }

    private void showResponderWindow(boolean isUp) {
        // Repeated true calls are a no-op while the window exists. False removes and destroys it
        // and clears the field, so the next true builds a fresh 400x220 dp window.
        if (isUp) {
            if (responderWindow == null) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 400), DisplayUtils.dip2px(getContext(), 220));
                params.gravity = Gravity.CENTER;

                responderWindow = new ResponderWindow(getContext());
                toolBoxLayer.addWindow(responderWindow, params);
                return;
            }
        } else {
            if (responderWindow != null) {
                toolBoxLayer.removeWindow(responderWindow);
                responderWindow.onDestroy();
                responderWindow = null;
            }
        }
    }

    private void showRollCallWindow(int duration, OnPhoneRollCallListener.RollCall rollCall) {
        // Only the first call builds the window, so duration and rollCall from later calls are
        // ignored while it exists.
        if (rollCallWindow == null) {
            rollCallWindow = new RollCallWindow(getContext());
            rollCallDialogPresenter = new RollCallDialogPresenter((RollCallDialogContract.View) rollCallWindow);
            rollCallDialogPresenter.setRollCallInfo(duration, rollCall);
            ((RollCallDialogContract.View) rollCallWindow).setPresenter(rollCallDialogPresenter);
            final int width = DisplayUtils.getScreenWidthPixels(getContext());
            final int height = DisplayUtils.getScreenHeightPixels(getContext());
            // The width is the shorter screen side, so the window fits in either orientation. For
            // example, a 1920x1080 screen gives a 1080 px wide window.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min(height, width), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(rollCallWindow, params);
        }

    }

    /**
     * Only the element whose docId matches the update's own docId is used. If there is none,
     * nothing is shown. Just the first window with that id gets the owner name.
     */
    private void showSbbWindowName(LPDocViewUpdateModel updateModel) {
        LPDocViewElementModel model = null;
        for (LPDocViewElementModel docViewElementModel : updateModel.all) {
            if (updateModel.docId.equals(docViewElementModel.docId)) {
                model = docViewElementModel;
                break;
            }
        }
        if (model == null) return;

        for (SmallBlackboardWindow mSmallBlackboardWindow : smallBlackboardWindows) {
            if (model.docId.equals(mSmallBlackboardWindow.getId())) {
                mSmallBlackboardWindow.showWindowOwnerName(model);
                break;
            }
        }
    }

    private void showSmallBlackboardWindow(LPSnippetPullResModel model) {
        // The review branch is chosen only by isTeacher().
        boolean isTeacherOrAssistant = router.getLiveRoom().isTeacher();
        String id = model.id;
        boolean open = model.isActive;
        if (open) {
            // open
            if (isTeacherOrAssistant) {

                // Teachers never get a second window for the same snippet id.
                if (!containsSbb(id)) {
                    SmallBlackboardWindow w = initSmallBlackboardView(id);
                    w.cursor = BaseUIUtils.getLastUserNumber(model);
                    smallBlackboardWindows.add(w);
                    w.initStatus(model, SmallBlackboardStatus.TEACHER_REVIEW);
                }
            } else {
                // if I have submitted an answer, don't show the answer window.
                // if I haven't joined yet, request to join.
                boolean isSubmit = false;
                String phone = router.getLiveRoom().getCurrentUser().getNumber();
                boolean isParticipated = false;
                List<LPUserModel> submitList = model.userSubmittedList;
                if (submitList != null) {
                    for (LPUserModel userModel : submitList) {
                        if (userModel.getNumber().equals(phone)) {
                            isSubmit = true;
                            break;
                        }
                    }
                }
                // The participated list is scanned only when the user has not submitted, because a
                // submitted user returns before it is needed.
                if (!isSubmit) {
                    List<LPUserModel> participatedList = model.userParticipatedList;
                    if (participatedList != null) {
                        for (LPUserModel userModel : participatedList) {
                            if (userModel.getNumber().equals(phone)) {
                                isParticipated = true;
                                break;
                            }
                        }
                    }
                }
                // A user who already submitted gets no writing window.
                if (isSubmit) return;
                SmallBlackboardWindow w = initSmallBlackboardView(id);
                smallBlackboardWindows.add(w);
                w.setToAll(model.toAll);
                w.initStatus(model, SmallBlackboardStatus.STUDENT_WRITING);
                // A join request is sent only when the current user is not yet in the participated
                // list. It carries isActive = true and the current user as sender.
                if (!isParticipated) {
                    LPSnippetSubmitModel participateModel = new LPSnippetSubmitModel();
                    participateModel.id = id;
                    participateModel.from = (LPUserModel) router.getLiveRoom().getCurrentUser();
                    participateModel.isActive = true;
                    router.getLiveRoom().getToolBoxVM().requestSnippetParticipate(participateModel);
                }


            }
        } else {
            // close
            if (!isTeacherOrAssistant) {
                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdateCache();
            }
        }
    }

    private void showTitleFooter() {

        PPTWindow maxScreenPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullScreenPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);

        // Titles are hidden only when more than one PPT window exists and one of them is maximized
        // or full screen. A single window always keeps its title. The isEmpty test adds nothing
        // beyond size() > 1.
        boolean canHideTitle = !pptWindows.isEmpty() && pptWindows.size() > 1 && (maxScreenPPTWindow != null || fullScreenPPTWindow != null);
        for (PPTWindow window : getPPTWindows()) {
            // Title and footer are shown first and then hidden per canHideTitle, so every window
            // ends in the same state whatever it was before.
            window.showTitleFooter();
            window.getPPTView().invalidateCurrentPage();
            if (canHideTitle) {
                window.hideTitle();
            }
        }
        pptTabLayer.show(true);
    }

    private void showTurntableWindow(boolean isOwner) {
        if (turntableWindow == null) {
            // Only the owner sends the "open" request. Others get the same window but cannot close
            // or click it. The window is created once, and later calls do nothing while it exists.
            if (isOwner) {
                LPTurntableModel model = new LPTurntableModel();
                model.action = "open";
                router.getLiveRoom().requestTurntable(model);
            }
            turntableWindow = new TurntableWindow(getContext());
            ((TurntableWindow) turntableWindow).setCloseEnable(isOwner);
            ((TurntableWindow) turntableWindow).setCloseListener(this::closeTurntable);
            ((TurntableWindow) turntableWindow).setOnClickListener(this::startTurntable);
            ((TurntableWindow) turntableWindow).setClickable(isOwner);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 280), DisplayUtils.dip2px(getContext(), 280));
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(turntableWindow, params);
        }
    }

    private void startMediaCoursewareObservable() {
        compositeDisposable.b(router.getSubjectByKey(EventKey.openMediaPlayerWindow)
                .ofType(LPMediaCoursewareModel.class)
                .observeOn(a.c())
                .subscribe(this::checkMediaConflictAndPlay));

        compositeDisposable.b(router.getSubjectByKey(EventKey.closeMediaPlayerWindow)
                .ofType(Boolean.class)
                .observeOn(a.c())
                .subscribe(this::removeMediaPlayerWindow));

        compositeDisposable.b(router.getLiveRoom().getMediaVM().getObservableOfTerminateExtraStream()
                .observeOn(a.c())
                .subscribe(this::removeWindowsByType));
    }

    /**
     * Subscriptions without observeOn run their handlers on whatever thread the subject emits on.
     * Only the live-room turntable stream is moved by observeOn.
     */
    private void startOtherObservable() {
        c_2 rollCallCountDownDis = router.getSubjectByKey(EventKey.RollCallCountDown)
                .ofType(Pair.class)
                .subscribe(this::updateRollCallCountDown);

        c_2 adminRollCallDis = router.getSubjectByKey(EventKey.OpenAdminRollCallWindow)
                .ofType(Pair.class)
                .subscribe(this::onAdminRollCallResult);

        c_2 studentRollCallDis = router.getSubjectByKey(EventKey.OpenStudentRollCallWindow)
                .ofType(Pair.class)
                .subscribe(this::onRollCallReceived);

        c_2 closeRollCallDis = router.getSubjectByKey(EventKey.CloseRollCallWindow)
                .subscribe(this::dismissAllRollCallWindows);

        c_2 turntableOwnerDis = router.getSubjectByKey(EventKey.Turntable)
                .subscribe(this::showTurntableForRole);

        c_2 turntableDis = router.getLiveRoom().getObservableOfTurntable()
                .observeOn(a.c())
                .subscribe(this::handleTurntableAction);

        compositeDisposable.b(rollCallCountDownDis);
        compositeDisposable.b(adminRollCallDis);
        compositeDisposable.b(studentRollCallDis);
        compositeDisposable.b(closeRollCallDis);
        compositeDisposable.b(turntableDis);
        compositeDisposable.b(turntableOwnerDis);
    }

    private void startPlayMediaCourseware(LPMediaCoursewareModel model) {
        // The window width is 45.413% of this layer, and the height is width / 1.6666666, a 5:3
        // box. For example, a measured width of 1000 px gives w = 454 and a height of 272.
        int w = (int) (getMeasuredWidth() * 0.45413f);
        if (mediaPlayerWindow == null) {
            mediaPlayerWindow = new MediaCoursewarePlayerWindow(getContext(), model);
            videoLayer.addWindow(mediaPlayerWindow, new FrameLayout.LayoutParams(w, (int) (w / 1.6666666f)));
        } else {
            // A second open reuses the existing window: it is raised and restarted with the new
            // model, not rebuilt.
            mediaPlayerWindow.bringToForeground();
            mediaPlayerWindow.startPlay(model);
        }
        Runnable onAddWindow = this::updatePlayerViewList;
        // The position update is posted so it runs after the window has been added. When the
        // window has no view yet, a one second delay on the root view stands in for that.
        if (mediaPlayerWindow.getView() != null) {
            mediaPlayerWindow.getView().post(onAddWindow);
        } else {
            getRootView().postDelayed(onAddWindow, 1000L);
        }
    }

    private void startResponderObservable() {
        compositeDisposable.b(router.getSubjectByKey(EventKey.Responder)
                .ofType(Boolean.class)
                .filter(this::checkTeacherOrAssistant)
                .subscribe(this::showResponderWindow));
        compositeDisposable.b(router.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(a.c())
                .subscribe(this::onResponderEnd));
        compositeDisposable.b(router.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerStart()
                .observeOn(a.c())
                .subscribe(this::onResponderStart));
        compositeDisposable.b(router.getLiveRoom().getToolBoxVM().getObservableOfComponentDestroy()
                .filter(this::canDestroyComponent)
                .observeOn(a.c())
                .subscribe(this::onComponentDestroyed));
        compositeDisposable.b(router.getSubjectByKey(EventKey.ShowAwardTransfer).ofType(NotifyAwardModel.class)
                .subscribe(this::showAwardAnimation));
        compositeDisposable.b(router.getLiveRoom().getToolBoxVM().getObservableOfGroupInfoAward()
                .observeOn(a.c())
                .flatMap(awardModel -> b0_2.fromIterable(awardModel.groups))
                .filter(this::isSameGroup)
                .filter(g -> g.count > 0)// 奖励数量大于 0 才需要显示
                .subscribe(this::onGroupAwardBean));
        compositeDisposable.b(router.getSubjectByKey(EventKey.GroupAward)
                .ofType(LPGroupAwardModel.class)
                .subscribe(this::handleGroupAward));
        compositeDisposable.b(router.getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(a.c())
                .subscribe(this::onGroupAwardInfoList));
    }

    private void startSbbObservable() {
        // The queue is created here, before any snapshot handler below can touch it.
        smallBlackboardWindows = new ConcurrentLinkedQueue<>();
        router.getLiveRoom().getToolBoxVM().requestSnippetPullAllReq();
        compositeDisposable.b(router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullAllRes()
                .flatMap(b0_2::fromIterable)
                .observeOn(a.c())
                .subscribe(this::requestSnippetPull));
        final c_2 sbbOpenDis = router.getSubjectByKey(EventKey.SbbOpenWindow)
                .subscribe(this::openNewSmallBlackboard);
        final c_2 sbbShowDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .observeOn(a.c())
                .subscribe(this::showSmallBlackboardWindow);

        final c_2 sbbUpdateDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdate()
                .observeOn(a.c())
                .subscribe(this::onSbbUpdate);
        final c_2 sbbUpdateCacheDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdateCache()
                .observeOn(a.c())
                .subscribe(this::syncSmallBlackboards);
        final c_2 sbbAddWindowDis = router.getSubjectByKey(EventKey.SbbAddWindow)
                .ofType(LPSnippetSubmitModel.class)
                .filter(e -> e.from != null)
                .subscribe(this::addSubmittedSnippet);
        final c_2 sbbCloseWindowDis = router.getSubjectByKey(EventKey.SbbCloseWindow)
                .ofType(SbbCloseWindowEvent.class)
                .subscribe(this::onSbbCloseWindow);
        // Reposition events are throttled to the last one in each second, so dragging does not
        // send an update per move.
        final c_2 sbbRepositionDis = router.getSubjectByKey(EventKey.SbbRepositionWindow)
                .ofType(Tuple.class)
                .throttleLast(1L, TimeUnit.SECONDS)
                .subscribe(this::updateSnippetViewGeometry);
        final c_2 sbbFrontDis = router.getSubjectByKey(EventKey.SbbBringToFront)
                .ofType(String.class)
                .subscribe(this::stickSnippetView);
        final c_2 sbbShowNameDis = router.getSubjectByKey(EventKey.SbbShowName)
                .ofType(SmallBlackboardWindow.class)
                .subscribe(this::updateSmallBlackboardOwnerName);
        final c_2 sbbPublishDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .observeOn(a.c())
                .subscribe(this::onSnippetPublished);
        compositeDisposable.b(sbbShowDis);
        compositeDisposable.b(sbbUpdateDis);
        compositeDisposable.b(sbbRepositionDis);
        compositeDisposable.b(sbbFrontDis);
        compositeDisposable.b(sbbCloseWindowDis);
        compositeDisposable.b(sbbAddWindowDis);
        compositeDisposable.b(sbbPublishDis);
        compositeDisposable.b(sbbShowNameDis);
        compositeDisposable.b(sbbOpenDis);
        compositeDisposable.b(sbbUpdateCacheDis);
    }

    private void subscribe() {
        // Without a live room none of the layers or subscriptions are set up.
        if (router.getLiveRoom() != null) {
            initPPT();
            initBrowser();
            initVideo();
            initTimer();
            initAnswerer();
            initQuiz();
            // An empty snippet view list is stored before the blackboard subscriptions start, so
            // their handlers find a list to work on.
            router.setObjectByKey(EventKey.AllSnippetViewList, new ArrayList<LPDocViewElementModel>());
            startSbbObservable();
            startResponderObservable();
            startMediaCoursewareObservable();
            startOtherObservable();
        }
    }

    private void toggleRemindDialog(Boolean isTeacher) throws Exception {
        // Once the don't-remind option is set, the board is erased straight away. Otherwise the
        // dialog is built on first use and shown on every call.
        if (isCheckNotRemind) {
            getBlackboardLayer().getBlackImageWindow().eraseAll();
        } else {
            if (remindDialog == null) {
                initRemindDialog();
            }
            remindDialog.show();
        }
    }

    private void switchTeacherAnswerer(Boolean isTeacher) throws Exception {
        if (isTeacher) {
            initTeacherAnswerer(null);
        } else {
            destroyTeacherAnswerer();
        }
    }

    private void resetPptAuthAndToolbar(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        // Every PPT window loses its auth view before the toolbar reset is sent.
        for (PPTWindow pptWindow : pptWindows) {
            pptWindow.setPPTAuthView(false);
        }
        router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
    }

    private void onPlayerViewAction(PlayerViewActionModel data) {
        addVideoWindow(data);
    }

    private void updatePlayerViewList() {
        // The set may not exist yet. A new one is created and stored back, so later calls share
        // it. The ADD request uses the player position id as both id and mediaId and sends the
        // whole set.
        Set<LPPlayerViewUpdateModel.PlayerPosition> list = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
        model.action = LPConstants.LPPlayerAction.ADD;
        LPPlayerViewUpdateModel.PlayerPosition position = mediaPlayerWindow.getPlayerPosition();
        model.mediaId = model.id = position.id;
        if (list == null) {
            list = new HashSet<>();
        }
        list.add(position);
        router.setObjectByKey(EventKey.AllPlayerViewList, list);
        model.all = list;
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
    }

    private void updateGroupAwardInfo() {
        Integer groupAward = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(router.getLiveRoom().getCurrentUser().getGroup());
        // Group 0, a missing entry or a count of zero or less removes the award window.
        if (router.getLiveRoom().getCurrentUser().getGroup() == 0 || groupAward == null || groupAward <= 0) {
            removeGroupAwardWindow();
            return;
        }
        if (groupAwardWindow != null) {
            groupAwardWindow.setGroupAwardCount(groupAward);
        } else {
            initGroupAwardWindow();
        }
        // The content is refreshed whether the window was just created or only given a new count.
        groupAwardWindow.updateGroupAwardContent();
    }

    private void updateToolbarWindow() {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }

        // With no PPT windows, no laser state is sent at all.
        if (pptWindows == null || pptWindows.size() == 0) {
            return;
        }
        for (PPTWindow window : pptWindows) {
            // Any window maximized in full or sync mode hides the laser. Only when none is
            // maximized is it shown.
            if (window.isMaxInFull() || window.isMaxInSync()) {
                router.getSubjectByKey(EventKey.LaserShowState).onNext(false);
                return;
            }
        }
        router.getSubjectByKey(EventKey.LaserShowState).onNext(true);

    }

    private void onShapeColorSelected(ColorSelectData data) throws Exception {
        shapePaint.setShapeColor(data);
    }

    private void toggleBrowserWindow(Boolean isOpen) throws Exception {
        if (isOpen) {
            // Opening is a no-op while a browser window exists.
            if (browserWindow != null) return;
            addNewWebPage();
        } else {
            browserLayer.removeWindow(browserWindow);
            if (browserWindow != null) {
                // The broadcast cache is cleared before destroy, and the field is nulled so the
                // next open builds a new page.
                browserWindow.clearBroadcastCache();
                browserWindow.onDestroy();
                browserWindow = null;
            }
        }
    }

    private boolean isNotTeacherOrAssistant(List it) throws Exception {
        return !router.getLiveRoom().isTeacherOrAssistant();
    }

    private void postPlayerViewAction(PlayerViewActionModel data) throws Exception {
        // Deferred through post so addVideoWindow runs on the UI thread from the view's message
        // queue.
        post(() -> onPlayerViewAction(data));
    }
}
