package com.baijiayun.groupclassui.container;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bv.c_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.turntable.TurntableWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;

import e.o0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import wu.b0_2;

import zo.o_2;

import zu.a;

public class SyncContainer extends BaseLayer {
    private BaseLayer toolBoxLayer;
    private VideoLayer videoLayer;
    private BrowserWindow browserWindow;
    private GroupAwardWindow groupAwardWindow;
    private BaseWindow turntableWindow;
    private BaseWindow adminRollCallWindow;
    /**
     * The concurrent queues let windows be removed while another loop is iterating over them.
     */
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private ShapePaint shapePaint;

    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;

    private ResponderRobButton responderRobButton;
    private PPTTabLayer pptTabLayer;
    public c_2 responderButtonDisposable;
    private final String TAG = SyncContainer.class.getCanonicalName();

    public LPDocumentModel mPreviewDocModel = null;


    /**
     * Records doc ids not yet in accessedDocId. It then picks the newest previewable document,
     * drops the old preview window if its doc is no longer listed, and passes the pick to
     * handlePreviewDoc. The pick may be null.
     */
    private void selectLatestPreviewDoc(ConcurrentLinkedQueue accessedDocId, LPResRoomDocAllModel lpResRoomDocAllModel) throws Exception {
        LPDocumentModel latestPreviewDoc = null;
        boolean previouslyExisted = false;
        for (LPDocumentModel doc : lpResRoomDocAllModel.docList) {
            if (!accessedDocId.contains(doc.id)) {
                accessedDocId.add(doc.id);
                if ("0".equals(doc.id)) {
                    //空白板
                    if (doc.extraModel != null) {
                        // Runs only the first time doc "0" is seen. scrollTop must parse as a
                        // float or Float.parseFloat throws.
                        getBlackboardLayer().scrollTo(Float.parseFloat(doc.extraModel.scrollTop));
                        showBlackboardPage(Float.parseFloat(doc.extraModel.scrollTop));
                    }
                }
            }
            //当前的预览文档是否仍在文档列表中
            if (!previouslyExisted && mPreviewDocModel != null && TextUtils.equals(mPreviewDocModel.getDocId(), doc.getDocId())) {
                previouslyExisted = true;
            }
            // A doc is a candidate only with a nonzero lastModified and a valid preview extension.
            // A later lastModified wins. On a tie the larger numeric id wins, so "12" beats "9"
            // although it sorts lower as text.
            boolean result = doc.lastModified != 0 && FileUtil.checkPreviewFileValid(doc.ext);
            if (result) {
                result = latestPreviewDoc == null;
                if (!result) {
                    //判断lastModified的
                    result = latestPreviewDoc.lastModified < doc.lastModified;
                }
                if (!result && latestPreviewDoc.lastModified == doc.lastModified) {
                    //通过id 判断  大的是更近期的   上传的新文档
                    result = (Integer.parseInt(doc.getDocId()) > Integer.parseInt(latestPreviewDoc.getDocId()));
                }
                if (result) {
                    //更新最新的预览文档
                    latestPreviewDoc = doc;
                }
            }
        }
        //预览文档已不在列表中，移除其窗口
        if (!previouslyExisted && mPreviewDocModel != null) {
            // Preview windows are registered under the doc id plus "_preview".
            removeAndDestroyPPTView(mPreviewDocModel.getDocId() + "_preview");
        }
        handlePreviewDoc(latestPreviewDoc);
    }



    private void removeUserPlayerView(IUserModel userModel) throws Exception {
        // The teacher's own video window is never removed here. Every other user's window is
        // removed locally, whatever the local role.
        if (router.getLiveRoom().getTeacherUser() == null || !TextUtils.equals(userModel.getUserId(), router.getLiveRoom().getTeacherUser().getUserId())) {
            removeVideoWindow(userModel.getUserId());
        }

        //房主角色查询以下所有信息
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }

        Set<LPPlayerViewUpdateModel.PlayerPosition> all = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        if (all == null || all.isEmpty()) {
            return;
        }
        String mediaId = null;
        // The break right after remove means iteration never continues over the changed set.
        for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : all) {
            if (playerPosition.id.equals(userModel.getUserId())) {
                mediaId = playerPosition.mediaId;
                all.remove(playerPosition);
                break;
            }
        }
        // The REMOVE request is sent even when no position matched. mediaId is then null, and all
        // is left unchanged.
        LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
        lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REMOVE;
        lpPlayerViewUpdateModel.id = userModel.getUserId();
        lpPlayerViewUpdateModel.mediaId = mediaId;
        lpPlayerViewUpdateModel.all = all;
        //请求移除该用户的播放窗口
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
    }


    private void showTurntableForRole(Object shown) throws Exception {
        showTurntableWindow(router.getLiveRoom().isTeacherOrAssistant());
    }

    private void initAnswerer(LPAnswerModel lpAnswerModel) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            initStudentAnswerer(lpAnswerModel);
        } else {
            initTeacherAnswerer(lpAnswerModel);
        }
    }


    /**
     * isEraser is unboxed, so a null Boolean throws. Eraser mode hides the title footer and turns
     * off blackboard scrolling. Normal mode restores both.
     */
    private void setEraserMode(Boolean isEraser) throws Exception {
        LPConstants.PPTEditMode mode;
        if (isEraser) {
            mode = LPConstants.PPTEditMode.EraserMode;
            hideTitleFooter();
        } else {
            mode = LPConstants.PPTEditMode.Normal;
            showTitleFooter();
        }

        if (shapePaint != null) {
            shapePaint.setPPtEditMode(mode);
        }

        for (PPTWindow window : getPPTWindows()) {
            window.getPPTView().setPPTEditMode(mode);
        }

        //  获取本地黑板
        getBlackboardLayer().getBlackImageWindow().setPPTEditMode(mode);
        BlackboardScrollView blackboardScrollView = (BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView();
        blackboardScrollView.setScrollEnable(!isEraser);

        //获取小黑板
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            window.setPPTEditMode(mode);
        }
        // Text drawing is switched off whichever mode is set.
        router.getSubjectByKey(EventKey.DrawTextEnable).onNext(false);
    }

    /**
     * router can be null here, and the cache is then left unchanged.
     */
    private void refreshPPTWindowCache() {
        if (router == null) {
            return;
        }
        router.setObjectByKey(EventKey.PPTWindows, pptWindows);
    }

    private void removeAndDestroyBlackboardView(@o0_2 String blackboardId) {
        Iterator<SmallBlackboardWindow> iterator = smallBlackboardWindows.iterator();
        while (iterator.hasNext()) {
            SmallBlackboardWindow window = iterator.next();
            LPLogger.d(TAG, "removeAndDestroyBlackboardView " + window.getId() + ", toRemove=" + blackboardId);
            if (blackboardId.equals(window.getId())) {
                iterator.remove();
                window.onDestroy();
                break;
            }
        }
    }

    /**
     * Removes the window whose id equals docId and destroys it. Before removal, fullscreen and
     * in-sync maximize are reset, and the former state is kept in resetCode: 2 means it was
     * fullscreen, 1 means it was maximized, and 3 means both.
     */
    private void removeAndDestroyPPTView(@o0_2 String docId) {
        Iterator<PPTWindow> iterator = pptWindows.iterator();
        int resetCode = 0;
        while (iterator.hasNext()) {
            PPTWindow window = iterator.next();
            //删除前先重置全屏和最大化的状态，并记下原状态
            if (docId.equals(window.getId())) {
                if (window.isMaxInFull()) {
                    window.resetInFull(true);
                    resetCode += 2;
                }
                if (window.isMaxInSync()) {
                    window.resetInSync(true);
                    resetCode += 1;
                }
                ViewGroup parent = window.getParentViewGroup();
                if (parent != null) {
                    parent.removeView(window.getView());
                }
                pptWindows.remove(window);
                window.onDestroy();
                updateToolbarWindow();
                break;
            }
        }


        // This works on a copy, so the stored doc view list is replaced rather than changed in
        // place. Only the first entry with a matching docId is dropped.
        List<LPDocViewElementModel> viewList = new ArrayList<>(router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
        if (!viewList.isEmpty()) {
            for (LPDocViewElementModel model : viewList) {
                if (!TextUtils.equals(model.docId, docId)) {
                    continue;
                }
                viewList.remove(model);
                router.setObjectByKey(EventKey.AllDocViewList, viewList);
                break;
            }
        }
        refreshPPTWindowCache();

        //最后一个窗口是预览文档时，恢复被删除窗口的全屏或最大化状态
        if (pptWindows.size() >= 1) {
            List<PPTWindow> windowList = new ArrayList<>(pptWindows);
            PPTWindow firstWindow = windowList.get(windowList.size() - 1);
            if (firstWindow.isPreviewPPT()) {
                if ((resetCode & 2) == 2) {
                    firstWindow.maxInFull();
                } else if ((resetCode & 1) == 1) {
                    firstWindow.maxInSync();
                }
            }
        }

        pptTabLayer.refreshTabs();
    }

    private void removeGroupAwardWindow() {
        if (groupAwardWindow != null) {
            toolBoxLayer.removeWindow(groupAwardWindow);
            groupAwardWindow.dismissInfoWindow();
            groupAwardWindow = null;
        }
    }

    /**
     * The window is destroyed before it is taken off the tool layer.
     */
    private void removeTurntableWindow() {
        if (turntableWindow != null) {
            turntableWindow.onDestroy();
            toolBoxLayer.removeWindow(turntableWindow);
            turntableWindow = null;
        }
    }


    /**
     * The user id is mapped to a media id, and only the first matching window is removed.
     * Fullscreen is reset before the window leaves the layer.
     */
    private void removeVideoWindow(@o0_2 String userId) {
        String mediaId = FECompatUtil.getMediaIdFromFEUserId(userId);
        for (VideoContainerWindow window : videoWindows) {
            VideoWindow videoWindow = window.getVideoWindow();
            if (FECompatUtil.isTargetWindow(videoWindow, mediaId)) {
                if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                videoLayer.removeWindow(window);
                videoWindows.remove(window);
                router.getSubjectByKey(EventKey.PlayerViewRemove).onNext(videoWindow);
                break;
            }
        }
        // This also runs when nothing matched. A teacher with no video windows left is sent false
        // on ResumeButton.
        if (router.getLiveRoom().isTeacher() && videoWindows.isEmpty()) {
            router.getSubjectByKey(EventKey.ResumeButton).onNext(false);
        }
    }

    /**
     * Applies a synced player position to the matching video window. Returns false when there is
     * no position or no window matches.
     */
    private boolean repositionVideoWindow(@o0_2 LPPlayerViewUpdateModel updateModel) {
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = getCurrentUpdatedPosition(updateModel);
        if (playerPosition == null) {
            return false;
        }
        for (VideoContainerWindow vcw : videoWindows) {

            //match的话就比较
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(updateModel.id);

            if (FECompatUtil.checkVideoWindowMediaId(vcw.getVideoWindow(), mediaId)) {
                // full and max are flags. 0 resets and 1 applies, and any other value leaves that
                // state as it is.
                if (vcw.isMaxInFull() && playerPosition.full == 0) {
                    //播放流从全屏被重置
                    vcw.resetInFull();
                } else if (!vcw.isMaxInFull() && playerPosition.full == 1) {
                    vcw.maxInFull();
                }

                if (vcw.isMaxInSync() && playerPosition.max == 0) {
                    vcw.resetInSync();
                } else if (!vcw.isMaxInSync() && playerPosition.max == 1) {
                    vcw.maxInSync();
                }
                // Positions are fractions of this container. An x of "0.25" in a 1200 px wide
                // layer moves the window to 300 px.
                vcw.moveTo(Math.round(getWidth() * Float.parseFloat(playerPosition.x)), Math.round(getHeight() * Float.parseFloat(playerPosition.y)));
                vcw.scaleTo(Math.round(getWidth() * Float.parseFloat(playerPosition.width)), Math.round(getHeight() * Float.parseFloat(playerPosition.height)));
                bringVideoToFront(updateModel.id);
                return true;
            }
        }
        return false;
    }

    /**
     * docId is compared with TextUtils.equals, so a null docId matches only a null element id. The
     * browser window is resized before it is moved.
     */
    private void repositionWebpage(@o0_2 LPDocViewUpdateModel updateModel) {
        LPDocViewElementModel viewElementModel = null;
        for (LPDocViewElementModel model : updateModel.all) {
            if (TextUtils.equals(updateModel.docId, model.docId)) {
                viewElementModel = model;
                break;
            }
        }
        if (viewElementModel == null) {
            return;
        }
        if (browserWindow != null) {
            browserWindow.scaleTo(Math.round(Float.parseFloat(viewElementModel.width)*getWidth()),Math.round(Float.parseFloat(viewElementModel.height)*getHeight()));
            browserWindow.moveTo(Math.round(Float.parseFloat(viewElementModel.x)*getWidth()),Math.round(Float.parseFloat(viewElementModel.y)*getHeight()));
        }
    }

    /**
     * updateModel.docId must be non-null, because equals is called on it.
     */
    private void repositionWindow(@o0_2 LPDocViewUpdateModel updateModel) {
        LPDocViewElementModel viewElementModel = null;
        for (LPDocViewElementModel model : updateModel.all) {
            if (updateModel.docId.equals(model.docId)) {
                viewElementModel = model;
                break;
            }
        }
        if (viewElementModel == null) {
            return;
        }

        for (PPTWindow window : pptWindows) {
            if (viewElementModel.docId.equals(window.getId())) {
                window.moveTo(Math.round(Float.parseFloat(viewElementModel.x) * getWidth()), Math.round(Float.parseFloat(viewElementModel.y) * getHeight()));
                window.scaleTo(Math.round(Float.parseFloat(viewElementModel.width) * getWidth()), Math.round(Float.parseFloat(viewElementModel.height) * getHeight()));
                break;
            }
        }
    }


    private void requestVideoWindowRemove(String userId) {
        Set<LPPlayerViewUpdateModel.PlayerPosition>  all = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        if (all == null) {
            return;
        }
        LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
        updateModel.id = userId;
        updateModel.action = LPConstants.LPPlayerAction.REMOVE;
        // Unlike removeUserPlayerView, a request is sent only when a position for userId exists.
        // No role check is made.
        for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : all) {
            if (playerPosition.id.equals(userId)) {
                all.remove(playerPosition);
                updateModel.mediaId = playerPosition.mediaId;
                updateModel.all = all;
                router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(updateModel);
                break;
            }
        }
    }

    /**
     * Matches on user number and student type, not on user id.
     */
    private boolean isCurrentStudent(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return lpResRoomUserInModel.getUser().getNumber().equals(router.getLiveRoom().getCurrentUser().getNumber())
                && lpResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Student;
    }

    private void removeUserVideoWindow(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        removeVideoWindow(lpResRoomUserInModel.user.userId);
    }


    /**
     * Any action other than "open" or "close" is treated as a spin result. The window is shown
     * first so that it exists. turntableWindow must then be a TurntableWindow for the cast.
     */
    private void handleTurntableAction(LPTurntableModel lpTurntableModel) throws Exception {
        if ("open".equals(lpTurntableModel.action)) {
            showTurntableWindow(router.getLiveRoom().isTeacherOrAssistant());
        } else if ("close".equals(lpTurntableModel.action)) {
            removeTurntableWindow();
        } else {
            showTurntableWindow(router.getLiveRoom().isTeacherOrAssistant());
            if (turntableWindow != null) {
                ((TurntableWindow) turntableWindow).studentTurn(String.valueOf(lpTurntableModel.value));
            }
        }
    }

    /**
     * Only one state is reset per call. In-sync maximize is checked before fullscreen.
     */
    private void sbbBackToNormal(@o0_2 String id) {
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (id.equals(window.getId())) {
                if (window.isMaxInSync()) {
                    window.resetInSync();
                } else if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                break;
            }
        }
    }

    /**
     * This has no break, so every window carrying this id is brought forward.
     */
    private void sbbBringToFront(@o0_2 String id) {
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (id.equals(window.getId())) {
                window.bringToForeground();
            }
        }
    }

    private void sbbFullscreenWindow(@o0_2 String id) {
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (id.equals(window.getId())) {
                if (!window.isMaxInFull()) {
                    window.maxInFull();
                }
                break;
            }
        }
    }

    /**
     * Leaves fullscreen first, so the window ends up only maximized in sync.
     */
    private void sbbMaximumWindow(@o0_2 String id) {
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (id.equals(window.getId())) {
                if (window.isMaxInFull()) {
                    window.resetInFull();
                }
                if (!window.isMaxInSync()) {
                    window.maxInSync();
                }
                break;
            }
        }
    }

    private void sbbRepositionWindow(@o0_2 LPDocViewUpdateModel updateModel) {
        LPDocViewElementModel viewElementModel = null;
        for (LPDocViewElementModel model : updateModel.all) {
            if (updateModel.docId.equals(model.docId)) {
                viewElementModel = model;
                break;
            }
        }
        if (viewElementModel == null) {
            return;
        }

        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (viewElementModel.docId.equals(window.getId())) {
                window.moveTo(Math.round(Float.parseFloat(viewElementModel.x) * getWidth()), Math.round(Float.parseFloat(viewElementModel.y) * getHeight()));
                window.scaleTo(Math.round(Float.parseFloat(viewElementModel.width) * getWidth()), Math.round(Float.parseFloat(viewElementModel.height) * getHeight()));
                break;
            }
        }
    }


    /**
     * The context must implement RouterListener or the cast throws. On the first call the window
     * is created, configured, initialized and added centered, with a fixed width and wrapped
     * height. Later calls only update the model, the duration and the shown state.
     */
    private void showAdminRollCallWindow(int duration, LPRoomRollCallResultModel model) {
        if (adminRollCallWindow == null) {
            adminRollCallWindow = new AdminRollCallWindow(getContext());
            ((AdminRollCallWindow) adminRollCallWindow).setRouterListener((RouterListener) getContext());
            ((AdminRollCallWindow) adminRollCallWindow).setDuration(duration);
            ((AdminRollCallWindow) adminRollCallWindow).setRollCallResultModel(model);
            ((AdminRollCallWindow) adminRollCallWindow).init();
            FrameLayout.LayoutParams rollCallParams = new FrameLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.bjy_base_live_roll_call_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rollCallParams.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(adminRollCallWindow, rollCallParams);
        } else {
            ((AdminRollCallWindow) adminRollCallWindow).setRollCallResultModel(model);
            ((AdminRollCallWindow) adminRollCallWindow).setDuration(duration);
            ((AdminRollCallWindow) adminRollCallWindow).showRollCallState(UtilsKt.getRollCallStatus() , duration);
        }

    }

    private void showBlackboardPage(float scrollTop) {
        router.getSubjectByKey(EventKey.ReminderBlackboardPage).onNext(scrollTop);
    }

    /**
     * The button is reused, and it is attached only when it has no parent. Its state is reset to
     * NORMAL on every call.
     */
    private void showResponderButton() {
        if (responderRobButton == null) {
            responderRobButton = new ResponderRobButton(getContext());
            responderRobButton.setDefaultSize(80);
        }
        if (responderRobButton.getParent() == null) {
            int size = DisplayUtils.dip2px(getContext(), 80.0F);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Random random = new Random();
            FrameLayout toolbox = toolBoxLayer;
            // An 80 dp inset keeps the whole button inside the tool layer. With a 1000 px width
            // and a 160 px size, leftMargin falls in [0, 840).
            int left = toolbox.getWidth() - size;
            int top = toolbox.getHeight() - size;
            // A zero width means the tool layer has not been laid out yet, so placement is posted.
            if (toolbox.getWidth() == 0) {
                //工具层尚未布局，布局后再随机放置
                post(() -> addResponderButtonRandomly(lp, left, random, top));
            } else {
                // Random.nextInt needs a positive bound, so a non-positive range falls back to a 0
                // margin.
                lp.leftMargin = left > 0 ? random.nextInt(left) : 0;
                lp.topMargin = top > 0 ? random.nextInt(top) : 0;
                toolBoxLayer.addView(responderRobButton, lp);
            }
        }
        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.NORMAL);
        // throttleFirst keeps the first tap and drops further taps within one second.
        compositeDisposable.b(o_2.e(responderRobButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> onResponderRobSubmitted(o)));

        // Calls changeResponderPosition every 2 seconds, starting after 2 seconds. Each call of
        // this method adds a new click subscription and a new timer, and the field keeps only the
        // latest timer.
        c_2 disposable = b0_2.interval(2L, 2L, TimeUnit.SECONDS).observeOn(a.c()).subscribe((x -> changeResponderPosition(x)));
        responderButtonDisposable = disposable;
        compositeDisposable.b(disposable);
    }
}
