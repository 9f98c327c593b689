package com.baijiayun.groupclassui.container;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.turntable.TurntableWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import callback.CallbackResult;

public class SyncContainer extends BaseLayer {

    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();
    private boolean isOpenSbb;
    private LPSnippetPullResModel snippetPullResModel;
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    private final ViewGroup.LayoutParams lp =
            new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
    private BaseLayer documentLayer;
    private PPTTabLayer pptTabLayer;
    private LaserShapeLayer laserShapeLayer;
    private BaseLayer browserLayer;
    private VideoLayer videoLayer;
    private QuizWindow quizWindow;
    private boolean isQuizSolution = false;
    private Dialog remindDialog;
    private BrowserWindow browserWindow;
    private BaseWindow turntableWindow;
    private BaseLayer toolBoxLayer;
    private BaseLayer smallBlackboardLayer;
    private ShapePaint shapePaint;

    private void setWindowFullscreen(Object obj) throws Exception {
        if (obj instanceof PPTWindow) {
            PPTWindow pptWindow = (PPTWindow) obj;
            pptTabLayer.show(true);
            pptTabLayer.refreshTabs();
            pptTabLayer.refreshBtn(true);

            // Preview PPT windows are only cached locally for full screen and never broadcast.
            if (pptWindow.getId().contains("_preview")) {
                addToFullCache();
                return;
            }

            String docId = pptWindow.getRealDocId();
            // A window acting on a received order sends no update of its own.
            if (pptWindow.isReceiveOrder()) {
                return;
            }
            List<LPDocViewElementModel> list = getAllDocList();

            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = docId;
            model.action = "full";
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first element with a matching docId is flagged full, and the whole list is
            // sent with it. Nothing is sent if no docId matches.
            for (LPDocViewElementModel element : list) {
                if (element.docId.equals(model.docId)) {
                    element.full = 1;
                    model.all = list;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
                    break;
                }
            }
        }

        // This event is posted for every object that gets this far. The early returns in the PPT
        // branch skip it, including the preview, received-order and empty-list cases.
        router.getSubjectByKey(EventKey.LaserLayerFullScreen).onNext(laserShapeLayer);

        // The identity check means only the currently tracked browser window is handled. Any other
        // BrowserWindow instance does nothing here.
        if (obj instanceof BrowserWindow && obj == browserWindow && browserWindow != null) {
            if (browserWindow.isReceiveOrder()) {
                return;
            }
            // With no webpage entries this returns before the window is removed, so it stays in
            // browserLayer and stays tracked.
            if (webpageUpdateModeList.isEmpty()) {
                return;
            }
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = browserWindow.getId();
            model.userId = router.getLiveRoom().getCurrentUser().getUserId();
            model.action = "full";
            for (LPDocViewElementModel iosModel : webpageUpdateModeList) {
                if (!TextUtils.equals(iosModel.docId, model.docId)) {
                    continue;
                }
                iosModel.full = 1;
                model.all = webpageUpdateModeList;
                router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(model);
                break;
            }
            // Removal follows the update attempt whether or not a matching entry was found.
            browserLayer.removeWindow(browserWindow);
            browserWindow = null;
        }

        if (obj instanceof MediaCoursewarePlayerWindow) {
            Set<LPPlayerViewUpdateModel.PlayerPosition> allViews = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.FULL;
            String mediaId = FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue());
            // id and mediaId are both set to the converted id, so the match below compares against
            // the stored player positions in that form.
            model.id = model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(mediaId);
            for (LPPlayerViewUpdateModel.PlayerPosition pos : allViews) {
                if (!pos.id.equals(model.id)) {
                    continue;
                }
                pos.full = 1;
                model.all = allViews;
                router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
                break;
            }
        }
    }

    private void resetPptEditMode(Boolean dispatcher) throws Exception {
        // true restores Normal mode and false restores PPT touch mode. Scrolling is re-enabled
        // either way.
        if (dispatcher) {
            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.Normal);
        } else {
            shapePaint.setPPtEditMode(LPConstants.PPTEditMode.PPTTouchMode);
        }
        showTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(true);
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
    }

    /**
     * Scrolling stays enabled only when dispatcher is false.
     */
    private void enterSelectMode(Boolean dispatcher) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.SelectMode);
        hideTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(!dispatcher);
    }

    private void destroyQuizWindow(Object obj) throws Exception {
        // obj must be a non-null Boolean; null fails on unboxing in the comparison. A request for
        // the other quiz kind is ignored.
        Boolean flag = (Boolean) obj;
        if (flag != isQuizSolution) {
            return;
        }
        if (null != quizWindow) {
            // The quiz window is destroyed and cleared even when toolBoxLayer is null.
            if (null != toolBoxLayer) toolBoxLayer.removeWindow(quizWindow);
            quizWindow.onDestroy();
            quizWindow = null;
        }
    }

    private void onSnippetViewUpdate(LPDocViewUpdateModel model) throws Exception {
        // The shared snippet list is stored before dispatch, so it is updated even when the
        // current user's own action is ignored below.
        router.setObjectByKey(EventKey.AllSnippetViewList, model.all);
        // Unknown actions are ignored. "remove", "rename" and "add" apply even when they come from
        // the current user.
        switch (model.action) {
            case "normal":
                // changes made by the current user are already applied locally
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                    return;
                }
                sbbBackToNormal(model.docId);
                break;
            case "remove":
                removeAndDestroyBlackboardView(model.docId);
                break;
            case "rename":
                showSbbWindowName(model);
                break;
            case "add":
                addSmallBlackboardView(model);
                break;
            case "max":
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                    return;
                }
                sbbMaximumWindow(model.docId);
                break;
            case "full":
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                    return;
                }
                sbbFullscreenWindow(model.docId);
                break;
            case "stick":
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                    return;
                }
                sbbBringToFront(model.docId);
                break;
            case "reposition":
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.userId)) {
                    return;
                }
                sbbRepositionWindow(model);
                break;
            default:
                break;
        }
    }

    private void syncSmallBlackboards(LPDocViewUpdateModel model) throws Exception {
        router.setObjectByKey(EventKey.AllSnippetViewList, model.all);
        boolean contains = false;
        // A window is created only for docIds with no existing window; existing windows keep their
        // current state. The coordinate strings must parse as floats, or parseFloat throws.
        for (LPDocViewElementModel modelVM : model.all) {
            // Any docId containing this marker sets isTeacherInPublishStatus for the pending pull
            // result below.
            if (modelVM.docId.contains("0_s_0")) contains = true;
            boolean flag = false;
            for (SmallBlackboardWindow window : smallBlackboardWindows) {
                if (modelVM.docId.equals(window.getId())) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                SmallBlackboardWindow smallBlackboardWindow = initSmallBlackboardView(true, modelVM.docId, Float.parseFloat(modelVM.x), Float.parseFloat(modelVM.y), Float.parseFloat(modelVM.width), Float.parseFloat(modelVM.height));
                LPSnippetPullResModel snippetPullResModel = new LPSnippetPullResModel();
                snippetPullResModel.id = modelVM.docId;
                smallBlackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.PUBLISH_TO_ALL);
                // full takes precedence over max when both flags are set.
                if (modelVM.full == 1) {
                    smallBlackboardWindow.maxInFull();
                } else if (modelVM.max == 1) {
                    smallBlackboardWindow.maxInSync();
                }
                smallBlackboardWindows.add(smallBlackboardWindow);
            }
        }

        // Submitted users whose number matches an existing window id are dropped, at most one per
        // window. One more window is then built from the pending pull result, which is cleared so
        // it is applied only once.
        if (isOpenSbb && router.getLiveRoom().isTeacher()) {
            if (null != snippetPullResModel && null != snippetPullResModel.userSubmittedList) {
                for (SmallBlackboardWindow smallBlackboardWindow : smallBlackboardWindows) {
                    for (IUserModel user : snippetPullResModel.userSubmittedList) {
                        if (user.getNumber().equals(smallBlackboardWindow.getId())) {
                            snippetPullResModel.userSubmittedList.remove(user);
                            break;
                        }
                    }
                }
                snippetPullResModel.isTeacherInPublishStatus = contains;
                SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(snippetPullResModel.id);
                blackboardWindow.cursor = BaseUIUtils.getLastUserNumber(snippetPullResModel);
                blackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.ALL_COMMITTED);
                smallBlackboardWindows.add(blackboardWindow);
                snippetPullResModel = null;
            }
        }
        showSbbWindowName(model);
    }

    private void openNewSmallBlackboard(Object obj) throws Exception {
        // The limit counts child views of smallBlackboardLayer, at most 10.
        if (smallBlackboardLayer.getChildCount() >= 10) {
            router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(getContext().getString(R.string.bjy_group_sbb_out_of_max_limit));
            return;
        }
        // The open flag is set for every role, but only teachers create the window here.
        isOpenSbb = true;
        if (router.getLiveRoom().isTeacher()) {
            // The window id is "s_0_" followed by the current time in milliseconds.
            SmallBlackboardWindow blackboardWindow = initSmallBlackboardView("s_0_" + System.currentTimeMillis());
            smallBlackboardWindows.add(blackboardWindow);
            blackboardWindow.init();
        }
    }

    private void onQuizSolutionMessage(LPJsonModel json) throws Exception {
        // Teachers ignore quiz solution messages; everyone else receives them as a solution.
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            onQuizArrived(json, true);
        }
    }

    private void syncWebpageLayout(Tuple event) throws Exception {
        if (webpageUpdateModeList.isEmpty()) {
            return;
        }
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = event.docId;
        model.userId = router.getLiveRoom().getCurrentUser().getUserId();
        model.action = "reposition";

        // Actions other than "move" and "scale" send nothing.
        if (event.action.equals("move")) {
            for (LPDocViewElementModel localModel : webpageUpdateModeList) {
                if (!TextUtils.equals(localModel.docId, event.docId)) {
                    continue;
                }
                // A "move" event carries the new position in its width and height fields. Both are
                // stored as fractions of this container, e.g. 540 on a 1080-wide container gives x
                // = "0.5".
                localModel.x = String.valueOf(((float) event.width / getWidth()));
                localModel.y = String.valueOf(((float) event.height / getHeight()));
                model.all = webpageUpdateModeList;
                router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(model);
                break;
            }
        } else if (event.action.equals("scale")) {
            for (LPDocViewElementModel localModel : webpageUpdateModeList) {
                if (!TextUtils.equals(localModel.docId, event.docId)) {
                    continue;
                }
                localModel.width = String.valueOf(((float) event.width / getWidth()));
                localModel.height = String.valueOf(((float) event.height / getHeight()));
                model.all = webpageUpdateModeList;
                router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(model);
                break;
            }
        }
    }

    /**
     * The close request is sent before the local window is removed.
     */
    private CallbackResult closeTurntable() {
        LPTurntableModel turntableModel = new LPTurntableModel();
        turntableModel.action = "close";
        router.getLiveRoom().requestTurntable(turntableModel);
        removeTurntableWindow();
        return null;
    }

    private void startTurntable(View view) {
        LPTurntableModel turntableModel = new LPTurntableModel();
        turntableModel.action = "start";
        // turntableWindow must be a TurntableWindow for this cast. The value sent comes from its
        // teacherTurn().
        turntableModel.value = ((TurntableWindow) turntableWindow).teacherTurn();
        router.getLiveRoom().requestTurntable(turntableModel);
    }

    private void onWindowMaxInSync(BaseWindow window) throws Exception {
        if (window instanceof PPTWindow) {
            if (router.getLiveRoom().isTeacherOrAssistant()) {
                // The tab layer is moved directly above documentLayer in child order.
                CommonUtils.removeSelfFromParent(pptTabLayer);
                int index = indexOfChild(documentLayer) + 1;
                addView(pptTabLayer, index);
                pptTabLayer.refreshBtn(false);
            }

            PPTWindow pptWindow = (PPTWindow) window;
            // A preview PPT is maximized and cached locally only; the broadcast below excludes
            // previews.
            if (pptWindow.isPreviewPPT() && !pptWindow.isReceiveOrder()) {
                pptWindow.maxInSync();
                addToMaxCache();
            }

            String docId = pptWindow.getRealDocId();
            if (!pptWindow.isReceiveOrder() && !pptWindow.isPreviewPPT()) {
                List<LPDocViewElementModel> list = getAllDocList();
                LPDocViewUpdateModel model = new LPDocViewUpdateModel();
                model.docId = docId;
                model.action = "max";
                if (list != null && !list.isEmpty()) {
                    for (LPDocViewElementModel element : list) {
                        if (element.docId.equals(model.docId)) {
                            element.full = 0;
                            element.max = 1;
                            model.all = list;
                            router.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
                            break;
                        }
                    }
                }
            }
        }

        // The laser layer is detached and re-added last with match-parent params, so it ends up
        // above every other child, including the PPT tab layer inserted above. Its doc info is
        // reset to ("0", 0) before it is re-added.
        CommonUtils.removeSelfFromParent(laserShapeLayer);
        // The view is detached first. Only PPT windows are re-added here; video, media and browser
        // windows are re-added in the branches below.
        CommonUtils.removeSelfFromParent(window.getView());
        if (null != window.getView()) {
            if (window instanceof PPTWindow) {
                documentLayer.addWindow(window, window.getView().getLayoutParams());
            }
        }
        laserShapeLayer.setDocInfo("0", 0);
        addView(laserShapeLayer, lp);

        if (window instanceof VideoContainerWindow || window instanceof MediaCoursewarePlayerWindow) {
            videoLayer.addWindow(window, ((BaseTitledWindow) window).getLastLayoutParams());
            Set<LPPlayerViewUpdateModel.PlayerPosition> allViews = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            String mediaId = FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue());
            model.id = model.mediaId = FECompatUtil.getIOSMediaIdFromMediaId(mediaId);
            for (LPPlayerViewUpdateModel.PlayerPosition pos : allViews) {
                if (!pos.id.equals(model.id)) {
                    continue;
                }
                pos.full = 0;
                // The restored action follows the stored max flag: MAX if it was maximized before
                // going full, otherwise NORMAL.
                if (pos.max == 1) {
                    model.action = LPConstants.LPPlayerAction.MAX;
                } else {
                    model.action = LPConstants.LPPlayerAction.NORMAL;
                }
                model.all = allViews;
                router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(model);
                break;
            }
        } else if (window instanceof BrowserWindow) {
            // browserLayer is cleared first so it holds only this browser window.
            browserLayer.removeAllViews();

            browserWindow = (BrowserWindow) window;
            if (((BrowserWindow) window).isMaxInSync()) {
                browserLayer.addWindow(window);
            } else {
                browserLayer.addWindow(window, browserWindow.getLayoutParamsSmall());
            }

            if (browserWindow.isReceiveOrder()) {
                return;
            }
            if (webpageUpdateModeList.isEmpty()) {
                return;
            }
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = browserWindow.getId();
            model.userId = router.getLiveRoom().getCurrentUser().getUserId();
            model.action = browserWindow.isMaxInSync() ? "max" : "normal";

            for (LPDocViewElementModel localModel : webpageUpdateModeList) {
                if (!TextUtils.equals(localModel.docId, model.docId)) {
                    continue;
                }
                // Position and size are saved from the small layout params even while maximized,
                // as fractions of the container. For example, width 540 and leftMargin 270 on a
                // 1080-wide container give width "0.5" and x "0.25".
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) browserWindow
                        .getLayoutParamsSmall();
                localModel.full = 0;
                localModel.max = browserWindow.isMaxInSync() ? 1 : 0;
                localModel.width = String.valueOf(((float) params.width / getWidth()));
                localModel.height = String.valueOf(((float) params.height / getHeight()));
                localModel.x = String.valueOf(((float) params.leftMargin / getWidth()));
                localModel.y = String.valueOf(((float) params.topMargin / getHeight()));
                model.all = webpageUpdateModeList;
                router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(model);
                break;
            }

        }
    }

    private void confirmPlayMediaCourseware(LPMediaCoursewareModel model, DialogInterface dialog, int which) {
        // The dialog is dismissed before the extra stream is terminated and playback starts.
        dialog.dismiss();
        router.getLiveRoom().getMediaVM().sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType.Media);
        startPlayMediaCourseware(model);
    }

    private void clearBlackboardConfirm(View view) {
        getBlackboardLayer().getBlackImageWindow().eraseAll();
        remindDialog.dismiss();
    }

}
