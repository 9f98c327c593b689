package com.baijiayun.groupclassui.container;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import bv.c_2;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import e.o0_2;
import e.q0_2;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Documentation：课堂同步布局实现
 */
public class SyncContainer extends BaseLayer {

    private final String TAG = SyncContainer.class.getCanonicalName();

    private final Set<IUserModel> sbbAllUserSet = new HashSet<>(); // 所有参与助教小黑板的学生
    /**
     * Four entries, matching the "% 4" that wraps shapeStrokeWidthIndex, so the index always stays
     * within 0 to 3.
     */
    private final static int[] graphStrokeWidthArray = {0, 2, 4, 6};
    private BaseLayer randomSelectLayer, blackboardLayer, documentLayer, browserLayer, smallBlackboardLayer, toolBoxLayer;
    private BrowserWindow browserWindow;
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    // 缓存占满方式（BIG）、铺满方式（FULL）、x、y、width、height宽高参数，播放器view加载完成之前的播放器集合
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    private PPTTabLayer pptTabLayer;
    private c_2 subscriptionOfDocDel;
    private c_2 subscriptionOfSelectMode;
    private c_2 subscriptionOfDrawLineMode;
    private ShapePaint shapePaint;
    private int shapeColorIndex, shapeStrokeWidthIndex;
    private int selfWidth, selfHeight;
    private boolean pptAuth = false;
    private LaserShapeLayer laserShapeLayer;
    private BaseWindow randomSelectWindow;
    private MediaCoursewarePlayerWindow mediaPlayerWindow;

    private LPPlayerViewUpdateModel mediaCachePlayerUpdateModel = new LPPlayerViewUpdateModel();
    public LPDocumentModel mPreviewDocModel = null;
    private boolean isFirstCalledHandleVideoWindowPosition = false;

    //发言播放器
    private VideoLayer videoLayer;
    //抢答器
    private ResponderRobButton responderRobButton;

    private boolean checkTeacherOrAssistant(Boolean isOnline) throws Exception {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    private final Runnable webpageRunnable = () -> {
        initBrowserWindow();
    };

    private void closeBrowserWindow(Boolean isOnline) throws Exception {
        browserLayer.removeWindow(browserWindow);
        if (browserWindow != null) {
            // The request uses the open window's id, so it is built before the window is destroyed
            // and nulled.
            LPWebPageInfoModel lpWebPageInfoModel = new LPWebPageInfoModel();
            lpWebPageInfoModel.status = 0;
            lpWebPageInfoModel.id = browserWindow.getId();
            lpWebPageInfoModel.actionType = 0;
            router.getLiveRoom().getToolBoxVM().requestOpenWebPage(lpWebPageInfoModel);
            // isAdd is cleared before the AddWebpage event, so listeners refreshing the top tabs
            // see this page as closed.
            browserWindow.isAdd = false;
            //关闭网页后 刷新顶部标签页
            router.getSubjectByKey(EventKey.AddWebpage).onNext(browserWindow);
            browserWindow.clearBroadcastCache();
            browserWindow.onDestroy();
            browserWindow = null;
        }
    }

    private void enableTextShapeMode(Object isOnline) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Text, LPConstants.ShapeType.Text);
        hideTitleFooter();
    }

    /**
     * pptAuth is true only while the current user's number is in the received list. An empty list
     * clears it.
     */
    private void updatePptAuth(List isOnline) throws Exception {
        pptAuth = isOnline.contains(router.getLiveRoom().getCurrentUser().getNumber());
    }

    /**
     * The entry whose id matches the stuck player is swapped for the new position and the set is
     * stored back. The loop breaks right after changing the set so its iterator is not advanced
     * again. When nothing matches, the STICK request is still sent with the set unchanged.
     */
    private void stickPlayerView(LPPlayerViewUpdateModel.PlayerPosition isOnline) throws Exception {
        Set<LPPlayerViewUpdateModel.PlayerPosition> set = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        // With no stored set, no STICK request is sent at all.
        if (set == null) {
            return;
        }

        for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : set) {
            if (playerPosition.id.equals(isOnline.id)) {
                set.remove(playerPosition);
                set.add(isOnline);
                router.setObjectByKey(EventKey.AllPlayerViewList, set);
                break;
            }
        }
        LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
        lpPlayerViewUpdateModel.id = isOnline.id;
        lpPlayerViewUpdateModel.mediaId = isOnline.mediaId;
        lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.STICK;
        lpPlayerViewUpdateModel.all = set;
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
    }

    private void removeResponderButton(String id) throws Exception {
        toolBoxLayer.removeView(responderRobButton);
    }

    /**
     * 103 and 102 page the top PPT window, or the main blackboard when no PPT window is open. 109
     * and 110 cycle the shape colour and stroke width.
     */
    public void doSoftKeyCallBack(int keycode) {
        switch (keycode) {
            case 103:
                PPTWindow pptWindow = getTopPPTWindow();
                if (pptWindow != null && pptWindows != null && !pptWindows.isEmpty()) {
                    pptWindow.gotoNextPage();
                } else {
                    getBlackboardLayer().getBlackImageWindow().gotoNextPage();
                }
                break;
            case 102:
                PPTWindow lastPPTWindow = getTopPPTWindow();
                if (lastPPTWindow != null && pptWindows != null && !pptWindows.isEmpty()) {
                    lastPPTWindow.gotoPrevPage();
                } else {
                    getBlackboardLayer().getBlackImageWindow().gotoPrevPage();
                }
                break;
            case 109:
                // Outside shape mode this returns early, which also skips the ZXYBSoftKey
                // broadcast at the end.
                if (shapePaint.getPPtEditMode() != LPConstants.PPTEditMode.ShapeMode)
                    return;
                if (getContext() instanceof GroupClassActivity) {
                    ((GroupClassActivity) getContext()).checkColorIndex(shapeColorIndex);
                }
                shapeColorIndex = (shapeColorIndex + 1) % BaseAutoArrangePopupWindow.colorIds.length;
                break;
            case 110:
                if (shapePaint.getPPtEditMode() != LPConstants.PPTEditMode.ShapeMode)
                    return;
                // All three widths are read at the same index, so pencilPaintSize and
                // markerPaintSize need at least four entries.
                float pencilWidth = BaseDrawWidthSettingWindow.pencilPaintSize[shapeStrokeWidthIndex];
                float markerWidth = BaseDrawWidthSettingWindow.markerPaintSize[shapeStrokeWidthIndex];
                float strokeWidth = graphStrokeWidthArray[shapeStrokeWidthIndex];
                if (getContext() instanceof GroupClassActivity) {
                    ((GroupClassActivity) getContext()).checkIndex(shapeStrokeWidthIndex);
                }
                if (shapePaint.getShapeType() == LPConstants.ShapeType.Doodle) {
                    shapePaint.setDoodleStrokeWidth(new WidthSelectData(BaseUIConstant.SelectSrc.Brush, pencilWidth));
                } else if (shapePaint.getShapeType() == LPConstants.ShapeType.MarkerDoodle) {
                    shapePaint.setDoodleStrokeWidth(new WidthSelectData(BaseUIConstant.SelectSrc.Marker, markerWidth));
                }
                shapePaint.setCustomStrokeWidth(strokeWidth);
                // Index 3 wraps back to 0, so every fourth press repeats the first width.
                shapeStrokeWidthIndex = (shapeStrokeWidthIndex + 1) % 4;
                break;
            default:
                break;
        }

        // Only teachers, assistants or users with drawing auth forward the key code to other
        // listeners.
        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant || router.getLiveRoom().getSpeakQueueVM().getDrawingAuth())
            router.getSubjectByKey(EventKey.ZXYBSoftKey).onNext(keycode);
    }

    public List<LPDocViewElementModel> getAllDocList() {
        return router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
    }

    public BlackboardListener getBlackboardLayer() {
        return (BlackboardListener) blackboardLayer;
    }

    public ConcurrentLinkedQueue<PPTWindow> getPPTWindows() {
        return pptWindows;
    }

    public void initView() {
        // Width is zero until onSizeChanged has run. In that case onSizeChanged publishes it later
        // instead.
        if (selfWidth != 0) {
            router.setObjectByKey(EventKey.FullScreenWidth, selfWidth);
        }
        ((BlackboardLayer) blackboardLayer).initView();
        initSyncContainer();
        subscribe();
    }

    /**
     * 初始化小黑板布局
     *
     * @param widthPercent  窗口宽度与父容器的比率
     * @param heightPercent 窗口高度与父容器的比率
     */
    private SmallBlackboardWindow initSmallBlackboardView(boolean teacherCreate, String layerName, float leftPercent, float topPercent, float widthPercent, float heightPercent) {
        // The size is a fraction of this container. For example, 0.5 × 1000 px gives a 500 px wide
        // window. Each existing child shifts the new one by a further 10 dp down and right, so
        // windows cascade instead of stacking exactly.
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams((int) (getWidth() * widthPercent), (int) (getHeight() * heightPercent));
        int MARGIN = DisplayUtils.dip2px(getContext(), 10);
        childLp.topMargin = (int) (topPercent * getHeight()) + (smallBlackboardLayer.getChildCount() * MARGIN);
        childLp.leftMargin = (int) (leftPercent * getWidth()) + (smallBlackboardLayer.getChildCount() * MARGIN);

        SmallBlackboardWindow smallBlackboardWindow = new SmallBlackboardWindow(getContext(), shapePaint, teacherCreate, true);
        smallBlackboardWindow.setCurrentLayer(layerName);
        smallBlackboardWindow.setWindowLayoutParams(childLp);
        smallBlackboardLayer.addWindow(smallBlackboardWindow, childLp);
        //老师不参与该统计
        if (!router.getLiveRoom().isTeacher()) {
            int smallBlackboardWindowCount = router.getValueByKey(EventKey.SbbWindowCount, Integer.class, 0);
            router.setObjectByKey(EventKey.SbbWindowCount, smallBlackboardWindowCount + 1);
        }
        return smallBlackboardWindow;
    }

    private void handleVideoWindowPosition(LPPlayerViewUpdateModel model, boolean skipUpdateAllList) {
        if (model == null) {
            LPLogger.e(TAG, "player_view_update: not found player_view_update action....");
            return;
        }
        // With no action, the matching open player is minimised and the method returns early.
        // AllPlayerViewList is then left untouched.
        if (model.action == null) {
            // 无动作时收起对应的播放器
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
            // If windows exist but none matches, the model is dropped without being cached.
            if (!videoWindows.isEmpty()) {
                for (VideoContainerWindow videoContainerWindow : videoWindows) {
                    if (FECompatUtil.isTargetWindow(videoContainerWindow.getVideoWindow(), mediaId)) {
                        videoContainerWindow.minInSync();
                        videoLayer.showMusicPlayIcon();
                        new ToastUtil(getContext()).setText("老师已收起播放器").create().show();
                        return;
                    }
                }
                return;
            }
            // Ids ending in "2" are kept as mediaCachePlayerUpdateModel, both here and for models
            // that have an action.
            if (model.id.endsWith("2")) {
                mediaCachePlayerUpdateModel = model;
            }
            return;
        }
        videoLayer.hideMusicPlayIcon();
        if (model.id.endsWith("2")) {
            mediaCachePlayerUpdateModel = model;
        }
        switch (model.action) {
            case REMOVE:
                removeVideoWindow(model.id);
                break;
            case STICK:
                // Updates sent by the current user, or carrying an empty "all" set, are ignored.
                // These returns also skip the AllPlayerViewList update below.
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.from) || CommonUtils.isEmptySet(model.all))
                    return;
                if (repositionVideoWindow(model)) {
                    bringVideoToFront(model.id);
                } else {
                    // A position that cannot be applied yet is cached under the media id derived
                    // from the model id. This is the id the cache holds until the player view has
                    // loaded.
                    cachedViewPositions.put(FECompatUtil.getMediaIdFromFEUserId(model.id), model);
                }
                break;
            case ADD:
            case REPOSITION:
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.from) || CommonUtils.isEmptySet(model.all))
                    return;
                if (!repositionVideoWindow(model)) {
                    cachedViewPositions.put(FECompatUtil.getMediaIdFromFEUserId(model.id), model);
                }
                break;
            // MAX, FULL and NORMAL are applied regardless of sender or of an empty "all" set.
            case MAX:
                if (!maximumVideoWindow(model)) {
                    cachedViewPositions.put(FECompatUtil.getMediaIdFromFEUserId(model.id), model);
                }
                break;
            case FULL:
                if (!fulledVideoWindow(model)) {
                    cachedViewPositions.put(FECompatUtil.getMediaIdFromFEUserId(model.id), model);
                }
                break;
            case NORMAL:
                if (!normalVideoWindow(model)) {
                    cachedViewPositions.put(FECompatUtil.getMediaIdFromFEUserId(model.id), model);
                }
                break;
            default:
                break;
        }
        // The stored list is replaced by the model's "all" set even when the window operation
        // failed and was cached.
        if (!skipUpdateAllList) {
            router.setObjectByKey(EventKey.AllPlayerViewList, model.all);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        selfWidth = getMeasuredWidth();
        selfHeight = getMeasuredHeight();
        // router can still be null here, before it is set or after onDestroy clears it.
        if (router != null)
            router.setObjectByKey(EventKey.FullScreenWidth, selfWidth);

    }

    public void updatePPTView(boolean isZXYB) {
        if (!pptWindows.isEmpty()) {
            for (PPTWindow pptWindow : pptWindows) {
                PPTView pptView = pptWindow.getPPTView();
                // Only in ZXYB mode are pages without animation re-rendered as static images.
                // Animated PPT views are left alone.
                if (!isZXYB || pptView.isAnimPPTEnable())
                    continue;
                pptWindow.showRefreshLoading();
                pptView.updateStaticPPT();
            }
        }
    }

    public void invalidateTextBoundary() {
        for (PPTWindow pptWindow : getPPTWindows()) {
            pptWindow.getPPTView().invalidateCurrentPage();
        }
        //刷新主白板的
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().invalidateTextBoundary();
        for (SmallBlackboardWindow smallBlackboardWindow : smallBlackboardWindows) {
            smallBlackboardWindow.invalidateTextBoundary();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed first so no event reaches views that are torn down below.
        LPRxUtils.dispose(subscriptionOfDocDel);
        LPRxUtils.dispose(subscriptionOfSelectMode);
        LPRxUtils.dispose(subscriptionOfDrawLineMode);
        if (laserShapeLayer != null) {
            laserShapeLayer.onDestroy();
        }
        laserShapeLayer = null;
        clearPPTWindows();
        if (shapePaint != null) {
            shapePaint.removeAllListener();
        }
        clearVideoWindows();
        // router is nulled after the calls above that may still use it. onSizeChanged checks for
        // null afterwards.
        router = null;
        videoLayer = null;
        if (smallBlackboardWindows != null) {
            for (SmallBlackboardWindow smallBlackboardWindow : smallBlackboardWindows) {
                smallBlackboardWindow.onDestroy();
            }
            smallBlackboardWindows.clear();
        }
        if (sbbAllUserSet != null) {
            sbbAllUserSet.clear();
        }
        // Drops a pending webpageRunnable so initBrowserWindow cannot run after destruction.
        removeCallbacks(webpageRunnable);
        destroyToolBox();
        isFirstCalledHandleVideoWindowPosition = false;
        if (mediaPlayerWindow != null) {
            mediaPlayerWindow.onDestroy();
            mediaPlayerWindow = null;
        }
    }

    /**
     * 状态改变回调
     *
     * @param isOnline 是否上课，true 上课，false 下课
     */
    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        // Teardown happens only when class ends and the base class accepted the change. The result
        // is always true.
        if (super.onRoomStatusChange(isOnline) && !isOnline) {
            // Reset so the next class start treats its first video position update as the first
            // again.
            isFirstCalledHandleVideoWindowPosition = false;
            removeAndDestroy(documentLayer);
            removeAndDestroy(smallBlackboardLayer);
            removeAndDestroy(browserLayer);
            removeAndDestroy(randomSelectLayer);
            removeAndDestroy(videoLayer);
            removeAndDestroy(toolBoxLayer);
            destroyToolBox();
            clearVideoWindows();
            clearPPTWindows();
            if (shapePaint != null)
                shapePaint.removeAllListener();
            if (laserShapeLayer != null) {
                removeView(laserShapeLayer);
                laserShapeLayer.onDestroy();
            }
            if (pptTabLayer != null) {
                removeView(pptTabLayer);
            }
            if (randomSelectWindow != null) {
                randomSelectLayer.removeWindow(randomSelectWindow);
                randomSelectWindow.onDestroy();
                randomSelectWindow = null;
            }
            removeAndDestroy(randomSelectLayer);
            mPreviewDocModel = null;
            if (mediaPlayerWindow != null) {
                mediaPlayerWindow.onDestroy();
                mediaPlayerWindow = null;
            }
        }
        return true;
    }

    public SyncContainer(@o0_2 Context context, @q0_2 AttributeSet attrs) {
        super(context, attrs, 0);
        // The blackboard layer is created here so initView can cast and initialise it later.
        initBlackboardLayer();
    }

    public SyncContainer(@o0_2 Context context, @q0_2 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBlackboardLayer();
    }

}
