package com.baijiayun.groupclassui.container;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bv.c_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import dn.n_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 说明:同步请求的container
 * 网页用browserLayer
 */

public class SyncContainer extends BaseLayer {

    private BaseLayer toolBoxLayer;

    private ShapePaint shapePaint;

    private BrowserWindow browserWindow;
    private BaseLayer browserLayer;
    private BaseTitledWindow maximumWindow;
    private LPDocViewUpdateModel webpageUpdateModel;
    /**
     * This holds the last webpage element sent by syncWebpageState and is cleared when the page is
     * removed.
     */
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();

    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;

    private View responderPrepareView;
    private ResponderRobButton responderRobButton;
    public c_2 responderButtonDisposable;

    private LaserShapeLayer laserShapeLayer;
    private final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);

    public LPDocumentModel mPreviewDocModel = null;
    private String bitmapShapeId;

    private void addPreviewPPTView(LPDocListViewModel.DocModel docModel) throws Exception {
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjy_group_doc_preview_tip));
        boolean isPreviewWindowExists = false;
        boolean isFullScreen = false;
        boolean isMax = false;

        // A preview window's id is docId + "_preview". An existing preview stops a duplicate, and
        // the full and max flags carry the current layout over to the new window.
        for (PPTWindow pptWindow : pptWindows) {
            if (TextUtils.equals(pptWindow.getId(), docModel.docId + "_preview")) {
                isPreviewWindowExists = true;
            }
            if (pptWindow.isMaxInFull()) {
                isFullScreen = true;
            }
            if (pptWindow.isMaxInSync()) {
                isMax = true;
            }
        }

        if (isPreviewWindowExists) {
            return;
        }

        LPDocViewUpdateModel addPPTModel = new LPDocViewUpdateModel();
        addPPTModel.action = "add";
        LPDocViewElementModel elementModel = new LPDocViewElementModel();
        elementModel.docId = docModel.docId + "_preview";
        elementModel.full = isFullScreen ? 1 : 0;
        elementModel.max = isMax ? 1 : 0;
        elementModel.width = "0.3333";
        String rootHeight = String.valueOf(docModel.height / docModel.width * 0.66F);
        elementModel.height = rootHeight;
        elementModel.x = "0";
        elementModel.y = "0";
        List<LPDocViewElementModel> elementModelList = new ArrayList<>();
        elementModelList.add(elementModel);
        addPPTModel.all = elementModelList;
        addPPTModel.docId = docModel.docId + "_preview";
        addPPTModel.userId = "-1";
        addPPTView(addPPTModel);
    }

    private void removeAllPlayerViews(Boolean needUnpublish) throws Exception {
        if (router.getValueByKey(EventKey.AllPlayerViewList, Set.class) == null) {
            return;
        }

        // A re-entering student keeps the player views.
        Boolean isStudyReEnterRoom = router.getValueByKey(EventKey.StudyReEnterRoom, Boolean.class);
        if (isStudyReEnterRoom != null && isStudyReEnterRoom) {
            return;
        }

        // Iterates a copy, so the stored set is not walked while handleVideoWindowPosition runs.
        // Each removal carries the whole set in all.
        Set<LPPlayerViewUpdateModel.PlayerPosition> playerViewList = new HashSet<>(router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class));
        LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
        updateModel.action = LPConstants.LPPlayerAction.REMOVE;
        for (LPPlayerViewUpdateModel.PlayerPosition position : playerViewList) {
            updateModel.all = playerViewList;
            updateModel.id = position.id;
            updateModel.mediaId = position.mediaId;
            handleVideoWindowPosition(updateModel, true);
        }
    }

    private void showAwardAnimation(final NotifyAwardModel notifyAwardModel) throws Exception {
        VideoContainerWindow targetVideoContainer = null;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            IUserModel userModel = videoContainerWindow.getVideoWindow().getUserModel();
            // Matches by user number and the first match wins. With no match, the award is still
            // emitted without endPointLocation.
            if (userModel != null && userModel.getNumber().equals(notifyAwardModel.userModel.getNumber())) {
                targetVideoContainer = videoContainerWindow;
                break;
            }
        }
        if (targetVideoContainer != null) {
            // The stored count is overwritten only by a positive value.
            if (notifyAwardModel.awardCount > 0) {
                targetVideoContainer.getVideoWindow().setAwardCount(notifyAwardModel.awardCount);
            }
            int[] location = new int[2];
            targetVideoContainer.getView().getLocationOnScreen(location);
            // Uses the view's centre on screen. For example, a view at (100, 200) sized 80x60
            // gives (140, 230).
            location[0] = location[0] + targetVideoContainer.getView().getMeasuredWidth() / 2;
            location[1] = location[1] + targetVideoContainer.getView().getMeasuredHeight() / 2;
            notifyAwardModel.endPointLocation = location;
        }
        router.getSubjectByKey(EventKey.ShowAward).onNext(notifyAwardModel);
    }

    private void handleDocViewUpdate(LPDocViewUpdateModel updateModel) throws Exception {
        if (updateModel.all == null) {
            return;
        }
        List<LPDocViewElementModel> validDocViews = new ArrayList<>();
        for (LPDocViewElementModel viewElementModel : updateModel.all) {
            // Only elements whose PPT is in the store are kept, and the filtered list is what gets
            // stored on the router.
            if (checkStoreContainsPPT(viewElementModel)) {
                validDocViews.add(viewElementModel);
            }
        }
        updateModel.all = validDocViews;
        router.setObjectByKey(EventKey.AllDocViewList, validDocViews);

        boolean isFirstPPT;
        // The update is treated as a full layout rebuild when no window exists yet or the only one
        // is a preview window; otherwise only the single action in updateModel.action is applied.
        if (pptWindows.isEmpty()
                || (pptWindows.size() == 1
                && ((PPTWindow) pptWindows.toArray()[0]).getId().contains("_preview"))) {
            isFirstPPT = true;
        } else {
            isFirstPPT = false;
        }

        if (isFirstPPT) {
            PPTWindow maxScreenWindow = null;
            boolean isNewLayout = false;
            // Every element gets a new window. A full element is maximised in full screen at once,
            // but for max only the last such element is kept and maximised after the loop.
            for (LPDocViewElementModel viewElementModel : updateModel.all) {
                PPTWindow addPPTWindow = newPPTWindow(viewElementModel);
                if (viewElementModel.full == 1) {
                    addPPTWindow.maxInFull(true);
                    isNewLayout = true;
                } else if (viewElementModel.max == 1) {
                    isNewLayout = true;
                    maxScreenWindow = addPPTWindow;
                }
            }
            if (maxScreenWindow != null) {
                maxScreenWindow.maxInSync(true);
            }

            if (pptWindows.size() > 1 && updateModel.isFromCache) {
                // 排序
                List<PPTWindow> sortPPT = new ArrayList<>(pptWindows);
                // Preview windows sort after all others, and the rest ascend by
                // getRealDocIdWithNum().
                Collections.sort(sortPPT, (a, b) -> {
                    if (a.isPreviewPPT()) {
                        return 1;
                    } else if (b.isPreviewPPT()) {
                        return -1;
                    } else {
                        return (int) (a.getRealDocIdWithNum() - b.getRealDocIdWithNum());
                    }
                });
                // The queue is cleared and refilled because a ConcurrentLinkedQueue cannot be
                // sorted in place; its iteration order is insertion order.
                pptWindows.clear();
                pptWindows.addAll(sortPPT);
            }

            // A full-screen window stored on the router takes precedence over the max window found
            // in this update.
            PPTWindow maxPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
            if (maxPPTWindow == null) {
                maxPPTWindow = maxScreenWindow;
            }

            // On a cache restore, the first preview window becomes the selected tab of the
            // maximised window, unless it is that window itself.
            if (maxPPTWindow != null && !pptWindows.isEmpty() && updateModel.isFromCache) {
                PPTWindow previewPPTWindow = null;
                for (PPTWindow pptWindow : pptWindows) {
                    if (pptWindow.isPreviewPPT()) {
                        previewPPTWindow = pptWindow;
                        break;
                    }
                }
                if (previewPPTWindow != null && previewPPTWindow.isPreviewPPT() && previewPPTWindow != maxPPTWindow) {
                    maxPPTWindow.switchTab(previewPPTWindow);
                }
            }

            // The top preview check runs only when no element asked for full or max.
            if (!isNewLayout) {
                checkExistTopPreviewPPTWindow();
            }
            // This return skips laserShapeLayer.bringToFront() below, so on the rebuild path the
            // laser layer keeps its current z-order.
            return;
        } else {
            switch (updateModel.action) {
                case "add":
                    addPPTView(updateModel);
                    break;
                case "normal":
                    backToNormal(updateModel.docId);
                    break;
                case "remove":
                    removeAndDestroyPPTView(updateModel.docId);
                    break;
                case "max":
                    maximumWindow(updateModel.docId);
                    break;
                case "full":
                    fullscreenWindow(updateModel.docId);
                    break;
                case "stick":
                    // Updates sent by the current user are ignored here.
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(updateModel.userId)) {
                        return;
                    }
                    // While a full-screen window is set on, stick requests are ignored.
                    boolean isSetFullScreenWindow = router.getValueByKey(EventKey.SetFullScreenWindowOn, Boolean.class, false);
                    if (isSetFullScreenWindow) {
                        return;
                    }
                    PPTWindow preMaxWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
                    PPTWindow preFullScreenWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
                    // The full-screen window wins over the max window. When that window is a
                    // preview, the target is not brought to front.
                    if (preFullScreenWindow != null) {
                        preMaxWindow = preFullScreenWindow;
                    }

                    if (preMaxWindow == null || !preMaxWindow.isPreviewPPT()) {
                        bringToFront(updateModel.docId);
                    }
                    break;
                case "reposition":
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(updateModel.userId)) {
                        return;
                    }
                    repositionWindow(updateModel);
                    break;
            }
        }
        // Runs after every incremental update so the laser layer stays above the PPT windows.
        laserShapeLayer.bringToFront();
    }

    private void switchBitmapShapeLayer(Integer position) throws Exception {
        // Without a bitmap shape id there is nothing to switch. The same guard applies to scaling
        // and erasing.
        if (TextUtils.isEmpty(bitmapShapeId)) {
            return;
        }
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().switchBitmapLayer(bitmapShapeId, position);
    }

    private void scrollBlackboard(LPResRoomDocUpdateModel docUpdateModel) throws Exception {
        if (docUpdateModel.docUpdateExtraModel != null) {
            String docId = docUpdateModel.docId;
            // docId "0" 为黑板
            if (docId != null && "0".equals(docId)) {
                // scrollTop is parsed as a float, and a non-numeric value throws
                // NumberFormatException.
                getBlackboardLayer().scrollTo(Float.parseFloat(docUpdateModel.docUpdateExtraModel.scrollTop));
                showBlackboardPage(Float.parseFloat(docUpdateModel.docUpdateExtraModel.scrollTop));
            }
        }
    }

    private void initBrowserWindow() {
        browserWindow = new BrowserWindow(getContext());
        browserWindow.setBrowserChangeListener(browserChangeListener);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.bjy_base_default_browser_width),
                (int) getResources().getDimension(R.dimen.bjy_base_default_browser_height));

        // Centres the browser. For example, a 1000 px layer and a 600 px window give leftMargin
        // 200. A window larger than the layer gives a negative margin.
        flp.leftMargin = (getWidth() - flp.width) / 2;
        flp.topMargin = (getHeight() - flp.height) / 2;

        browserLayer.addWindow(browserWindow, flp);
        // An update that arrived before the browser window existed is replayed now.
        if (webpageUpdateModel != null) {
            handleWebpageUpdate(webpageUpdateModel);
        }
    }

    private boolean isSameGroup(LPGroupInfoAwardModel.GroupsBean groupsBean) throws Exception {
        return groupsBean.group == router.getLiveRoom().getCurrentUser().getGroup();
    }

    private void applyShapeColors(Map shapeColorMap) throws Exception {
        // Teachers never take colours from the map.
        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            return;
        }

        boolean isChange = router.getValueByKey(EventKey.IsChangedPaintColor, Boolean.class, false);
        // A colour chosen by the user is never overwritten.
        if (isChange) { //如果修改过画笔颜色
            return;
        }

        // Keys are colour strings and values are user numbers. The first colour assigned to the
        // current user is applied to all four tools, and Color.parseColor throws on an unparsable
        // string.
        Set<String> colorSet = shapeColorMap.keySet();
        for (String colorStr : colorSet) {
            if (router.getLiveRoom().getCurrentUser().getNumber().equals(shapeColorMap.get(colorStr))) {
                router.getSubjectByKey(EventKey.DrawColorAllChange).onNext(colorStr);
                shapePaint.setShapeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Graph, Color.parseColor(colorStr)));
                shapePaint.setShapeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Text, Color.parseColor(colorStr)));
                shapePaint.setShapeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Brush, Color.parseColor(colorStr)));
                shapePaint.setShapeColor(new ColorSelectData(BaseUIConstant.SelectSrc.Marker, Color.parseColor(colorStr)));
                break;
            }
        }

        // Colours cached by the toolbar are applied afterwards and override the assigned colour
        // per tool.
        if (!ToolbarWindow.preColorCache.isEmpty()) {
            Set<BaseUIConstant.SelectSrc> selectorSrcSet = ToolbarWindow.preColorCache.keySet();
            for (BaseUIConstant.SelectSrc selectSrc : selectorSrcSet) {
                Integer color = ToolbarWindow.preColorCache.get(selectSrc);
                if (color != null) {
                    shapePaint.setShapeColor(new ColorSelectData(selectSrc, color));
                }
            }
        }
    }

    private void scaleBitmapShape(Integer imageSize) throws Exception {
        if (TextUtils.isEmpty(bitmapShapeId)) {
            return;
        }
        // 50 maps to scale 1.0. For example, 100 gives 2.0 and 25 gives 0.5.
        float scale = imageSize / 50.0F;
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().scaleBitmapShape(bitmapShapeId, scale);
    }

    private void removePreviewPPTView(Integer position) throws Exception {
        // This does nothing when no document is being previewed, and position is not used.
        if (mPreviewDocModel != null) {
            removeAndDestroyPPTView(mPreviewDocModel.id + "_preview");
        }
    }

    private void addResponderButtonAtRandom(FrameLayout.LayoutParams params, int maxLeft, Random random, int maxTop) {
        // Random.nextInt needs a positive bound, so empty ranges fall back to 0. A bound of 200
        // yields 0 to 199.
        params.leftMargin = maxLeft <= 0 ? 0 : random.nextInt(maxLeft);
        params.topMargin = maxTop > 0 ? random.nextInt(maxTop) : 0;
        toolBoxLayer.addView(responderRobButton, params);
    }

    private void onDocWindowRemoved(Tuple tuple) throws Exception {
        updateToolbarWindow();
        // The laser layer is re-added last, so it sits above the remaining windows.
        CommonUtils.removeSelfFromParent(laserShapeLayer);
        this.addView(laserShapeLayer, lp);

        // Preview windows are destroyed locally only and are never sent in a doc view update.
        if (tuple.docId.contains("_preview")) {
            removeAndDestroyPPTView(tuple.docId);
            return;
        }
        List<LPDocViewElementModel> allDocList = getAllDocList();
        if (allDocList == null || allDocList.size() == 0) {
            return;
        }
        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();
        updateModel.docId = tuple.docId;
        updateModel.action = "remove";
        if (router.getValueByKey(EventKey.AllDocViewList, ArrayList.class) == null) {
            return;
        }
        for (LPDocViewElementModel docViewElementModel : allDocList) {
            if (docViewElementModel.docId.equals(tuple.docId)) {
                // Removing while iterating is fine here only because the loop returns right after.
                allDocList.remove(docViewElementModel);
                updateModel.all = allDocList;
                router.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                return;
            }
        }
    }

    private void clearBitmapShape(Boolean toAll) throws Exception {
        if (TextUtils.isEmpty(bitmapShapeId)) {
            return;
        }
        getBlackboardLayer().getBlackImageWindow().eraseBitmapShape(bitmapShapeId);
    }

    private void onGroupAwardInfo(LPGroupInfoAwardModel.GroupsBean groupsBean) throws Exception {
        initGroupAwardWindow();
    }

    private void onQuizStart(LPJsonModel jsonModel) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            onQuizArrived(jsonModel, false);
        }
    }

    private void onResponderRobClick(Object clickEvent) throws Exception {
        // The button is set to submit state and made unclickable before the request, so further
        // clicks do nothing.
        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.READY_TO_SUBMIT);
        responderRobButton.setClickable(false);
        router.getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate(router.getLiveRoom().getCurrentUser());
        // Ends the subscription held in responderButtonDisposable once the user has taken part.
        RxUtil.dispose(responderButtonDisposable);
    }

    private void closePPTWindows(List docIds) throws Exception {
        for (Object docId : docIds) {
            router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple((String) docId, true));
        }
    }

    private void onGroupAward(LPGroupAwardModel groupAwardModel) throws Exception {
        // The current user's group opens the award window, and any other group only refreshes the
        // award info.
        if (groupAwardModel.group == router.getLiveRoom().getCurrentUser().getGroup()) {
            initGroupAwardWindow();
        } else {
            updateGroupAwardInfo();
        }
    }

    private void updateDocViewGeometry(Tuple tuple) throws Exception {
        List<LPDocViewElementModel> allDocList = getAllDocList();
        if (allDocList == null || allDocList.isEmpty()) {
            return;
        }
        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();
        updateModel.docId = tuple.docId;
        updateModel.action = "reposition";
        if (tuple.action.equals("move")) {
            for (LPDocViewElementModel docViewElementModel : allDocList) {
                if (docViewElementModel.docId.equals(tuple.docId)) {
                    // In a move, tuple.width and tuple.height carry the new left and top in
                    // pixels, stored as fractions of this container. For example, 300 px in a 1200
                    // px wide container gives "0.25".
                    docViewElementModel.x = String.valueOf((float) tuple.width / getWidth());
                    docViewElementModel.y = String.valueOf((float) tuple.height / getHeight());
                    updateModel.all = allDocList;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                    return;
                }
            }
        } else if (tuple.action.equals("scale")) {
            for (LPDocViewElementModel docViewElementModel : allDocList) {
                if (docViewElementModel.docId.equals(tuple.docId)) {
                    // In a scale, the size is stored as fractions of the container.
                    docViewElementModel.width = String.valueOf((float) tuple.width / getWidth());
                    docViewElementModel.height = String.valueOf((float) tuple.height / getHeight());
                    updateModel.all = allDocList;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                    return;
                }
            }
        }
    }

    private void onQuizRes(LPJsonModel jsonModel) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher && jsonModel != null) {
            n_2 data = jsonModel.data;
            if (data != null) {
                // The quiz is shown again only when it has an id, no solution and an end_flag
                // other than 1.
                String quizId = data.U("quiz_id") ? jsonModel.data.Q("quiz_id").z() : "";
                boolean hasNoSolution = !(jsonModel.data.U("solution") && !jsonModel.data.S("solution").P().isEmpty()
                        && !jsonModel.data.S("solution").B());
                boolean isEnded = jsonModel.data.Q("end_flag").l() == 1;
                // 未作答且未结束的测验才重新展示
                if (!TextUtils.isEmpty(quizId) && hasNoSolution && !isEnded) {
                    onQuizArrived(jsonModel, false);
                }
            }
        }
    }

    private void moveResponderButtonRandom(Long tick) throws Exception {
        if (responderRobButton == null) {
            // With no button left, the subscription is ended instead of moving anything.
            RxUtil.dispose(responderButtonDisposable);
        } else {
            responderRobButton.changePositionRandom(toolBoxLayer);
        }
    }

    private void enableLaserDraw(Boolean isEnable) throws Exception {
        if (laserShapeLayer != null) {
            laserShapeLayer.enableDrawLaser(isEnable);
        }
    }

    private void onGroupAwardListUpdate(List groupAwards) throws Exception {
        updateGroupAwardInfo();
    }

    private void syncWebpageState(BrowserWindow window) throws Exception {
        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();
        updateModel.docId = window.getId();
        updateModel.userId = router.getLiveRoom().getCurrentUser().getUserId();
        if (window.isAdd) {
            LPDocViewElementModel elementModel = new LPDocViewElementModel();
            elementModel.docId = window.getId();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) window.getView().getLayoutParams();
            // Position and size are sent as fractions of the container, so other screens can scale
            // them.
            elementModel.x = String.valueOf((float) layoutParams.leftMargin / getWidth());
            elementModel.y = String.valueOf((float) layoutParams.topMargin / getHeight());
            elementModel.width = String.valueOf((float) window.getView().getWidth() / getWidth());
            elementModel.height = String.valueOf((float) window.getView().getHeight() / getHeight());
            elementModel.full = window.isMaxInFull() ? 1 : 0;
            elementModel.max = window.isMaxInSync() ? 1 : 0;
            List<LPDocViewElementModel> elementModelList = new ArrayList<>();
            elementModelList.add(elementModel);
            updateModel.action = "add";
            updateModel.all = elementModelList;
            webpageUpdateModeList = elementModelList;
        } else {
            // On removal the kept list is cleared and an empty all list is sent.
            webpageUpdateModeList.clear();
            updateModel.action = "remove";
            updateModel.all = new ArrayList<>();
        }
        router.getLiveRoom().getToolBoxVM().requestWebpageUpdate(updateModel);
    }

    private void onQuizEnd(LPJsonModel jsonModel) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            onQuizEndArrived(jsonModel);
        }
    }

    private void onResponderCountDown(int countDownSeconds, Long tick) throws Exception {
        long elapsed = tick;
        long total = countDownSeconds;
        // When the tick reaches the countdown, the prepare view is replaced by the rob button. The
        // label still shows total minus tick, so a 3 second countdown at tick 1 shows "2".
        if (elapsed == total) {
            toolBoxLayer.removeView(responderPrepareView);
            showResponderButton();
        }
        QueryPlus.with(responderPrepareView).id(R.id.responder_student_counting_down)
                .text(String.valueOf(total - tick.longValue()));
    }

    /**
     * The argument is ignored. An unset flag counts as false, so the result is then true.
     */
    private boolean isNotFullScreenOn(Object o) throws Exception {
        return !router.getValueByKey(EventKey.SetFullScreenWindowOn, Boolean.class, false);
    }

}
