package com.baijiayun.groupclassui.container;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bv.c_2;

import c.f_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.randomselect.RandomSelectWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseTitleWindow2;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogPresenter;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import e.o0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import wu.b0_2;

import zu.a;

/**
 * Layer hosting document, blackboard, browser and toolbox windows. It applies synced room events
 * to them and routes pen input to the right window.
 */
public class SyncContainer extends BaseLayer {
    private final String TAG = SyncContainer.class.getCanonicalName();

    private final static int[] graphStrokeWidthArray = new int[]{0, 2, 4, 6};
    private final static int DEFAULT_SHAPE_COLOR = Color.parseColor("#FF1795FF");
    private final static float DEFAULT_SHAPE_WIDTH = 2.0F;

    private BaseLayer documentLayer, blackboardLayer;
    private BaseLayer browserLayer;
    private BaseLayer smallBlackboardLayer;
    private BaseLayer randomSelectLayer;
    private BaseLayer toolBoxLayer;
    private VideoLayer videoLayer;
    private LaserShapeLayer laserShapeLayer;
    private RollCallDialogPresenter rollCallDialogPresenter;
    private Dialog remindDialog;
    private MediaCoursewarePlayerWindow mediaPlayerWindow;
    private BaseWindow rollCallWindow, adminRollCallWindow, randomSelectWindow, turntableWindow;
    private BrowserWindow browserWindow;
    private GroupAwardWindow groupAwardWindow;
    private QuizWindow quizWindow;
    private String bitmapShapeId;
    private LPSnippetPullResModel snippetPullResModel;
    //小黑板用户列表
    private final Set<IUserModel> sbbAllUserSet = new HashSet<>();
    // 布局参数
    private final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // ppt画笔图形变量
    private ShapePaint shapePaint;
    /**
     * isOpenSbb tracks the small blackboard; hasDrawingAuth and pptAuth hold drawing and PPT
     * permissions.
     */
    private boolean isOpenSbb, hasDrawingAuth, pptAuth;
    private PPTTabLayer pptTabLayer;
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    /**
     * 上一个最新的
     */
    private PPTWindow destPPTWindow;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    /**
     * Keyed by id, and safe to use from more than one thread.
     */
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;
    private LPPlayerViewUpdateModel mediaCachePlayerUpdateModel = new LPPlayerViewUpdateModel();
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();
    // 预览用的临时文档
    public LPDocumentModel mPreviewDocModel = null;
    private BaseTitledWindow maximumWindow;
    private float writingBoardRatio = 1f;
    private ResponderRobButton responderRobButton;
    private ResponderWindow responderWindow;
    private BaseWindow teacherAnswererWindow;
    private View responderPrepareView;
    public c_2 responderIntervalDisposable;
    public c_2 responderButtonDisposable;
    private c_2 responderButtonDelayDisposable;
    private c_2 subscriptionOfDocDel, subscriptionOfSelectMode, subscriptionOfDrawLineMode;
    private BaseWindow teacherTimerWindow, studentTimerWindow, studentAnswererWindow;
    private PointF lastTimerPosition;
    private LPDocViewUpdateModel webpageUpdateModel;
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();
    //dialog是否处于[不再提示]状态
    private Boolean isCheckNotRemind = false;
    //是否是讲解试题的解答页
    private boolean isQuizSolution = false;
    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;
    // 画笔颜色切换索引
    private int shapeColorIndex;
    // 画笔线宽切换索引
    private int shapeStrokeWidthIndex;
    // 上一次的计时器设置
    private long[] lastTimerSetting;
    private int selfHeight, selfWidth;

    /**
     * Forwards browser window changes to the router, so other layers react through EventKey
     * subjects.
     */
    private BrowserWindow.BrowserChangeListener browserChangeListener = new BrowserWindow.BrowserChangeListener() {
        @Override
        public void onCloseBrowser() {
            router.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
        }

        @Override
        public void onOpenBrowser(boolean isOpened) {
            router.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(isOpened);
        }

        @Override
        public void onRepositionWebpage(Tuple tuple) {
            router.getSubjectByKey(EventKey.RepositionWebpage).onNext(tuple);
        }

        @Override
        public void onOpenWebpage(BrowserWindow browserWindow) {
            router.getSubjectByKey(EventKey.AddWebpage).onNext(browserWindow);
        }

        @Override
        public void onMinInSync(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.MinimizeWindowOn).onNext(window);
        }

        @Override
        public void onResetMinInSync(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.MinimizeWindowOff).onNext(window);
        }

        @Override
        public void onMaxInFull(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(window);
        }

        @Override
        public void onMaxInSync(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(window);
        }

        @Override
        public void onResetInFull(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(window);
        }

        @Override
        public void onResetMaxInSync(BaseTitleWindow2 window) {
            router.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(window);
        }
    };
    private final Runnable webpageRunnable = () -> handleWebpageUpdate();
    private boolean isFirstCalledHandleVideoWindowPosition = false;

    public SyncContainer(@o0_2 Context context) {
        super(context);
        initBlackboardLayer();
    }

    private void updateRandomSelectWindow(LPRandomSelectValueModel valueModel) throws Exception {
        // A null name list means the random selection ended. Otherwise the single window is
        // created once, then re-initialised and restarted on every update.
        if (valueModel.nameList != null) {
            if (randomSelectWindow == null) {
                randomSelectWindow = new RandomSelectWindow(getContext());
                FrameLayout.LayoutParams lpWindow = new FrameLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 460), DisplayUtils.dip2px(getContext(), 240));
                lpWindow.gravity = Gravity.CENTER;
                randomSelectLayer.addWindow(randomSelectWindow, lpWindow);
            }
            ((RandomSelectWindow) randomSelectWindow).initValues(valueModel);
            ((RandomSelectWindow) randomSelectWindow).startMission();
        } else {
            randomSelectLayer.removeWindow(randomSelectWindow);
            randomSelectWindow.onDestroy();
            randomSelectWindow = null;
        }
    }

    private void handleShapeTextUpdate(HashMap data) throws Exception {
        // Objects.equals also handles a missing "end" key, which takes the confirm branch.
        if (Objects.equals(data.get("end"), "true")) {
            invalidateTextBoundary();
        } else {
            shapePaint.sendTextConfirmed((String) data.get("beforeText"), (String) data.get("afterText"));
        }
    }

    private void showDocPreview(Object docId) throws Exception {
        if (mPreviewDocModel == null) {
            return;
        }
        //判断docId对应的文档在不在文档列表中，如果不在直接返回
        LPDocListViewModel.DocModel currentSelect = null;
        List<LPDocListViewModel.DocModel> docModelList = router.getLiveRoom().getDocListVM().getDocList();
        for (LPDocListViewModel.DocModel docModel : docModelList) {
            // The preview document must still be in the room's document list; otherwise nothing
            // happens.
            if (docModel.docId.equals(mPreviewDocModel.id)) {
                currentSelect = docModel;
                break;
            }
        }
        if (currentSelect == null) {
            return;
        }

        //判断在不在已经显示的列表中，如果在直接跳转到已显示的文档
        PPTWindow originDocWindow = null;
        for (PPTWindow pptWindow : pptWindows) {
            if (TextUtils.equals(pptWindow.getId(), mPreviewDocModel.id)) {
                originDocWindow = pptWindow;
                break;
            }
        }
        // When the document is already open, the preview window only switches its tab to it.
        // Nothing happens if no preview window exists.
        if (originDocWindow != null) {
            PPTWindow pptWindow = null;
            for (PPTWindow pptWin : pptWindows) {
                if (pptWin.isPreviewPPT()) {
                    pptWindow = pptWin;
                    break;
                }
            }
            if (pptWindow != null) {
                pptWindow.switchTab(originDocWindow);
            }
            return;
        }

        //如果在预览界面中且docId的文档存在，直接将预览界面改为正常文档
        LPDocViewUpdateModel viewUpdateModel = new LPDocViewUpdateModel();
        viewUpdateModel.docId = currentSelect.docId;
        viewUpdateModel.action = "add";
        LPDocViewElementModel viewElementModel = new LPDocViewElementModel();
        viewElementModel.docId = currentSelect.docId;
        viewElementModel.max = 1;
        viewElementModel.full = 0;
        viewElementModel.width = "0.33";
        viewElementModel.height = String.valueOf(currentSelect.height / currentSelect.width * 0.66f);
        //根据已打开文档窗口的数量，决定x轴的偏移量
        List<LPDocViewElementModel> allViewEleList = new ArrayList<>(router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
        // Each open document shifts the new window right by 0.0125 of the width. For example, 4
        // open windows give x = 0.05.
        viewElementModel.x = String.valueOf(0.0125 * allViewEleList.size());
        viewElementModel.y = String.valueOf(0);
        boolean isExist = false;
        for (LPDocViewElementModel existElement : allViewEleList) {
            if (currentSelect.docId.equals(existElement.docId)) {
                isExist = true;
                break;
            }
        }
        // If the document already has a view element, no request is sent and the preview window is
        // left in place.
        if (isExist) {
            return;
        }
        allViewEleList.add(viewElementModel);
        viewUpdateModel.all = allViewEleList;
        router.getLiveRoom().getDocListVM().requestDocViewUpdate(viewUpdateModel);
        // 移除预览界面
        removeAndDestroyPPTView(mPreviewDocModel.id + "_preview");
    }

    private void repositionPlayerView(LPPlayerViewUpdateModel.PlayerPosition playerPosition) throws Exception {
        // 拿到此时缓存的老的所有的位置模型集合
        Set<?> tempSet = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        if (tempSet == null) {
            return;
        }

        // The video is raised locally before the reposition request is sent.
        bringVideoToFront(playerPosition.id);
        @SuppressWarnings("unchecked") Set<LPPlayerViewUpdateModel.PlayerPosition> oldAllSet = (Set<LPPlayerViewUpdateModel.PlayerPosition>) tempSet;
        // Iterate over an array copy because the set is changed inside the loop. Removing the
        // stale entry before adding the new one keeps one position per id in the cached set.
        for (LPPlayerViewUpdateModel.PlayerPosition pos : oldAllSet.toArray(new LPPlayerViewUpdateModel.PlayerPosition[]{})) {
            // 新的一条按id匹配到老的某条
            if (pos.id.equals(playerPosition.id)) {
                // 删掉
                oldAllSet.remove(pos);
                //新增传入的新位置
                oldAllSet.add(playerPosition);
                //形成缓存
                router.setObjectByKey(EventKey.AllPlayerViewList, oldAllSet);
                break;
            }
        }
        final LPPlayerViewUpdateModel mPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
        mPlayerViewUpdateModel.id = playerPosition.id;
        mPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REPOSITION;
        // If no cached entry has the same id, the old set is sent unchanged and the cache is not
        // rewritten.
        mPlayerViewUpdateModel.all = oldAllSet;
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(mPlayerViewUpdateModel);

    }

    private void onResponderEnd(LPAnswerRacerEndModel endModel) throws Exception {
        // A revoke is handled for every role. A normal end changes nothing here for teachers or
        // assistants.
        if (endModel.isRevoke) {
            cancelResponder();
            toolBoxLayer.removeView(responderRobButton);
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_cancel));
        } else if (!router.getLiveRoom().isTeacherOrAssistant()) {
            if (endModel.winner != null) {
                if (endModel.winner.equals(router.getLiveRoom().getCurrentUser())) {
                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROBED);
                } else {
                    responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.ROB_FAIL);
                }
            } else {
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.responder_nobody_rob_student));
            }
            //3秒后移除按钮
            responderButtonDelayDisposable = b0_2.just("")
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(a.c())
                    .subscribe(this::removeResponderButton);
            compositeDisposable.b(responderButtonDelayDisposable);
            cancelResponder();
        }
    }

    private void updateWebPageStatus(LPWebPageInfoModel infoModel) throws Exception {
        if (infoModel.isOpenStatus()) {
            if (browserWindow == null) {
                addNewWebPage();
            }
        } else {
            // A close reported for the current user's own id is ignored here, so the window stays
            // open.
            if (TextUtils.equals(router.getLiveRoom().getCurrentUser().getUserId(), infoModel.userId)) {
                return;
            }
            browserLayer.removeWindow(browserWindow);
            if (browserWindow != null) {
                browserWindow.onDestroy();
                browserWindow = null;
            }
        }
    }

    private void refreshTextBoundary(Object useless) throws Exception {
        invalidateTextBoundary();
    }

    /**
     * The writing board ratio is recalculated only on a successful connection with a device
     * present.
     */
    private void onZxybConnectStatus(LPConstants.ZXYBConnectStatus zxybConnectStatus) throws Exception {
        if (zxybConnectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            f_2 zxybDevice = router.getLiveRoom().getZXYBVM().getConnectedDevice();
            if (zxybDevice != null) {
                calculateWritingBoardRatio(zxybDevice.b, zxybDevice.c);
            }
        }
    }

    private void onResponderStart(LPAnswerRacerStartModel startModel) throws Exception {
        // Cancel a pending button removal from the previous round. Otherwise it could remove the
        // button of this new round.
        LPRxUtils.dispose(responderButtonDelayDisposable);
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            showResponderWindow(true);
            responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "");
        } else {
            // A positive prepare time shows the countdown first; zero or less shows the rob button
            // at once.
            if (startModel.prepareTime > 0) {
                showResponderPrepare(startModel.prepareTime);
            } else {
                //直接显示抢字的按钮
                showResponderButton();
            }
        }
    }

    private void setShapeTextSize(Integer textSize) throws Exception {
        shapePaint.setTextSize(textSize);
    }

    private void handlePenEvent(c.c_2 xyDataPacket) throws Exception {
        f_2 zxybDevice = router.getLiveRoom().getZXYBVM().getConnectedDevice();
        // Without a connected device the packet is dropped, including for the laser layer.
        if (zxybDevice == null) {
            return;
        }
        // Pen coordinates are scaled into view coordinates before any hit test. For example, with
        // a ratio of 0.5, x = 2000 becomes tx = 1000.
        xyDataPacket.tx = xyDataPacket.x * writingBoardRatio;
        xyDataPacket.ty = xyDataPacket.y * writingBoardRatio;

        //处理激光笔
        if (laserShapeLayer != null && laserShapeLayer.isEnableDrawLaser()) {
            lpMotionEvent.setXyDataPacket(xyDataPacket);
            laserShapeLayer.onTouchEvent(lpMotionEvent);
        }

        // Only a packet with status 1 picks the target window. Later packets go to the window
        // chosen then, so one stroke stays on one window even if it crosses into another.
        if (xyDataPacket.penStatus == 1) {// 如果有两个窗口有相同的区域，取最上面的
            PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
            PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
            // A full-screen PPT window takes precedence over a maximised one. Either one receives
            // the packet without any hit test.
            maxPPTWindow = fullPPTWindow != null ? fullPPTWindow : maxPPTWindow;
            destPPTWindow = maxPPTWindow;
            if (destPPTWindow != null) {
                destPPTWindow.setOnTouchEvent(xyDataPacket);
            } else {
                for (PPTWindow pptWindow : pptWindows) {
                    if (pptWindow.contains(xyDataPacket.tx, xyDataPacket.ty)) {
                        if (destPPTWindow == null) {
                            destPPTWindow = pptWindow;
                        } else if (getIndexOfParentView(destPPTWindow.getView()) < getIndexOfParentView(pptWindow.getView())) {
                            destPPTWindow = pptWindow;
                        }
                    }
                }

                if (destPPTWindow != null) {
                    destPPTWindow.setOnTouchEvent(xyDataPacket);
                } else {
                    getBlackboardLayer().getBlackImageWindow().setOnTouchEvent(xyDataPacket);
                }
            }
        } else {
            if (destPPTWindow != null) {
                destPPTWindow.setOnTouchEvent(xyDataPacket);
            } else {
                getBlackboardLayer().getBlackImageWindow().setOnTouchEvent(xyDataPacket);
            }
            // The target is cleared only after this packet is delivered, so a packet with status 3
            // or 4 still reaches the same window as the rest of the stroke.
            if (xyDataPacket.penStatus == 4 || xyDataPacket.penStatus == 3) {
                destPPTWindow = null;
            }
        }
    }

    private boolean isMediaVisible(IMediaModel mediaModel) throws Exception {
        // For a teacher's media, or in a one-on-one class, only MainCamera returns false. For
        // others, MainCamera and MainScreenShare both return false.
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            return mediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera;
        } else {
            return !(mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare);
        }
    }

    /**
     * Only teachers and assistants may destroy a component; the model itself is not checked.
     */
    private boolean canDestroyComponent(LPComponentDestroyModel componentDestroyModel) throws Exception {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Only the first window whose real doc id matches is removed. Its doc id is also removed from
     * the passed queue and its element from the cached doc view list. The cache and tabs are
     * refreshed even when nothing matched.
     */
    private void removePPTWindowByDocId(ConcurrentLinkedQueue ppt, String docId) throws Exception {
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getRealDocId())) {
                documentLayer.removeWindow(pptWindow);
                pptWindows.remove(pptWindow);
                pptWindow.onDestroy();
                ppt.remove(pptWindow.getRealDocId());

                //从docListViewList列表中移除
                List<LPDocViewElementModel> docViewList = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
                for (LPDocViewElementModel docViewElementModel : docViewList) {
                    if (docViewElementModel.docId.equals(docId)) {
                        // Removing while iterating is only possible because the loop breaks right
                        // after.
                        docViewList.remove(docViewElementModel);
                        break;
                    }
                }
                router.setObjectByKey(EventKey.AllDocViewList, docViewList);
                break;
            }
        }
        refreshPPTWindowCache();
        pptTabLayer.refreshTabs();
    }

    private void sendUploadedDocShape(LPUploadDocModel mUploadDocModel) throws Exception {
        //计算对应的宽高
        float whiteBoardWidth;
        float whiteBoardHeight;
        int imageWidth = mUploadDocModel.width;
        int imageHeight = mUploadDocModel.height;
        // Images wider than half this view are scaled to half the view width, keeping the aspect
        // ratio. For example, a 1200x800 image in a 1000 px wide view becomes 500x333. Narrower
        // images keep their size.
        float ratio = (float) imageWidth / (float) imageHeight;
        if (imageWidth > getWidth() / 2) {
            whiteBoardWidth = getWidth() / 2;
            whiteBoardHeight = whiteBoardWidth / ratio;
        } else {
            whiteBoardWidth = imageWidth;
            whiteBoardHeight = imageHeight;
        }
        // The model's size is overwritten in place, so the caller's model carries the scaled size
        // afterwards.
        mUploadDocModel.width = (int) whiteBoardWidth;
        mUploadDocModel.height = (int) whiteBoardHeight;
        // The current scroll offset is passed so the shape is placed relative to the visible part
        // of the blackboard.
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().sendBitmapShape(mUploadDocModel, getBlackboardLayer().getBlackImageWindow().getView().getScrollY());
    }

    private void repaintBlackboardShape(String id) throws Exception {
        ((BlackboardLayer) blackboardLayer).getBlackImageWindow().bdsRepaintShape(id);
    }

    private void onComponentDestroyed(LPComponentDestroyModel destroyModel) throws Exception {
        if (LPConstants.ComponentType.Responder.getComponentType().equals(destroyModel.value.component)) {
            showResponderWindow(false);
        } else if (LPConstants.ComponentType.Answerer.getComponentType().equals(destroyModel.value.component)) {
            destroyTeacherAnswerer();
        } else if (LPConstants.ComponentType.Timer.getComponentType().equals(destroyModel.value.component)) {
            // A timer destroy sent by the current user is ignored; only other users' destroys
            // close the teacher timer.
            if (!TextUtils.equals(router.getLiveRoom().getCurrentUser().getUserId(), destroyModel.userId)) {
                destroyTeacherTimer();
            }
        }
    }

    private void setBitmapShapeId(BitmapShape bitmapShape) throws Exception {
        bitmapShapeId = bitmapShape.id;
    }

}
