package com.baijiayun.groupclassui.container;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

import zxyb.ConnectedDevice;
import kotlin.Unit;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.model.PlayerViewActionModel;
import com.baijiayun.groupclassui.model.SbbCloseWindowEvent;
import com.baijiayun.groupclassui.util.FECompatUtil;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.groupclassui.window.blackboard.BlackboardScrollView;
import com.baijiayun.groupclassui.window.coursewaremanage.MediaCoursewarePlayerWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.quiz.QuizWindow;
import com.baijiayun.groupclassui.window.toolbox.randomselect.RandomSelectWindow;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardStatus;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.StudentTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.groupclassui.window.toolbox.turntable.TurntableWindow;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel.PlayerPosition;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseTitleWindow2;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.RouterListener;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.responder.ResponderRobButton;
import com.baijiayun.liveuibase.toolbox.responder.ResponderWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogContract;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallDialogPresenter;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallWindow;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.FileUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;
import com.baijiayun.liveuibase.utils.UtilsKt;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import com.google.gson.JsonObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import com.baijiayun.groupclassui.util.ViewClickObservable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Layer hosting document, blackboard, browser and toolbox windows. It applies synced room events
 * to them and routes pen input to the right window.
 *
 * 说明:同步请求的container
 * 网页用browserLayer
 *
 * Layer that keeps the synced class windows (PPT, small blackboards, videos, media player, web
 * pages, toolbox) and tells the room about local window changes. Positions it sends are fractions
 * of this container's width and height.
 *
 * Documentation：课堂同步布局实现
 */
public class SyncContainer extends BaseLayer {
    private final String TAG = SyncContainer.class.getCanonicalName();

    /**
     * Stroke widths for custom graph shapes that soft key 110 steps through; doSoftKeyCallBack
     * advances shapeStrokeWidthIndex modulo 4, which matches the four entries here, so the index
     * never leaves the array.
     */
    private final static int[] graphStrokeWidthArray = new int[]{0, 2, 4, 6};
    /**
     * Colour the shared ShapePaint starts with when initBlackboardLayer builds it; later colour
     * events and the room's per-user colour map replace it.
     */
    private final static int DEFAULT_SHAPE_COLOR = Color.parseColor("#FF1795FF");
    private final static float DEFAULT_SHAPE_WIDTH = 2.0F;

    /**
     * documentLayer hosts every PPTWindow created by newPPTWindow. blackboardLayer is the main
     * blackboard; the constructor adds it as the first child, so every layer built later in
     * initSyncContainer is stacked above it.
     */
    private BaseLayer documentLayer, blackboardLayer;
    /**
     * Holds the single BrowserWindow; addWebpage and onWindowMaxInSync call removeAllViews on it
     * before adding the window back, so it never shows two pages.
     */
    private BaseLayer browserLayer;
    /**
     * Parent of all small blackboard windows. Its child count sets both the ten-window cap in
     * openNewSmallBlackboard and the 10 dp cascade offset applied by initSmallBlackboardView.
     */
    private BaseLayer smallBlackboardLayer;
    /**
     * Holds only the random-select picker, so the picker can be added and removed without touching
     * other windows.
     */
    private BaseLayer randomSelectLayer;
    /**
     * Host for timers, answerers, quiz, roll call, responder views, turntable and group award;
     * added last in initSyncContainer, so it starts above every other layer.
     */
    private BaseLayer toolBoxLayer;
    //发言播放器
    private VideoLayer videoLayer;
    /**
     * Full-size laser pointer overlay. onDocWindowRemoved and onWindowMaxInSync remove it and add
     * it again with lp, which puts it back at the top of this container's children after other
     * windows have been re-parented.
     */
    private LaserShapeLayer laserShapeLayer;
    private RollCallDialogPresenter rollCallDialogPresenter;
    /**
     * Clear-all confirmation dialog; initRemindDialog creates it lazily the first time
     * toggleRemindDialog needs it, and it is reused afterwards.
     */
    private Dialog remindDialog;
    //  课件
    private MediaCoursewarePlayerWindow mediaPlayerWindow;
    /**
     * Toolbox windows typed as BaseWindow and cast to their concrete classes where used. A null
     * field means the window is not shown; the show methods create a window only when the field is
     * null.
     */
    private BaseWindow rollCallWindow, adminRollCallWindow, randomSelectWindow, turntableWindow;
    /**
     * The one web page window. It is null while no page is open, and every browser handler checks
     * it before use.
     */
    private BrowserWindow browserWindow;
    private GroupAwardWindow groupAwardWindow;
    /**
     * Current quiz window; onQuizArrived destroys the previous one before creating a new one, so
     * at most one quiz is shown.
     */
    private QuizWindow quizWindow;
    /**
     * Id of the bitmap shape last selected through BitmapShapeSelected. switchBitmapShapeLayer,
     * scaleBitmapShape and clearBitmapShape do nothing while it is empty.
     */
    private String bitmapShapeId;
    /**
     * Pending pull result read by the teacher branch of syncSmallBlackboards, which turns it into
     * an ALL_COMMITTED window and then sets this field back to null, so it is used only once.
     */
    private LPSnippetPullResModel snippetPullResModel;
    //小黑板用户列表
    private final Set<IUserModel> sbbAllUserSet = new HashSet<>();
    // 布局参数
    private final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // ppt画笔图形变量
    private ShapePaint shapePaint;
    /**
     * isOpenSbb is set when a small blackboard is opened locally and gates the teacher branch of
     * syncSmallBlackboards. hasDrawingAuth keeps the last drawing-auth value so a repeated grant
     * is ignored. pptAuth decides whether newPPTWindow re-applies the current edit mode.
     */
    private boolean isOpenSbb, hasDrawingAuth, pptAuth;
    /**
     * Tab strip shown over maximised or full-screen PPT windows. It is always created and
     * published under EventKey.PPTTabLayer, but initSyncContainer adds it as a child only for
     * teachers and assistants; onWindowMaxInSync re-inserts it later.
     */
    private PPTTabLayer pptTabLayer;
    // ppt
    /**
     * A concurrent queue lets PPT windows be added and removed from different subscription threads
     * without extra locking.
     *
     * The concurrent queues let windows be removed while another loop is iterating over them.
     */
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    /**
     * Created in startSbbObservable during subscribe(); containsSbb and onDestroy test it for
     * null, while the other handlers expect subscribe() to have run already.
     */
    private ConcurrentLinkedQueue<SmallBlackboardWindow> smallBlackboardWindows;
    /**
     * 上一个最新的
     */
    private PPTWindow destPPTWindow;
    //视频，包括学生、老师以及辅助摄像头or屏幕共享
    private ConcurrentLinkedQueue<VideoContainerWindow> videoWindows;
    // 缓存占满方式（BIG）、铺满方式（FULL）、x、y、width、height宽高参数，播放器view加载完成之前的播放器集合
    private ConcurrentHashMap<String, LPPlayerViewUpdateModel> cachedViewPositions;
    /**
     * Last player-view update whose id ends in 2, saved by handleVideoWindowPosition.
     * handleVideoWindow replays it when a Media stream window is created, unless its action is
     * REMOVE, and checks it for FULL when that window closes. It starts as an empty model.
     */
    private LPPlayerViewUpdateModel mediaCachePlayerUpdateModel = new LPPlayerViewUpdateModel();
    /**
     * One event object reused for every pen packet forwarded to the laser layer, so handlePenEvent
     * allocates nothing per packet.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();
    // 预览用的临时文档
    public LPDocumentModel mPreviewDocModel = null;
    /**
     * Last window reported on SetMaximumWindowOn. A later Boolean on the same subject resets it in
     * sync when it is a PPTWindow.
     */
    private BaseTitledWindow maximumWindow;
    /**
     * Factor from pen-device coordinates to this view's pixels; stays 1 until
     * updateWritingBoardRatio has both the device size and this view's measured size.
     */
    private float writingBoardRatio = 1f;
    //抢答器
    private ResponderRobButton responderRobButton;
    /**
     * Staff-side responder panel; showResponderWindow(true) creates it once and
     * showResponderWindow(false) removes and destroys it.
     */
    private ResponderWindow responderWindow;
    private BaseWindow teacherAnswererWindow;
    /**
     * Countdown tip inflated once and reused across rounds; it sits centred in toolBoxLayer until
     * the countdown reaches zero and the rob button replaces it.
     */
    private View responderPrepareView;
    /**
     * Drives the per-second prepare countdown. It is also added to compositeDisposable, so
     * disposing it here only ends a round early.
     */
    public Disposable responderIntervalDisposable;
    /**
     * Moves the rob button every two seconds. It is disposed when the button is tapped, when the
     * round is cancelled, or by the tick handler itself once the button is gone.
     */
    public Disposable responderButtonDisposable;
    /**
     * Pending three-second removal of the rob button after a round ends. onResponderStart disposes
     * it first, so the previous round's timer cannot remove the new round's button.
     */
    private Disposable responderButtonDelayDisposable;
    /**
     * Kept outside compositeDisposable so onDestroy can dispose these three explicitly.
     */
    private Disposable subscriptionOfDocDel, subscriptionOfSelectMode, subscriptionOfDrawLineMode;
    /**
     * Timer and answerer windows for each role; destroyToolBoxWindow removes and destroys them,
     * and the matching destroy method clears the field right after.
     */
    private BaseWindow teacherTimerWindow, studentTimerWindow, studentAnswererWindow;
    /**
     * This stays null until a timer position is kept. While null, new timers use the default
     * margin.
     *
     * Kept across window close and reopen, so the teacher timer comes back where and how it was
     * left.
     */
    private PointF lastTimerPosition;
    /**
     * Webpage update received while no BrowserWindow existed or while its docId was missing from
     * the list. initBrowserWindow replays it once the window has been added; handleWebpageUpdate
     * clears it when an update can be applied.
     */
    private LPDocViewUpdateModel webpageUpdateModel;
    /**
     * This holds the last webpage element sent by syncWebpageState and is cleared when the page is
     * removed.
     *
     * Web page entries that the BrowserWindow branch of syncWindowState edits in place and sends
     * back as a whole list.
     */
    private List<LPDocViewElementModel> webpageUpdateModeList = new ArrayList<>();
    //dialog是否处于[不再提示]状态
    private Boolean isCheckNotRemind = false;
    //是否是讲解试题的解答页
    private boolean isQuizSolution = false;
    /**
     * Graph shape restored when the graph menu is opened again; handleShapeChange records each new
     * choice here.
     */
    private LPConstants.ShapeType lastCustomShapeType = LPConstants.ShapeType.StraightLine;
    // 画笔颜色切换索引
    private int shapeColorIndex;
    // 画笔线宽切换索引
    private int shapeStrokeWidthIndex;
    // 上一次的计时器设置
    private long[] lastTimerSetting;
    /**
     * Measured size stored by onSizeChanged. Both are zero until the first layout, and
     * updateWritingBoardRatio returns early while either is zero.
     */
    private int selfHeight, selfWidth;

    /**
     * Forwards each BrowserWindow callback to a router subject. This container subscribes to
     * several of those subjects (AddWebpage, RepositionWebpage, SetMaximumWindowOn and Off,
     * SetFullScreenWindowOn and Off), so browser changes take the same path as other windows.
     */
    private BrowserWindow.BrowserChangeListener browserChangeListener = new BrowserWindow.BrowserChangeListener() {
        @Override
        public void onCloseBrowser() {
            router.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
        }

        @Override
        public void onOpenBrowser(boolean isOpened) {
            // Reaches toggleBrowserWindow, which opens a page only when none exists and closes it
            // on false.
            router.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(isOpened);
        }

        @Override
        public void onRepositionWebpage(Tuple tuple) {
            // Throttled to one event per second before syncWebpageLayout sends the new geometry.
            router.getSubjectByKey(EventKey.RepositionWebpage).onNext(tuple);
        }

        @Override
        public void onOpenWebpage(BrowserWindow browserWindow) {
            // syncWebpageState reads window.isAdd to choose between an add and a remove request.
            router.getSubjectByKey(EventKey.AddWebpage).onNext(browserWindow);
        }

        @Override
        public void onMinInSync(BaseTitleWindow2 window) {
            // Consumed by layoutSmallBlackboardWindow, which acts only on small blackboards.
            router.getSubjectByKey(EventKey.MinimizeWindowOn).onNext(window);
        }

        @Override
        public void onResetMinInSync(BaseTitleWindow2 window) {
            // Consumed by syncWindowLayout, which restores minimised small blackboards and the
            // media player.
            router.getSubjectByKey(EventKey.MinimizeWindowOff).onNext(window);
        }

        @Override
        public void onMaxInFull(BaseTitleWindow2 window) {
            // Filtered by isNotFullScreenOn before setWindowFullscreen runs.
            router.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(window);
        }

        @Override
        public void onMaxInSync(BaseTitleWindow2 window) {
            // Handled by syncMaximizedWindow, which sends max for the page unless the change came
            // from the room.
            router.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(window);
        }

        @Override
        public void onResetInFull(BaseTitleWindow2 window) {
            // Handled by onWindowMaxInSync, which puts the window back into browserLayer.
            router.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(window);
        }

        @Override
        public void onResetMaxInSync(BaseTitleWindow2 window) {
            // Handled by syncWindowState, which sends normal with the page's small layout.
            router.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(window);
        }
    };
    /**
     * Posted instead of called directly, so initBrowserWindow runs on the main thread after work
     * already queued, and held in a field so onDestroy can cancel a pending run with
     * removeCallbacks.
     */
    private final Runnable webpageRunnable = () -> {
        initBrowserWindow();
    };
    /**
     * True after the first player-view update has been handled; that first update also places
     * every other player listed in it. Reset on room close and on destroy.
     */
    private boolean isFirstCalledHandleVideoWindowPosition = false;

    /**
     * Only the blackboard layer is built here; every other layer and subscription waits for
     * initView, since they need router.
     */
    public SyncContainer(@NonNull Context context) {
        super(context);
        initBlackboardLayer();
    }

    /**
     * A non-null nameList opens or refreshes the picker and starts a round; a null list closes it.
     * The window is created once at 460x240 dp, centred in randomSelectLayer, and reused for later
     * rounds.
     */
    private void updateRandomSelectWindow(LPRandomSelectValueModel valueModel) throws Exception {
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

    /**
     * The map comes from DrawTextSend. When its end value equals the string true the edit is
     * finished and only text boundaries are redrawn; otherwise the before and after text go to
     * shapePaint as a confirmed change.
     */
    private void handleShapeTextUpdate(HashMap data) throws Exception {
        if (Objects.equals(data.get("end"), "true")) {
            invalidateTextBoundary();
        } else {
            shapePaint.sendTextConfirmed((String) data.get("beforeText"), (String) data.get("afterText"));
        }
    }

    /**
     * Promotes the pre-class preview to a synced document. It stops when there is no preview, when
     * the preview doc is no longer in the room doc list, or when a window for it is already open,
     * in which case the preview window switches its tab to that window.
     */
    private void showDocPreview(Object docId) throws Exception {
        if (mPreviewDocModel == null) {
            return;
        }
        //判断docId对应的文档在不在文档列表中，如果不在直接返回
        LPDocListViewModel.DocModel currentSelect = null;
        List<LPDocListViewModel.DocModel> docModelList = router.getLiveRoom().getDocListVM().getDocList();
        for (LPDocListViewModel.DocModel docModel : docModelList) {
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
        // Real doc windows carry the plain doc id, while the preview's id ends in _preview, so the
        // preview never matches this search.
        for (PPTWindow pptWindow : pptWindows) {
            if (TextUtils.equals(pptWindow.getId(), mPreviewDocModel.id)) {
                originDocWindow = pptWindow;
                break;
            }
        }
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
        // The promoted doc is requested maximised but not full screen, one third of the container
        // wide.
        viewElementModel.max = 1;
        viewElementModel.full = 0;
        viewElementModel.width = "0.33";
        // Height keeps the doc's aspect: its height over its width, times 0.66 of the container.
        viewElementModel.height = String.valueOf(currentSelect.height / currentSelect.width * 0.66f);
        //根据已打开文档窗口的数量，决定x轴的偏移量
        List<LPDocViewElementModel> allViewEleList = new ArrayList<>(router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class));
        // Each doc already listed shifts the new one right by 0.0125 of the width; with four open
        // docs x becomes 0.05.
        viewElementModel.x = String.valueOf(0.0125 * allViewEleList.size());
        viewElementModel.y = String.valueOf(0);
        // The copy of AllDocViewList is checked so a doc already listed is not requested a second
        // time.
        boolean isExist = false;
        for (LPDocViewElementModel existElement : allViewEleList) {
            if (currentSelect.docId.equals(existElement.docId)) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            return;
        }
        allViewEleList.add(viewElementModel);
        viewUpdateModel.all = allViewEleList;
        // No window is created here; windows are built by the doc-view update handlers when the
        // change arrives.
        router.getLiveRoom().getDocListVM().requestDocViewUpdate(viewUpdateModel);
        // 移除预览界面
        removeAndDestroyPPTView(mPreviewDocModel.id + "_preview");
    }

    /**
     * Sends a local video move to the room: the window comes forward, the stored PlayerPosition
     * with the same id is swapped for the new one, and REPOSITION goes out with the whole set.
     */
    private void repositionPlayerView(LPPlayerViewUpdateModel.PlayerPosition playerPosition) throws Exception {
        // 拿到此时缓存的老的所有的位置模型集合
        Set<?> tempSet = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        // Without a stored player list nothing is sent and the window is not raised.
        if (tempSet == null) {
            return;
        }

        bringVideoToFront(playerPosition.id);
        @SuppressWarnings("unchecked") Set<LPPlayerViewUpdateModel.PlayerPosition> oldAllSet = (Set<LPPlayerViewUpdateModel.PlayerPosition>) tempSet;
        // Loops over an array copy, so removing and re-adding entries cannot disturb the
        // iteration; if no id matches, the set is sent unchanged.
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
        mPlayerViewUpdateModel.all = oldAllSet;
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(mPlayerViewUpdateModel);

    }

    /**
     * Ends a responder round. A revoked round clears the countdown and removes the button for
     * everyone and shows the cancel message.
     */
    private void onResponderEnd(LPAnswerRacerEndModel endModel) throws Exception {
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
            responderButtonDelayDisposable = Observable.just("")
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::removeResponderButton);
            // Also added to compositeDisposable so the delayed removal is disposed together with
            // the container.
            compositeDisposable.add(responderButtonDelayDisposable);
            // The countdown and the moving timer stop at once, while the button itself stays
            // visible for the three seconds.
            cancelResponder();
        }
    }

    /**
     * An open status creates the page only when none exists, through the posted webpageRunnable.
     */
    private void updateWebPageStatus(LPWebPageInfoModel infoModel) throws Exception {
        if (infoModel.isOpenStatus()) {
            if (browserWindow == null) {
                addNewWebPage();
            }
        } else {
            // A close sent by the current user is ignored here; closeBrowserWindow already removed
            // that window locally before sending it.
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

    /**
     * The event value is ignored; every ClearEditText just redraws the text boundaries.
     */
    private void refreshTextBoundary(Object useless) throws Exception {
        invalidateTextBoundary();
    }

    /**
     * On a successful connection the pen scale is recomputed from the connected device's reported
     * width and height.
     */
    private void onZxybConnectStatus(LPConstants.ZXYBConnectStatus zxybConnectStatus) throws Exception {
        if (zxybConnectStatus == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            ConnectedDevice zxybDevice = router.getLiveRoom().getZXYBVM().getConnectedDevice();
            if (zxybDevice != null) {
                calculateWritingBoardRatio(zxybDevice.width, zxybDevice.height);
            }
        }
    }

    private void onResponderStart(LPAnswerRacerStartModel startModel) throws Exception {
        // Disposing the previous round's delayed removal first keeps the new button on screen.
        LPRxUtils.dispose(responderButtonDelayDisposable);
        // Staff get the responder panel in PUBLISHING state; other users get a countdown when
        // prepareTime is positive and the rob button at once otherwise.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            showResponderWindow(true);
            responderWindow.changeStatus(ResponderWindow.ResponderStatus.PUBLISHING, "");
        } else {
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

    /**
     * Routes one pen packet. The raw position is scaled into tx and ty, offered to the laser layer
     * while laser drawing is on, and sent to one target window. A packet with penStatus 1 chooses
     * the target: the full-screen PPT window, else the maximised one, else the topmost PPT window
     * under the point, else the main blackboard. Other packets reuse destPPTWindow, and statuses 3
     * and 4 clear it afterwards.
     */
    private void handlePenEvent(zxyb.XyDataPacket xyDataPacket) throws Exception {
        ConnectedDevice zxybDevice = router.getLiveRoom().getZXYBVM().getConnectedDevice();
        // Packets are ignored while no device is connected.
        if (zxybDevice == null) {
            return;
        }
        // Example: with writingBoardRatio 1.5 a packet at (100, 40) gets tx 150 and ty 60 in view
        // pixels.
        xyDataPacket.tx = xyDataPacket.x * writingBoardRatio;
        xyDataPacket.ty = xyDataPacket.y * writingBoardRatio;

        //处理激光笔
        if (laserShapeLayer != null && laserShapeLayer.isEnableDrawLaser()) {
            lpMotionEvent.setXyDataPacket(xyDataPacket);
            laserShapeLayer.onTouchEvent(lpMotionEvent);
        }

        if (xyDataPacket.penStatus == 1) {// 如果有两个窗口有相同的区域，取最上面的
            PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
            PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
            // A full-screen window takes precedence over a maximised one.
            maxPPTWindow = fullPPTWindow != null ? fullPPTWindow : maxPPTWindow;
            // The choice is stored so later packets keep going to the same window.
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
                    // No PPT window lies under the pen, so the packet goes to the main blackboard.
                    getBlackboardLayer().getBlackImageWindow().setOnTouchEvent(xyDataPacket);
                }
            }
        } else {
            if (destPPTWindow != null) {
                destPPTWindow.setOnTouchEvent(xyDataPacket);
            } else {
                getBlackboardLayer().getBlackImageWindow().setOnTouchEvent(xyDataPacket);
            }
            // After the packet is delivered, statuses 3 and 4 clear the stored target, so the next
            // packet with status 1 picks a window again.
            if (xyDataPacket.penStatus == 4 || xyDataPacket.penStatus == 3) {
                destPPTWindow = null;
            }
        }
    }

    /**
     * Filters extra streams before handleExtStream. For a teacher's stream, or in a one-on-one
     * room, only MainCamera is dropped; for everyone else MainScreenShare is dropped too.
     */
    private boolean isMediaVisible(IMediaModel mediaModel) throws Exception {
        if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            return mediaModel.getMediaSourceType() != LPConstants.MediaSourceType.MainCamera;
        } else {
            return !(mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainCamera || mediaModel.getMediaSourceType() == LPConstants.MediaSourceType.MainScreenShare);
        }
    }

    /**
     * Only teachers and assistants handle component-destroy events; the model itself is not
     * inspected.
     */
    private boolean canDestroyComponent(LPComponentDestroyModel componentDestroyModel) throws Exception {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Handles a doc deleted from the room. The first window whose real doc id matches is removed
     * from documentLayer and the queue, destroyed, and its id and AllDocViewList entry are
     * dropped. The router's PPTWindows entry and the tab strip are refreshed even when nothing
     * matched.
     */
    private void removePPTWindowByDocId(ConcurrentLinkedQueue ppt, String docId) throws Exception {
        // Removing from a ConcurrentLinkedQueue while iterating it is allowed, and the loop breaks
        // right after the removal.
        for (PPTWindow pptWindow : pptWindows) {
            if (docId.equals(pptWindow.getRealDocId())) {
                documentLayer.removeWindow(pptWindow);
                pptWindows.remove(pptWindow);
                pptWindow.onDestroy();
                // Dropping the id from the seen-ids queue lets a later doc-all or doc-add event
                // treat it as new.
                ppt.remove(pptWindow.getRealDocId());

                //从docListViewList列表中移除
                List<LPDocViewElementModel> docViewList = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
                for (LPDocViewElementModel docViewElementModel : docViewList) {
                    if (docViewElementModel.docId.equals(docId)) {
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

    /**
     * Sends an uploaded image to the main blackboard as a bitmap shape at the current scroll
     * offset. Images wider than half this container are scaled to that half width with aspect
     * kept; narrower ones keep their size. Example: a 1600x900 image in a 1200-pixel-wide view
     * becomes 600x337.
     */
    private void sendUploadedDocShape(LPUploadDocModel mUploadDocModel) throws Exception {
        //计算对应的宽高
        float whiteBoardWidth;
        float whiteBoardHeight;
        int imageWidth = mUploadDocModel.width;
        int imageHeight = mUploadDocModel.height;
        float ratio = (float) imageWidth / (float) imageHeight;
        if (imageWidth > getWidth() / 2) {
            whiteBoardWidth = getWidth() / 2;
            whiteBoardHeight = whiteBoardWidth / ratio;
        } else {
            whiteBoardWidth = imageWidth;
            whiteBoardHeight = imageHeight;
        }
        // The scaled size is written back into the upload model, which is the object
        // sendBitmapShape receives.
        mUploadDocModel.width = (int) whiteBoardWidth;
        mUploadDocModel.height = (int) whiteBoardHeight;
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().sendBitmapShape(mUploadDocModel, getBlackboardLayer().getBlackImageWindow().getView().getScrollY());
    }

    /**
     * Redraws one shape, by id, on the main blackboard when a BdsRepaint event arrives.
     */
    private void repaintBlackboardShape(String id) throws Exception {
        ((BlackboardLayer) blackboardLayer).getBlackImageWindow().bdsRepaintShape(id);
    }

    /**
     * Closes the teacher tool named by the destroyed component: the responder panel, the teacher
     * answerer, or the teacher timer. A timer destroy sent by the current user is ignored.
     */
    private void onComponentDestroyed(LPComponentDestroyModel destroyModel) throws Exception {
        if (LPConstants.ComponentType.Responder.getComponentType().equals(destroyModel.value.component)) {
            showResponderWindow(false);
        } else if (LPConstants.ComponentType.Answerer.getComponentType().equals(destroyModel.value.component)) {
            destroyTeacherAnswerer();
        } else if (LPConstants.ComponentType.Timer.getComponentType().equals(destroyModel.value.component)) {
            if (!TextUtils.equals(router.getLiveRoom().getCurrentUser().getUserId(), destroyModel.userId)) {
                destroyTeacherTimer();
            }
        }
    }

    private void setBitmapShapeId(BitmapShape bitmapShape) throws Exception {
        bitmapShapeId = bitmapShape.id;
    }

    /**
     * Opens a local-only preview of a doc picked in the document list. Its id is the doc id plus
     * _preview and its userId is -1, and it goes straight to addPPTView without any room request.
     * It copies full-screen or maximised state from existing windows so the preview matches them,
     * and returns if that preview is already open.
     */
    private void addPreviewPPTView(LPDocListViewModel.DocModel docModel) throws Exception {
        router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjy_group_doc_preview_tip));
        boolean isPreviewWindowExists = false;
        boolean isFullScreen = false;
        boolean isMax = false;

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
        // Height keeps the doc's aspect scaled by 0.66, while the width is one third of the
        // container.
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

    /**
     * Removes every player window on a switch to gallery layout by running a REMOVE for each
     * stored position through handleVideoWindowPosition with the skip flag set, so
     * AllPlayerViewList itself is not rewritten. It returns when no list is stored or the
     * study-room re-entry flag is true.
     */
    private void removeAllPlayerViews(Boolean needUnpublish) throws Exception {
        if (router.getValueByKey(EventKey.AllPlayerViewList, Set.class) == null) {
            return;
        }

        Boolean isStudyReEnterRoom = router.getValueByKey(EventKey.StudyReEnterRoom, Boolean.class);
        if (isStudyReEnterRoom != null && isStudyReEnterRoom) {
            return;
        }

        // A copy of the stored set is iterated, and every REMOVE carries that same copy as its
        // list.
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

    /**
     * Finds the awarded user's video window by user number, updates its award count when positive
     * and sets the animation end point to the window's centre on screen. ShowAward is published
     * even when no window matches, with endPointLocation left as it came.
     */
    private void showAwardAnimation(final NotifyAwardModel notifyAwardModel) throws Exception {
        VideoContainerWindow targetVideoContainer = null;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            IUserModel userModel = videoContainerWindow.getVideoWindow().getUserModel();
            if (userModel != null && userModel.getNumber().equals(notifyAwardModel.userModel.getNumber())) {
                targetVideoContainer = videoContainerWindow;
                break;
            }
        }
        if (targetVideoContainer != null) {
            if (notifyAwardModel.awardCount > 0) {
                targetVideoContainer.getVideoWindow().setAwardCount(notifyAwardModel.awardCount);
            }
            int[] location = new int[2];
            targetVideoContainer.getView().getLocationOnScreen(location);
            // Example: a window at screen (300, 120) measuring 200x150 gives the end point (400,
            // 195).
            location[0] = location[0] + targetVideoContainer.getView().getMeasuredWidth() / 2;
            location[1] = location[1] + targetVideoContainer.getView().getMeasuredHeight() / 2;
            notifyAwardModel.endPointLocation = location;
        }
        router.getSubjectByKey(EventKey.ShowAward).onNext(notifyAwardModel);
    }

    /**
     * Applies a doc-view update from the room. Entries whose docId is not a room doc are dropped
     * and the rest stored as AllDocViewList. While no real PPT window exists (none, or only a
     * preview) the whole list is built as new windows, which is how a saved layout is restored;
     * otherwise the action string selects one incremental change.
     */
    private void handleDocViewUpdate(LPDocViewUpdateModel updateModel) throws Exception {
        if (updateModel.all == null) {
            return;
        }
        List<LPDocViewElementModel> validDocViews = new ArrayList<>();
        for (LPDocViewElementModel viewElementModel : updateModel.all) {
            if (checkStoreContainsPPT(viewElementModel)) {
                validDocViews.add(viewElementModel);
            }
        }
        updateModel.all = validDocViews;
        router.setObjectByKey(EventKey.AllDocViewList, validDocViews);

        boolean isFirstPPT;
        // A lone preview window still counts as the first case, so the first real layout is added
        // as a whole rather than as a single add.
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
            for (LPDocViewElementModel viewElementModel : updateModel.all) {
                PPTWindow addPPTWindow = newPPTWindow(viewElementModel);
                // full is applied to each window at once, while max goes only to the last entry
                // with max 1, after the loop.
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

            // Windows restored from cache are ordered by numeric doc id with any preview last; the
            // queue has no sort of its own, so it is cleared and refilled from the sorted copy.
            if (pptWindows.size() > 1 && updateModel.isFromCache) {
                // 排序
                List<PPTWindow> sortPPT = new ArrayList<>(pptWindows);
                Collections.sort(sortPPT, (a, b) -> {
                    if (a.isPreviewPPT()) {
                        return 1;
                    } else if (b.isPreviewPPT()) {
                        return -1;
                    } else {
                        return (int) (a.getRealDocIdWithNum() - b.getRealDocIdWithNum());
                    }
                });
                pptWindows.clear();
                pptWindows.addAll(sortPPT);
            }

            PPTWindow maxPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
            if (maxPPTWindow == null) {
                maxPPTWindow = maxScreenWindow;
            }

            // When restoring from cache with a maximised or full-screen window, a preview that is
            // not that window becomes its current tab.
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

            // A preview's cached max or full state is re-applied only when no restored entry asked
            // for max or full.
            if (!isNewLayout) {
                checkExistTopPreviewPPTWindow();
            }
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
                    // A stick sent by the current user is ignored.
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(updateModel.userId)) {
                        return;
                    }
                    // While the local SetFullScreenWindowOn flag is true, remote stick requests
                    // are ignored.
                    boolean isSetFullScreenWindow = router.getValueByKey(EventKey.SetFullScreenWindowOn, Boolean.class, false);
                    if (isSetFullScreenWindow) {
                        return;
                    }
                    PPTWindow preMaxWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
                    PPTWindow preFullScreenWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
                    if (preFullScreenWindow != null) {
                        preMaxWindow = preFullScreenWindow;
                    }

                    // Bring-to-front is skipped when the top maximised or full-screen window is a
                    // preview, so the preview stays in front.
                    if (preMaxWindow == null || !preMaxWindow.isPreviewPPT()) {
                        bringToFront(updateModel.docId);
                    }
                    break;
                case "reposition":
                    // Repositions sent by the current user are skipped.
                    if (router.getLiveRoom().getCurrentUser().getUserId().equals(updateModel.userId)) {
                        return;
                    }
                    repositionWindow(updateModel);
                    break;
            }
        }
        // After each incremental change the laser layer is raised again so document windows do not
        // cover it.
        laserShapeLayer.bringToFront();
    }

    /**
     * Does nothing until a bitmap shape has been selected; the position goes to the whiteboard
     * view unchanged.
     */
    private void switchBitmapShapeLayer(Integer position) throws Exception {
        if (TextUtils.isEmpty(bitmapShapeId)) {
            return;
        }
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().switchBitmapLayer(bitmapShapeId, position);
    }

    /**
     * Only updates with extra data for doc id 0, the blackboard, have an effect: the blackboard
     * scrolls to scrollTop and the page reminder is published with the same offset.
     */
    private void scrollBlackboard(LPResRoomDocUpdateModel docUpdateModel) throws Exception {
        if (docUpdateModel.docUpdateExtraModel != null) {
            String docId = docUpdateModel.docId;
            // docId "0" 为黑板
            if (docId != null && "0".equals(docId)) {
                getBlackboardLayer().scrollTo(Float.parseFloat(docUpdateModel.docUpdateExtraModel.scrollTop));
                showBlackboardPage(Float.parseFloat(docUpdateModel.docUpdateExtraModel.scrollTop));
            }
        }
    }

    /**
     * Creates the browser window at its default size, centred in this view, and replays a held
     * webpageUpdateModel. Example: an 800x500 window in a 1280x720 view gets left margin 240 and
     * top margin 110.
     */
    private void initBrowserWindow() {
        browserWindow = new BrowserWindow(getContext());
        browserWindow.setBrowserChangeListener(browserChangeListener);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.bjy_base_default_browser_width),
                (int) getResources().getDimension(R.dimen.bjy_base_default_browser_height));

        flp.leftMargin = (getWidth() - flp.width) / 2;
        flp.topMargin = (getHeight() - flp.height) / 2;

        browserLayer.addWindow(browserWindow, flp);
        if (webpageUpdateModel != null) {
            handleWebpageUpdate(webpageUpdateModel);
        }
    }

    /**
     * Keeps only the group-award entry for the current user's group.
     */
    private boolean isSameGroup(LPGroupInfoAwardModel.GroupsBean groupsBean) throws Exception {
        return groupsBean.group == router.getLiveRoom().getCurrentUser().getGroup();
    }

    /**
     * Applies the room's pen colour map to non-teachers who have not picked a colour themselves.
     * Keys are colour strings and values user numbers: the first colour mapped to the current
     * user's number is broadcast and set for graph, text, brush and marker.
     */
    private void applyShapeColors(Map shapeColorMap) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            return;
        }

        boolean isChange = router.getValueByKey(EventKey.IsChangedPaintColor, Boolean.class, false);
        if (isChange) { //如果修改过画笔颜色
            return;
        }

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

        // Per-tool colours cached by the toolbar are applied last, so they win over the
        // room-assigned colour.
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
        // A value of 50 maps to scale 1, linearly: 75 gives 1.5 and 25 gives 0.5.
        float scale = imageSize / 50.0F;
        getBlackboardLayer().getBlackImageWindow().getWhiteboardView().scaleBitmapShape(bitmapShapeId, scale);
    }

    /**
     * On class start the pre-class preview window, if one exists, is closed.
     */
    private void removePreviewPPTView(Integer position) throws Exception {
        if (mPreviewDocModel != null) {
            removeAndDestroyPPTView(mPreviewDocModel.id + "_preview");
        }
    }

    /**
     * Random.nextInt needs a positive bound, so a range of zero or less places the button at
     * margin 0. Used when toolBoxLayer had no size yet and the placement was posted.
     */
    private void addResponderButtonAtRandom(FrameLayout.LayoutParams params, int maxLeft, Random random, int maxTop) {
        params.leftMargin = maxLeft <= 0 ? 0 : random.nextInt(maxLeft);
        params.topMargin = maxTop > 0 ? random.nextInt(maxTop) : 0;
        toolBoxLayer.addView(responderRobButton, params);
    }

    /**
     * Handles a local close of a document window. The toolbar laser state is refreshed and the
     * laser layer re-added on top. A preview closes only locally; a real doc is dropped from
     * AllDocViewList and a remove request with the remaining list is sent.
     */
    private void onDocWindowRemoved(Tuple tuple) throws Exception {
        updateToolbarWindow();
        CommonUtils.removeSelfFromParent(laserShapeLayer);
        this.addView(laserShapeLayer, lp);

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
                // The entry is removed inside the loop and the method returns right away, so the
                // iterator is never advanced after the change.
                allDocList.remove(docViewElementModel);
                updateModel.all = allDocList;
                router.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                return;
            }
        }
    }

    /**
     * Erases the selected bitmap shape from the main blackboard when one is selected.
     */
    private void clearBitmapShape(Boolean toAll) throws Exception {
        if (TextUtils.isEmpty(bitmapShapeId)) {
            return;
        }
        getBlackboardLayer().getBlackImageWindow().eraseBitmapShape(bitmapShapeId);
    }

    /**
     * Any group-award info for the current group with a positive count shows or refreshes the
     * award window.
     */
    private void onGroupAwardInfo(LPGroupInfoAwardModel.GroupsBean groupsBean) throws Exception {
        initGroupAwardWindow();
    }

    /**
     * Teachers never get the quiz window; everyone else gets the started quiz, replacing any shown
     * one.
     */
    private void onQuizStart(LPJsonModel jsonModel) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            onQuizArrived(jsonModel, false);
        }
    }

    /**
     * The button locks and reports participation; the moving timer is stopped so the button stays
     * where it was tapped. throttleFirst on the click stream already drops taps within one second.
     */
    private void onResponderRobClick(Object clickEvent) throws Exception {
        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.READY_TO_SUBMIT);
        responderRobButton.setClickable(false);
        router.getLiveRoom().getToolBoxVM().requestAnswerRacerParticipate(router.getLiveRoom().getCurrentUser());
        RxUtil.dispose(responderButtonDisposable);
    }

    /**
     * Each deleted courseware id becomes a ClosePPTWindow event, which onDocWindowRemoved handles
     * exactly like a user closing that window.
     */
    private void closePPTWindows(List docIds) throws Exception {
        for (Object docId : docIds) {
            router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple((String) docId, true));
        }
    }

    /**
     * An award for the current user's group shows or refreshes the award window; another group's
     * award re-checks the current group's count, which may remove the window.
     */
    private void onGroupAward(LPGroupAwardModel groupAwardModel) throws Exception {
        if (groupAwardModel.group == router.getLiveRoom().getCurrentUser().getGroup()) {
            initGroupAwardWindow();
        } else {
            updateGroupAwardInfo();
        }
    }

    /**
     * Turns a throttled local move or resize of a PPT window into a reposition request. For move
     * the tuple's width and height hold the new left and top; for scale, the new size. Both are
     * divided by this view's size. Example: left 320 in a 1280-wide view becomes x 0.25.
     */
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
                    docViewElementModel.width = String.valueOf((float) tuple.width / getWidth());
                    docViewElementModel.height = String.valueOf((float) tuple.height / getHeight());
                    updateModel.all = allDocList;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(updateModel);
                    return;
                }
            }
        }
    }

    /**
     * Re-shows a quiz for non-teachers only when the result has a quiz_id, no non-empty solution,
     * and an end_flag other than 1.
     */
    private void onQuizRes(LPJsonModel jsonModel) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher && jsonModel != null) {
            JsonObject data = jsonModel.data;
            if (data != null) {
                String quizId = data.has("quiz_id") ? jsonModel.data.get("quiz_id").getAsString() : "";
                boolean hasNoSolution = !(jsonModel.data.has("solution") && !jsonModel.data.get("solution").isJsonNull()
                        && !jsonModel.data.getAsJsonObject("solution").entrySet().isEmpty());
                boolean isEnded = jsonModel.data.get("end_flag").getAsInt() == 1;
                // 未作答且未结束的测验才重新展示
                if (!TextUtils.isEmpty(quizId) && hasNoSolution && !isEnded) {
                    onQuizArrived(jsonModel, false);
                }
            }
        }
    }

    /**
     * Once the button is gone the timer disposes itself; otherwise the button jumps to a new
     * random place in toolBoxLayer.
     */
    private void moveResponderButtonRandom(Long tick) throws Exception {
        if (responderRobButton == null) {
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

    /**
     * Publishes a page open or close from AddWebpage. An added window's margins and size become
     * fractions of this view, stored in webpageUpdateModeList and sent with action add; a closed
     * window clears the list and sends remove with an empty list.
     */
    private void syncWebpageState(BrowserWindow window) throws Exception {
        LPDocViewUpdateModel updateModel = new LPDocViewUpdateModel();
        updateModel.docId = window.getId();
        updateModel.userId = router.getLiveRoom().getCurrentUser().getUserId();
        if (window.isAdd) {
            LPDocViewElementModel elementModel = new LPDocViewElementModel();
            elementModel.docId = window.getId();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) window.getView().getLayoutParams();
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
            // The stored list is what later max, full, normal and reposition requests edit and
            // resend.
            webpageUpdateModeList = elementModelList;
        } else {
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

    /**
     * Ticks run from 0 to countDownSeconds because the interval is limited to seconds + 1 items;
     * for 3 seconds the text reads 3, 2, 1, 0, and on the last tick the tip is removed and the rob
     * button shown.
     */
    private void onResponderCountDown(int countDownSeconds, Long tick) throws Exception {
        long elapsed = tick;
        long total = countDownSeconds;
        if (elapsed == total) {
            toolBoxLayer.removeView(responderPrepareView);
            showResponderButton();
        }
        QueryPlus.with(responderPrepareView).id(R.id.responder_student_counting_down)
                .text(String.valueOf(total - tick.longValue()));
    }

    /**
     * Drops SetFullScreenWindowOn events while the router value under the same key is true; the
     * value defaults to false when unset.
     */
    private boolean isNotFullScreenOn(Object o) throws Exception {
        return !router.getValueByKey(EventKey.SetFullScreenWindowOn, Boolean.class, false);
    }

    /**
     * Reacts to a window entering full screen. PPT windows show the tab strip; a preview only
     * updates the local full cache, a window acting on a received order sends nothing, and
     * otherwise its AllDocViewList entry gets full 1 and is sent. The laser layer goes to the
     * full-screen host, a browser window sends full and leaves browserLayer, and the media player
     * sends FULL.
     */
    private void setWindowFullscreen(Object obj) throws Exception {
        if (obj instanceof PPTWindow) {
            PPTWindow pptWindow = (PPTWindow) obj;
            pptTabLayer.show(true);
            pptTabLayer.refreshTabs();
            pptTabLayer.refreshBtn(true);

            if (pptWindow.getId().contains("_preview")) {
                addToFullCache();
                return;
            }

            String docId = pptWindow.getRealDocId();
            // Remote handlers such as addWebpage set receive-order before changing a window, so a
            // change that came from the room is not sent back to it.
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
            for (LPDocViewElementModel element : list) {
                if (element.docId.equals(model.docId)) {
                    element.full = 1;
                    model.all = list;
                    router.getLiveRoom().getDocListVM().requestDocViewUpdate(model);
                    break;
                }
            }
        }

        // Published for every window type, after any PPT-specific work.
        router.getSubjectByKey(EventKey.LaserLayerFullScreen).onNext(laserShapeLayer);

        if (obj instanceof BrowserWindow && obj == browserWindow && browserWindow != null) {
            if (browserWindow.isReceiveOrder()) {
                return;
            }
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
            // The browser window leaves browserLayer here; onWindowMaxInSync adds it back when
            // full screen ends.
            browserLayer.removeWindow(browserWindow);
            browserWindow = null;
        }

        if (obj instanceof MediaCoursewarePlayerWindow) {
            Set<LPPlayerViewUpdateModel.PlayerPosition> allViews = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.FULL;
            // The media player's position id is derived from the current user's id and the Media
            // source type, the same way the other media handlers build it.
            String mediaId = FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue());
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

    /**
     * Restores the default tool after a toolbar reset: true selects Normal mode, false PPT touch
     * mode. Titles and footers come back, the main blackboard may scroll again and its text
     * boundaries are redrawn.
     */
    private void resetPptEditMode(Boolean dispatcher) throws Exception {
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
     * Select mode hides titles and footers; blackboard scrolling stays enabled only when the flag
     * is false.
     */
    private void enterSelectMode(Boolean dispatcher) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.SelectMode);
        hideTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(!dispatcher);
    }

    /**
     * The event says which kind of quiz view to close; nothing happens unless it matches whether
     * the shown window is a solution view.
     */
    private void destroyQuizWindow(Object obj) throws Exception {
        Boolean flag = (Boolean) obj;
        if (flag != isQuizSolution) {
            return;
        }
        if (null != quizWindow) {
            if (null != toolBoxLayer) toolBoxLayer.removeWindow(quizWindow);
            quizWindow.onDestroy();
            quizWindow = null;
        }
    }

    private void onSnippetViewUpdate(LPDocViewUpdateModel model) throws Exception {
        // Applies a small-blackboard layout change from the room after storing its list as
        // AllSnippetViewList. remove, rename and add apply for every user; normal, max, full,
        // stick and reposition are skipped for the user who sent them.
        router.setObjectByKey(EventKey.AllSnippetViewList, model.all);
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

    /**
     * Restores small blackboards from the cached layout. Every listed id without a window gets one
     * published to all, with full or max applied. For a teacher who opened one locally, a pending
     * pull result then becomes an ALL_COMMITTED window. Window names are shown last.
     */
    private void syncSmallBlackboards(LPDocViewUpdateModel model) throws Exception {
        router.setObjectByKey(EventKey.AllSnippetViewList, model.all);
        boolean contains = false;
        for (LPDocViewElementModel modelVM : model.all) {
            // Records whether any listed id contains 0_s_0; the result becomes
            // isTeacherInPublishStatus on the pull result.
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
                if (modelVM.full == 1) {
                    smallBlackboardWindow.maxInFull();
                } else if (modelVM.max == 1) {
                    smallBlackboardWindow.maxInSync();
                }
                smallBlackboardWindows.add(smallBlackboardWindow);
            }
        }

        if (isOpenSbb && router.getLiveRoom().isTeacher()) {
            if (null != snippetPullResModel && null != snippetPullResModel.userSubmittedList) {
                for (SmallBlackboardWindow smallBlackboardWindow : smallBlackboardWindows) {
                    // Submitters whose number equals an existing window id are dropped, at most
                    // one per window, so submissions already on screen are not listed again.
                    for (IUserModel user : snippetPullResModel.userSubmittedList) {
                        if (user.getNumber().equals(smallBlackboardWindow.getId())) {
                            snippetPullResModel.userSubmittedList.remove(user);
                            break;
                        }
                    }
                }
                snippetPullResModel.isTeacherInPublishStatus = contains;
                SmallBlackboardWindow blackboardWindow = initSmallBlackboardView(snippetPullResModel.id);
                // cursor is set from BaseUIUtils.getLastUserNumber before the window status is
                // initialised.
                blackboardWindow.cursor = BaseUIUtils.getLastUserNumber(snippetPullResModel);
                blackboardWindow.initStatus(snippetPullResModel, SmallBlackboardStatus.ALL_COMMITTED);
                smallBlackboardWindows.add(blackboardWindow);
                snippetPullResModel = null;
            }
        }
        showSbbWindowName(model);
    }

    private void openNewSmallBlackboard(Object obj) throws Exception {
        // The layer holds at most ten small blackboards; an eleventh request only shows an error.
        if (smallBlackboardLayer.getChildCount() >= 10) {
            router.getSubjectByKey(EventKey.ReminderErrorMessage).onNext(getContext().getString(R.string.bjy_group_sbb_out_of_max_limit));
            return;
        }
        // The flag is set for every role, but only the teacher creates a window here, with id s_0_
        // plus the current time in milliseconds.
        isOpenSbb = true;
        if (router.getLiveRoom().isTeacher()) {
            SmallBlackboardWindow blackboardWindow = initSmallBlackboardView("s_0_" + System.currentTimeMillis());
            smallBlackboardWindows.add(blackboardWindow);
            blackboardWindow.init();
        }
    }

    /**
     * Non-teachers get the quiz window in solution mode, replacing any shown quiz.
     */
    private void onQuizSolutionMessage(LPJsonModel json) throws Exception {
        if (router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            onQuizArrived(json, true);
        }
    }

    /**
     * Turns a throttled local move or resize of the web page into a reposition request, editing
     * its entry in webpageUpdateModeList. As for documents, the tuple's width and height carry
     * position for move and size for scale. Nothing is sent while the list is empty.
     */
    private void syncWebpageLayout(Tuple event) throws Exception {
        if (webpageUpdateModeList.isEmpty()) {
            return;
        }
        LPDocViewUpdateModel model = new LPDocViewUpdateModel();
        model.docId = event.docId;
        model.userId = router.getLiveRoom().getCurrentUser().getUserId();
        model.action = "reposition";

        if (event.action.equals("move")) {
            for (LPDocViewElementModel localModel : webpageUpdateModeList) {
                if (!TextUtils.equals(localModel.docId, event.docId)) {
                    continue;
                }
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
     * Owner close of the turntable: sends close to the room and removes the window locally. It
     * returns null to satisfy the Kotlin Unit return type of the close listener.
     */
    private Unit closeTurntable() {
        LPTurntableModel turntableModel = new LPTurntableModel();
        turntableModel.action = "close";
        router.getLiveRoom().requestTurntable(turntableModel);
        removeTurntableWindow();
        return null;
    }

    /**
     * The spin result is computed locally by teacherTurn and sent as the start value.
     */
    private void startTurntable(View view) {
        LPTurntableModel turntableModel = new LPTurntableModel();
        turntableModel.action = "start";
        turntableModel.value = ((TurntableWindow) turntableWindow).teacherTurn();
        router.getLiveRoom().requestTurntable(turntableModel);
    }

    /**
     * Runs when a window leaves full screen. For PPT, staff get the tab strip back above
     * documentLayer, a preview goes to max cache, and a synced window sends max. The view returns
     * to its layer and the laser layer is re-added on top. Players go back to videoLayer and send
     * MAX or NORMAL; the browser window returns to browserLayer and sends max or normal with its
     * small layout.
     */
    private void onWindowMaxInSync(BaseWindow window) throws Exception {
        if (window instanceof PPTWindow) {
            if (router.getLiveRoom().isTeacherOrAssistant()) {
                CommonUtils.removeSelfFromParent(pptTabLayer);
                // Inserting right after documentLayer keeps the tabs above documents and below
                // every later layer.
                int index = indexOfChild(documentLayer) + 1;
                addView(pptTabLayer, index);
                pptTabLayer.refreshBtn(false);
            }

            PPTWindow pptWindow = (PPTWindow) window;
            if (pptWindow.isPreviewPPT() && !pptWindow.isReceiveOrder()) {
                // A preview leaving full screen locally becomes maximised, and the other windows
                // follow through the max cache.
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

        // The view is detached before re-adding, since a view with a parent cannot be added again;
        // only PPT windows are re-added here, players and the browser further down.
        CommonUtils.removeSelfFromParent(laserShapeLayer);
        CommonUtils.removeSelfFromParent(window.getView());
        if (null != window.getView()) {
            if (window instanceof PPTWindow) {
                documentLayer.addWindow(window, window.getView().getLayoutParams());
            }
        }
        laserShapeLayer.setDocInfo("0", 0);
        addView(laserShapeLayer, lp);

        if (window instanceof VideoContainerWindow || window instanceof MediaCoursewarePlayerWindow) {
            // Player windows return with the layout params they had before full screen.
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
            // browserLayer is emptied first so the returning window is its only child.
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
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) browserWindow
                        .getLayoutParamsSmall();
                localModel.full = 0;
                localModel.max = browserWindow.isMaxInSync() ? 1 : 0;
                // Example: a small layout of 640x360 at (320, 180) in a 1280x720 view sends width
                // 0.5, height 0.5, x 0.25 and y 0.25.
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

    /**
     * After the user accepts the replacement, the other Media stream is asked to end and the
     * courseware starts.
     */
    private void confirmPlayMediaCourseware(LPMediaCoursewareModel model, DialogInterface dialog, int which) {
        dialog.dismiss();
        router.getLiveRoom().getMediaVM().sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType.Media);
        startPlayMediaCourseware(model);
    }

    /**
     * Erases everything on the main blackboard, then closes the dialog.
     */
    private void clearBlackboardConfirm(View view) {
        getBlackboardLayer().getBlackImageWindow().eraseAll();
        remindDialog.dismiss();
    }

    /**
     * Handles SetMaximumWindowOn. A titled window becomes maximumWindow and comes forward, then by
     * type: PPT shows the tabs and, for staff, sends max; a small blackboard sends max for staff;
     * the media player sends MAX. A Boolean resets the last maximised PPT window, a VideoWindow
     * sends MAX for its media id, and a browser window sends max.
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
                // A preview only updates the local max cache and sends nothing.
                if (pptWindow.getId().contains("_preview")) {
                    addToMaxCache();
                    return;
                }
                if (!router.getLiveRoom().isTeacherOrAssistant()) {
                    return;
                }
                // 同步
                String docId = maximumWindow.getId();
                // A window maximised on a room order sends nothing back.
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
            // A Boolean on this subject resets the stored maximised PPT window without sending
            // anything.
            if (maximumWindow instanceof PPTWindow) {
                ((PPTWindow) this.maximumWindow).resetInSync(false);
            }
            return;
        }
        if (windowObj instanceof VideoWindow) {

            Set<PlayerPosition> all = router.getSetByKey(EventKey.AllPlayerViewList, PlayerPosition.class);

            LPPlayerViewUpdateModel model = new LPPlayerViewUpdateModel();
            model.action = LPConstants.LPPlayerAction.MAX;
            // The window's own media id is converted for the position list, so any player can be
            // maximised, not only the local media player.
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

    /**
     * Applies a remote normal to the web page. Receive-order is set before resetting, so the
     * handlers triggered by the reset send nothing back.
     */
    private void backToNormalWebpage() {
        if (browserWindow == null) {
            return;
        }
        if (browserWindow.isMaxInFull()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.resetInFull();
        } else if (browserWindow.isMaxInSync()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.resetInSync();
        }
    }

    /**
     * Adds a player window from a PlayerViewAdd action. It returns when the update has no
     * positions, when a window for that media id exists, or when the video window is destroyed.
     * The window switches to the high stream, takes a group colour, and is placed from its
     * fractional position; max and full from that position are applied after it is added.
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
        // Group id 0 is skipped; in each other group, a member whose number equals the user's sets
        // the window colour.
        if (null != groupList && groupList.size() > 0) {
            for (LPGroupItem groupItem : groupList) {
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
        if (position == null) {
            return;
        }

        int width;
        int height;
        int x;
        int y;
        FrameLayout.LayoutParams lp;
        try {
            // Example: width 0.25 and x 0.5 in a 1280-wide view give a 320-pixel window at left
            // 640.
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
        videoWindows.add(window);
        // The new window is in videoWindows before bringVideoToFront runs, so it gets the
        // media-overlay Z order and the others lose it.
        bringVideoToFront(playerViewUpdateModel.id);

        videoLayer.addWindow(window, lp);

        if (position.max == 1) {
            maximumVideoWindow(playerViewUpdateModel);
        }

        if (position.full == 1) {
            fulledVideoWindow(playerViewUpdateModel);
        }


        if (!videoWindows.isEmpty()) {
            // ResumeButton true is published once a player window exists.
            router.getSubjectByKey(EventKey.ResumeButton).onNext(true);
        }
    }

    /**
     * Creates the window for the entry whose docId equals the update's docId, applying full or
     * max. A new preview becomes a tab of the full-screen window if one exists; a new plain window
     * re-applies the cached state of a preview that is on top.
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

    /**
     * Lays the browser window out from its matching fractional entry, creating it if needed and
     * replacing whatever browserLayer held. full or max are applied with receive-order set, so
     * they are not sent back.
     */
    private void addWebpage(@NonNull LPDocViewUpdateModel viewUpdateModel) {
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

    /**
     * Creates a small blackboard for the added entry, active and published to all, with full or
     * max applied. Only the first matching entry is used.
     */
    private void addSmallBlackboardView(@NonNull LPDocViewUpdateModel viewUpdateModel) {
        for (LPDocViewElementModel elementModel : viewUpdateModel.all) {
            if (!elementModel.docId.equals(viewUpdateModel.docId)) {
                continue;
            }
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

    /**
     * Stored for toggleRemindDialog: once checked, clear-all erases without asking.
     */
    private void onNotRemindCheckedChanged(CompoundButton compoundButton, boolean checked) {
        isCheckNotRemind = checked;
    }

    /**
     * When a student's snippet is submitted, adds an entry with id number_snippetId at the
     * top-left with the default size as fractions, remembers the sender for owner names, and
     * requests the add. It returns if that id is already listed.
     */
    private void addSubmittedSnippet(LPSnippetSubmitModel snippetSubmit) throws Exception {
        List<LPDocViewElementModel> allSnippetList = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
        if (allSnippetList == null) {
            allSnippetList = new ArrayList<>();
        }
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
        // Example: a 300-pixel default height in a 600-pixel-tall view gives height 0.5.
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
     * Remote normal for a PPT window: its full or max state is reset with the sync flag, the other
     * windows leave their cached max or full state, and the window comes forward unless it is
     * still in a cached state.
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
     * Makes the other PPT windows follow a maximised one. It returns while a window is full
     * screen; it undoes cached full states; then, with a maximised window present, puts every
     * other window into cached max and brings the maximised one forward.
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

        for (PPTWindow window1 : pptWindows) {
            if (!window1.isMaxInSync() && !window1.isCacheStateMax()) {
                window1.maxInSyncCache(true);
            }
        }
        window.bringToForeground();
    }

    /**
     * With a full-screen window present, every window not already full or full-cached is put into
     * cached full; if any was, maxInFull(true) is applied to the full-screen window again.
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
     * Undoes cached states only when neither a maximised nor a full-screen window remains; windows
     * left with no cached state show their titles again.
     */
    private void backToNormalCache() {
        PPTWindow maxWindow = (PPTWindow) router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullWindow = (PPTWindow) router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        if (maxWindow != null || fullWindow != null) {
            return;
        }

        for (PPTWindow pptWindow : pptWindows) {
            if (pptWindow.isCacheStateFull()) { // 全屏
                pptWindow.resetInFull(true);
            }
            if (pptWindow.isCacheStateMax()) { // 同屏
                pptWindow.resetInSync(true);
            }
            if (!pptWindow.isCacheStateMax() && !pptWindow.isCacheStateFull()) {
                pptWindow.showTitle();
            }
        }
    }

    /**
     * Raises every window with that id; the loop does not stop at the first match.
     */
    private void bringToFront(@NonNull String docId) {
        for (PPTWindow window : pptWindows) {
            if (docId.equals(window.getId())) {
                window.bringToForeground();
            }
        }
    }

    /**
     * Raises the matching player and sets media-overlay Z order on its surface while clearing it
     * on every other player, so at most one player has it.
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
     * Deferred through webpageRunnable so the window is created on the main thread after queued
     * work.
     */
    private void addNewWebPage() {
        post(webpageRunnable);
    }

    /**
     * Handles SetMaximumWindowOff and sends normal for a window leaving maximised state. PPT hides
     * the tabs; a preview instead undoes the cache and comes forward, and staff send max 0 unless
     * the change came from the room. Small blackboards send normal for staff; the media player and
     * any VideoWindow send NORMAL with max 0; the browser window sends normal with its small
     * layout.
     */
    private void syncWindowState(Object windowObject) throws Exception {
        if (windowObject instanceof PPTWindow) {
            updateToolbarWindow();
            pptTabLayer.show(false);
            PPTWindow pptWindow = (PPTWindow) windowObject;
            if (pptWindow.isPreviewPPT() && !pptWindow.isReceiveOrder()) {//预览PPT
                backToNormalCache();
                pptWindow.bringToForeground();
                return;
            }
            BaseTitledWindow window = (BaseTitledWindow) windowObject;
            String docId = window.getId();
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
            if (all == null || all.isEmpty()) {
                return;
            }
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(model.docId)) {
                    element.max = 0;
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
                    // Sizes come from the small layout params, so the request describes where the
                    // page returns to.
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
     * Only one Media-type player is allowed. An existing one is removed and destroyed, then a
     * dialog asks whether to replace it: confirming ends the remote Media stream and plays,
     * cancelling only closes the dialog. Without a conflict the courseware plays at once.
     */
    private void checkMediaConflictAndPlay(LPMediaCoursewareModel model) throws Exception {
        boolean isConflict = false;
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            LPConstants.MediaSourceType type = LPMediaIdUtils.getMediaSourceType(videoContainerWindow.getVideoWindow().getMediaId());
            if (type == LPConstants.MediaSourceType.Media) {
                videoLayer.removeWindow(videoContainerWindow);
                videoWindows.remove(videoContainerWindow);
                videoContainerWindow.onDestroy();
                isConflict = true;
            }
            // Stops after the first Media player is removed.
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

    /**
     * Posted so the ratio is computed on the main thread; it stays unchanged if this view has not
     * been measured by then.
     */
    private void calculateWritingBoardRatio(int width, int height) {
        post(() -> updateWritingBoardRatio(width, height));
    }

    /**
     * Removes the countdown tip if attached and stops both the countdown and the button-moving
     * timer; the button itself is left to the caller.
     */
    private void cancelResponder() {
        if (responderPrepareView != null && responderPrepareView.getParent() != null) {
            toolBoxLayer.removeView(responderPrepareView);
        }
        LPRxUtils.dispose(responderIntervalDisposable);
        RxUtil.dispose(responderButtonDisposable);
    }

    /**
     * If the top maximised or full-screen window is a preview, re-applies its state to the others
     * through the full or max cache, and refreshes the tabs for staff.
     */
    private void checkExistTopPreviewPPTWindow() {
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
     * True only for an element whose docId is a room doc; with an empty doc list every element,
     * previews included, is dropped.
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

    /**
     * Destroys every PPT window, empties the queue and publishes the now empty queue to the
     * router.
     */
    private void clearPPTWindows() {
        if (pptWindows != null) {
            for (PPTWindow w : pptWindows) {
                w.onDestroy();
            }
            pptWindows.clear();
        }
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


    /**
     * False when the queue is missing or empty; otherwise true when any window has the given id.
     */
    private boolean containsSbb(String sbbId) {
        if (smallBlackboardWindows == null || smallBlackboardWindows.isEmpty()) {
            return false;
        }
        for (SmallBlackboardWindow w : smallBlackboardWindows) {
            if (TextUtils.equals(sbbId, w.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only lists whose first item is a DrawLineMode reach here. Shape mode is set; MARKER_MODE
     * chooses the marker doodle, other non-NONE modes the brush doodle, and text and laser drawing
     * are switched off. Titles hide and blackboard scrolling stops in every case.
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

    /**
     * The window is destroyed locally first; with broadcast requested, its entry is dropped from
     * AllSnippetViewList and remove is sent with the rest. An id not in the list sends nothing.
     */
    private void onSbbCloseWindow(SbbCloseWindowEvent event) throws Exception {
        removeAndDestroyBlackboardView(event.windowId);
        LPLogger.d("yjm", "sbbCloseWindow " + event.windowId + ", broadcast=" + event.shouldSendBroadcast);
        if (event.shouldSendBroadcast) {
            LPDocViewUpdateModel model = new LPDocViewUpdateModel();
            model.docId = event.windowId;
            model.action = "remove";
            if (router.getValueByKey(EventKey.AllSnippetViewList, ArrayList.class) == null) {
                return;
            }
            List<LPDocViewElementModel> all = router.getListByKey(EventKey.AllSnippetViewList, LPDocViewElementModel.class);
            for (LPDocViewElementModel element : all) {
                if (element.docId.equals(event.windowId)) {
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
            // The position is saved before the window goes, so the next timer of either role opens
            // where this one was.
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
            // Position and settings are both saved, so reopening the teacher timer restores where
            // and how it was left.
            lastTimerPosition = new PointF(teacherTimerWindow.getView().getX(), teacherTimerWindow.getView().getY());
            lastTimerSetting = ((TeacherTimerWindow) teacherTimerWindow).getLastTimerSetting();
        }
        destroyToolBoxWindow(teacherTimerWindow);
        teacherTimerWindow = null;
    }

    /**
     * Tears down timers, answerers, group award, the browser window and responder views; timer
     * positions and settings are saved along the way.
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

    /**
     * Null-safe removal and destroy; each caller clears its own field afterwards.
     */
    private void destroyToolBoxWindow(BaseWindow window) {
        if (window != null) {
            toolBoxLayer.removeWindow(window);
            window.onDestroy();
        }
    }

    /**
     * The field is cleared so the next roll call creates a fresh window.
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
     * When a small blackboard is minimised, its view becomes a 120x30 dp strip at the bottom-left,
     * 10 dp in, lifted by the navigation bar height plus the bottom menu margin. The context must
     * be an AppCompatActivity for that height lookup.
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

    /**
     * Fills the laser layer's position info from PPT windows: a full-screen window always fills it
     * and marks isFull, while maximised windows fill it only until a full-screen one has been met.
     */
    private void fillPPTPositionInfo(LaserShapeLayer.PositionInfo info) {
        if (pptWindows == null) {
            return;
        }
        for (PPTWindow w : getPPTWindows()) {
            if (w.isMaxInFull()) {
                info.isFull = true;
                w.getPPTView().getPPTPagePositionInfo(info);
            } else if (w.isMaxInSync() && !info.isFull) {
                w.getPPTView().getPPTPagePositionInfo(info);
            }
        }
    }

    /**
     * Removes the media courseware player and asks the room to drop its position, using the id
     * derived from the current user.
     */
    private void removeMediaPlayerWindow(Boolean bean) throws Exception {
        if (mediaPlayerWindow != null) {
            videoLayer.removeWindow(mediaPlayerWindow);
            mediaPlayerWindow.onDestroy();
            mediaPlayerWindow = null;
            requestVideoWindowRemove(FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue())));
        }
    }

    /**
     * Small-blackboard version of updateDocViewGeometry: move writes x and y, scale writes width
     * and height, as fractions of this view, and then the whole list is sent.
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

    /**
     * Remote full for a PPT window; the other windows then follow through the full cache.
     */
    private void fullscreenWindow(@NonNull String id) {
        for (PPTWindow pptWindow : pptWindows) {
            if (!id.equals(pptWindow.getId())) {
                continue;
            }
            if (!pptWindow.isMaxInFull()) {
                pptWindow.maxInFull(true);
            }
            break;
        }
        addToFullCache();
    }

    /**
     * Receive-order is set first so the change is not sent back.
     */
    private void fullscreenWebpage() {
        if (browserWindow != null && !browserWindow.isMaxInFull()) {
            browserWindow.setReceiveOrder(true);
            browserWindow.maxInFull();
        }
    }

    /**
     * Returns false when the update holds no position for its id or no window matches, so the
     * caller caches the update.
     */
    private boolean fulledVideoWindow(LPPlayerViewUpdateModel data) {
        LPPlayerViewUpdateModel.PlayerPosition currentPlayerPosition = getCurrentUpdatedPosition(data);
        if (currentPlayerPosition == null) {
            return false;
        }
        for (VideoContainerWindow videoWindow : videoWindows) {
            if (FECompatUtil.checkVideoWindowMediaId(videoWindow.getVideoWindow(), FECompatUtil.getMediaIdFromFEUserId(data.id))) {
                // A window leaves maximised state before going full screen.
                if (videoWindow.isMaxInSync()) {
                    videoWindow.resetInSync();
                }
                bringVideoToFront(data.id);
                videoWindow.maxInFull();
                return true;
            }
        }
        return false;
    }

    /**
     * Entry for room player-view updates. The update is applied and its list stored; on the first
     * call only, every other listed player whose id does not end in 0 is repositioned too, using
     * the same list.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel updateModel) {
        handleVideoWindowPosition(updateModel, false);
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

    /**
     * Stores the list, then holds the update in webpageUpdateModel if no browser window exists or
     * the list lacks its docId. A live update sent by the current user is skipped, while one from
     * cache is applied; the action selects add, normal, full, max or reposition.
     */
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
        if (current == null || null == browserWindow) {
            webpageUpdateModel = viewUpdateModel;
            return;
        }
        webpageUpdateModel = null;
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

    /**
     * Hides every PPT window's title and footer and the tab strip while a drawing tool is active.
     */
    private void hideTitleFooter() {
        for (PPTWindow pptWindow : getPPTWindows()) {
            pptWindow.hideTitleFooter();
        }
        pptTabLayer.show(false);
    }

    /**
     * Restoring one minimised small blackboard restores all of them: the others are reset without
     * an event, owner marks are cleared, last layout params come back and the MinimizeWindows list
     * is emptied. For the media player, its layout returns and MAX or NORMAL is sent with full 0.
     */
    private void syncWindowLayout(BaseTitledWindow window) throws Exception {
        if (window instanceof SmallBlackboardWindow) {
            List<SmallBlackboardWindow> smallBlackboardWindows = router.getListByKey(EventKey.MinimizeWindows, SmallBlackboardWindow.class);
            for (SmallBlackboardWindow bbWindow : smallBlackboardWindows) {
                if (bbWindow.getView() != null) {
                    if (window != bbWindow) {
                        bbWindow.resetMinInSyncWithoutEvent();
                    }
                    bbWindow.resetMinSbbOwner();
                    bbWindow.getView().setLayoutParams(bbWindow.getLastLayoutParams());
                }
            }
            smallBlackboardWindows.clear();
            router.setObjectByKey(EventKey.MinimizeWindows, smallBlackboardWindows);
        } else if (window instanceof MediaCoursewarePlayerWindow) {
            if (window.getView() != null) {
                window.getView().setLayoutParams(window.getLastLayoutParams());
            }
            LPPlayerViewUpdateModel data = new LPPlayerViewUpdateModel();
            data.id = FECompatUtil.getIOSMediaIdFromMediaId(FECompatUtil.getMediaId(router.getLiveRoom().getCurrentUser().getUserId(), LPConstants.MediaSourceType.Media.getValue()));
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

    /**
     * Picking a graph shape enters shape mode with that type, remembers it for enterShapeDrawMode,
     * hides titles and stops blackboard scrolling.
     */
    private void handleShapeChange(BaseGraphMenuWindow.OnShapeChangeModel shapeChangeModel) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Graph, shapeChangeModel.getShapeType());
        lastCustomShapeType = shapeChangeModel.getShapeType();

        hideTitleFooter();
        if (getBlackboardLayer().getBlackImageWindow() != null) {
            ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView()).setScrollEnable(false);
        }
    }

    /**
     * Non-staff users get a StudentTimerWindow and staff a TeacherTimerWindow; each is created
     * only when none is shown.
     */
    private void initTimer2(LPTimerModel data) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            initStudentTimer(data);
        } else {
            initTeacherTimer(data);
        }
    }

    /**
     * A revoke closes the timer only for non-staff users.
     */
    private void destroyStudentTimerIfNotTeacher(LPDataUserModel data) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            destroyStudentTimer();
        }
    }

    /**
     * Handles a terminate request for a media source type given as a string. The value 2 also
     * closes the courseware player; every player window whose converted source type equals the
     * string is removed and destroyed.
     */
    private void removeWindowsByType(String mediaSourceType) throws Exception {
        if ("2".equals(mediaSourceType) && mediaPlayerWindow != null) {
            videoLayer.removeWindow(mediaPlayerWindow);
            mediaPlayerWindow.onDestroy();
            mediaPlayerWindow = null;
        }
        for (VideoContainerWindow videoContainerWindow : videoWindows) {
            if (mediaSourceType.equals(LPMediaIdUtils.transferBackMediaId(String.valueOf(LPMediaIdUtils.getMediaSourceType(videoContainerWindow.getVideoWindow().getMediaId()).getValue())))) {
                videoLayer.removeWindow(videoContainerWindow);
                videoWindows.remove(videoContainerWindow);
                videoContainerWindow.onDestroy();
            }
        }
    }

    /**
     * Returns the last entry in all whose id equals the update's id, or null when none does.
     */
    private LPPlayerViewUpdateModel.PlayerPosition getCurrentUpdatedPosition(@NonNull LPPlayerViewUpdateModel updateModel) {
        LPPlayerViewUpdateModel.PlayerPosition currentPosition = null;
        for (LPPlayerViewUpdateModel.PlayerPosition pos : updateModel.all) {
            if (pos.id.equals(updateModel.id)) {
                currentPosition = pos;
            }
        }
        return currentPosition;
    }

    /**
     * Stacking index among siblings; -1 when the view is missing or detached, so any attached
     * window ranks above it.
     */
    private int getIndexOfParentView(@Nullable View view) {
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

    /**
     * Target of the page-turn keys: the full-screen window, else the maximised one, else the PPT
     * window whose view is the last child of documentLayer, or null if that child is not a PPT
     * window.
     */
    private PPTWindow getTopPPTWindow() {
        if (pptWindows == null || pptWindows.isEmpty()) {
            return null;
        }
        PPTWindow maxPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow fsm = fullPPTWindow != null ? fullPPTWindow : maxPPTWindow;
        if (fsm != null) {
            return fsm;
        }
        int topIndex = documentLayer.getChildCount();
        View view = documentLayer.getChildAt(topIndex - 1);
        for (PPTWindow item : pptWindows) {
            if (item.getView() == view) {
                return item;
            }
        }
        return null;
    }

    /**
     * Fits the device area into this view keeping aspect: a device wider than the view is bounded
     * by height, else by width. Example: a 2000x1000 device in a 1280x720 view has aspect 2.0
     * above 1.78, so the ratio is 720/1000 = 0.72.
     */
    private void updateWritingBoardRatio(int width, int height) {
        if (router == null || selfWidth == 0 || selfHeight == 0) {
            return;
        }
        if ((width * 1.0f / height) > selfWidth * 1.0f / selfHeight) {
            writingBoardRatio = selfHeight * 1.0f / height;
        } else {
            writingBoardRatio = selfWidth * 1.0f / width;
        }
    }

    /**
     * Staff raising a non-preview doc move its entry to the end of AllDocViewList and send stick
     * with the reordered list.
     */
    private void stickDocView(String docId) throws Exception {
        if (router.getLiveRoom().isTeacherOrAssistant() && (docId == null || !docId.contains("_preview"))) {
            LPDocViewUpdateModel data = new LPDocViewUpdateModel();
            data.docId = docId;
            data.action = "stick";

            List<LPDocViewElementModel> todoRequest = router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);

            if (docId != null && todoRequest != null && !todoRequest.isEmpty()) {
                for (LPDocViewElementModel item : todoRequest) {
                    if (item.docId.equals(docId)) {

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

    /**
     * Staff raising a small blackboard move its entry to the end of AllSnippetViewList and send
     * stick with the reordered list.
     */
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

    /**
     * Media streams with audio and video both off go through handleVideoWindow, which closes the
     * window; with video on it is shown; with audio only the music icon shows and audio plays
     * without video. Extra cameras and screen shares always go through handleVideoWindow.
     */
    private void handleExtStream(IMediaModel user) {
        LPLogger.d(TAG, "handleExtStream " + user.toString());
        switch (user.getMediaSourceType()) {
            case Media:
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

    /**
     * Only before class and only when pre-opening is enabled: a doc different from the current
     * preview replaces it with a maximised local preview, one third wide, id suffixed _preview and
     * userId -1.
     */
    private void handlePreviewDoc(LPDocumentModel mNextPreDoc) {
        if (router.getLiveRoom().getPartnerConfig().enablePreOpenDoc == 1 && !router.getLiveRoom().isClassStarted() && mNextPreDoc != null) {
            if (mPreviewDocModel == null || !TextUtils.equals(mNextPreDoc.getDocId(), mPreviewDocModel.getDocId())) {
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

    /**
     * Creates, updates or closes the player for a stream. With video on, a missing window is
     * created, sized and added, then given any cached position; an existing one takes the new
     * state. With video and audio off, an existing window is removed and destroyed, otherwise
     * playback is closed.
     */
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
                    // Screen shares fill the whole layer.
                    lps = new FrameLayout.LayoutParams(-1, -1);
                } else {
                    // Cameras take 70% of the height, width by ratio, centred. Example: a
                    // 720-pixel-tall view at 16:9 gives 896x504.
                    int wh = contentHeight == 0 ? -1 : (int) (contentHeight * 0.7);
                    int ww = contentWidth == 0 ? -1 : (int) (wh * ratio);
                    lps = new FrameLayout.LayoutParams(ww, wh);
                    if (contentHeight != 0) {
                        lps.leftMargin = (contentWidth - ww) / 2;
                        lps.topMargin = (contentHeight - wh) / 2;
                    }
                }
                videoLayer.addWindow(targetContainer, lps);
                targetContainer.getVideoWindow().changeVideoState(user);
                videoWindows.add(targetContainer);


                // A position that arrived before the window existed is applied now and dropped
                // from the cache.
                if (cachedViewPositions.containsKey(user.getMediaId())) {
                    handleVideoWindowPosition(cachedViewPositions.get(user.getMediaId()));
                    cachedViewPositions.remove(user.getMediaId());
                }
                // The saved media update is replayed with the skip flag, so AllPlayerViewList is
                // not replaced by its list.
                if (user.getMediaSourceType() == LPConstants.MediaSourceType.Media &&
                        mediaCachePlayerUpdateModel.action != LPConstants.LPPlayerAction.REMOVE) {
                    handleVideoWindowPosition(mediaCachePlayerUpdateModel, true);
                }
                // A student's extra camera is published on VideoWindowToBlackboard for staff.
                if (user.getMediaSourceType() == LPConstants.MediaSourceType.ExtCamera &&
                        user.getUser().getType() == LPConstants.LPUserType.Student &&
                        router.getLiveRoom().isTeacherOrAssistant()) {
                    router.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(targetContainer.getVideoWindow());
                }
            } else {
                // For an existing window the music icon shows while the window is minimised.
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
            if (targetContainer == null) {
                router.getLiveRoom().getPlayer().playAVClose(user.getMediaId());
            } else {
                videoLayer.removeWindow(targetContainer);
                videoWindows.remove(targetContainer);
                targetContainer.onDestroy();
                // If the last saved media update was FULL, the full-screen host is told to remove
                // its window.
                if (mediaCachePlayerUpdateModel.action == LPConstants.LPPlayerAction.FULL) {
                    router.getSubjectByKey(EventKey.RemoveFullScreenWindow).onNext(true);
                }
            }
        }
    }

    /**
     * Updates only an open admin roll-call window, passing the pair's Integer and Boolean as
     * given.
     */
    private void updateRollCallCountDown(Pair pair) throws Exception {
        if (adminRollCallWindow != null) {

            ((AdminRollCallWindow) adminRollCallWindow).setRollCallCountDown((Integer) pair.first, (Boolean) pair.second);
        }
    }

    /**
     * Subscribes the answerer paths: the student window closing, the room's answerer start for
     * both roles, and the teacher window toggle.
     */
    private void initAnswerer() {
        //老师访问其他学生的答题卡
        compositeDisposable.add(router.getSubjectByKey(EventKey.StudentAnswererWindow)
                .ofType(Boolean.class).subscribe(this::onStudentAnswererToggled)
        );
        //相同的答题器
        compositeDisposable.add(router.getLiveRoom()
                .getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initAnswerer)
        );
        //老师
        compositeDisposable.add(router.getSubjectByKey(EventKey.TeacherAnswererWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::switchTeacherAnswerer)
        );
    }

    //初始化小黑板界面
    private void initBlackboardLayer() {
        // Added as the first child, so it stays beneath all layers added later.
        blackboardLayer = new BlackboardLayer(getContext());
        addView(blackboardLayer.getViewGroup());

        //初始化画笔
        shapePaint = new ShapePaint(DEFAULT_SHAPE_COLOR, 2.0f);
        ((BlackboardLayer) blackboardLayer).setShapePaint(shapePaint);
    }

    //浏览器
    private void initBrowser() {
        // Opens or closes the page from OpenBrowserWindow events.
        Disposable sbOpen = router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(this::toggleBrowserWindow);

        Disposable sbClose = router.getSubjectByKey(EventKey.CloseBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(this::closeBrowserWindow);

        //随机选人
        Disposable randomSelectStatus = router.getSubjectByKey(EventKey.OpenRandomSelectWindow)
                .mergeWith(router.getLiveRoom().getObservableOfRandomSelect())
                .observeOn(AndroidSchedulers.mainThread())
                .ofType(LPRandomSelectValueModel.class)
                .subscribe(this::updateRandomSelectWindow);
        Disposable openNewWebPage = router.getLiveRoom()
                .getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateWebPageStatus);

        // A page already open when this subscribes is shown at once.
        LPWebPageInfoModel webInfo = router.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (webInfo != null && webInfo.isOpenStatus()) {
            addNewWebPage();
        }
        compositeDisposable.add(randomSelectStatus);
        compositeDisposable.add(sbOpen);
        compositeDisposable.add(sbClose);
        compositeDisposable.add(openNewWebPage);
    }

    //小组奖励
    private void initGroupAwardWindow() {
        // Shows the award window only for a positive count for the current user's group, creating
        // it once and then updating count and text.
        Integer awardCount = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(router.getLiveRoom().getCurrentUser().getGroup());
        if (awardCount != null && awardCount > 0) {
            if (groupAwardWindow == null) {
                groupAwardWindow = new GroupAwardWindow(getContext());
                toolBoxLayer.addWindow(groupAwardWindow);
            }
            groupAwardWindow.setGroupAwardCount(awardCount);
            groupAwardWindow.updateGroupAwardContent();
        }
    }

    //ppt白板 ，涂鸦等
    private void initPPT() {
        // Ids seen in doc-all and doc-add events. selectLatestPreviewDoc scrolls the blackboard
        // only the first time id 0 appears, and removePPTWindowByDocId drops deleted ids.
        final ConcurrentLinkedQueue<String> docIds = new ConcurrentLinkedQueue<>();
        // Captured once here; updatePptAuth later refreshes it for non-staff users.
        pptAuth = router.getLiveRoom().isTeacherOrAssistant();
        pptWindows = new ConcurrentLinkedQueue<>();
        laserShapeLayer.setLiveRoom(router.getLiveRoom());

        //选择默认展示的PPT
        compositeDisposable.add(router.getLiveRoom()
                .getDocListVM().getObservableOfDocAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docModel ->
                        selectLatestPreviewDoc(docIds, docModel), e -> {
                })
        );


        //PPT翻页
        compositeDisposable.add(router.getLiveRoom()
                .getDocListVM().getObservableOfDocUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::scrollBlackboard)
        );

        //在直播正式开始后，移除预览窗口
        compositeDisposable.add(router.getLiveRoom().getObservableOfClassStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::removePreviewPPTView)
        );

        Disposable addDoc = router.getLiveRoom()
                .getDocListVM().getObservableOfDocAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docModel -> {
                    if (!docIds.contains(docModel.id)) {
                        docIds.add(docModel.id);
                    }
                });

        subscriptionOfDocDel = router.getLiveRoom()
                .getDocListVM().getObservableOfDocDelete()
                .filter(id -> !TextUtils.isEmpty(id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> removePPTWindowByDocId(docIds, id));

        // Updates with a pending nextAction are skipped unless they come from cache.
        Disposable docViewUpdate = router.getLiveRoom().getDocListVM().getObservableOfDocViewUpdate()
                .filter(docModel -> TextUtils.isEmpty(docModel.nextAction) || docModel.isFromCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleDocViewUpdate);
        //web页面更新
        Disposable sbWebPageUpdate = router.getLiveRoom().getToolBoxVM().getObservableOfWebpageUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleWebpageUpdate);

        Disposable shapeColorList = router.getLiveRoom()
                .getObservableOfAuthPaintColor()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyShapeColors);

        Disposable closePPTWindow = router.getSubjectByKey(EventKey.ClosePPTWindow)
                .ofType(Tuple.class)
                .subscribe(this::onDocWindowRemoved);

        // throttleLast sends at most one reposition per second, the last position in each second.
        Disposable repositionPPTWindow = router.getSubjectByKey(EventKey.RepositionPPTWindow)
                .ofType(Tuple.class)
                .filter(tuple -> tuple.docId != null)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(this::updateDocViewGeometry);

        Disposable addWebpage = router.getSubjectByKey(EventKey.AddWebpage)
                .ofType(BrowserWindow.class)
                .subscribe(this::syncWebpageState);
        Disposable repositionWebpageWindow = router.getSubjectByKey(EventKey.RepositionWebpage)
                .ofType(Tuple.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(this::syncWebpageLayout);

        Disposable resetToolbarStatus = router.getSubjectByKey(EventKey.ResetToolbarStatus)
                .ofType(Boolean.class)
                .subscribe(this::resetPptEditMode);

        subscriptionOfSelectMode = router.getSubjectByKey(EventKey.SelectModeEnable)
                .ofType(Boolean.class)
                .subscribe(this::enterSelectMode);

        // Stored in a field so onDestroy disposes it explicitly.
        subscriptionOfDrawLineMode = router.getSubjectByKey(EventKey.DrawLineModeEnable)
                .filter(obj -> obj instanceof List && ((List) obj).get(0) instanceof DrawLineMode)
                .filter(obj -> obj != DrawLineMode.NONE)
                .subscribe(this::applyDrawLineMode);

        Disposable graphSelectEnable = router.getSubjectByKey(EventKey.GraphDrawEnable)
                .ofType(BaseGraphMenuWindow.OnShapeChangeModel.class)
                .filter(shapeChangeModel -> !shapeChangeModel.isInitDrawable())
                .subscribe(this::handleShapeChange);

        Disposable drawWidthChange = router.getSubjectByKey(EventKey.DrawWidthChange)
                .ofType(WidthSelectData.class)
                .subscribe(this::changeDoodleStrokeWidth);

        Disposable customGraphWidthChange = router.getSubjectByKey(EventKey.CustomGraphWidthChange)
                .ofType(WidthSelectData.class)
                .subscribe(this::onStrokeWidthSelected);

        Disposable customGraphMenu = router.getSubjectByKey(EventKey.GraphMenuEnable).filter(o -> o instanceof View).subscribe(this::enterShapeDrawMode);
        Disposable customGraphErase = router.getSubjectByKey(EventKey.GraphSelectEraseMode).ofType(Boolean.class).subscribe(this::eraseAllShapes);

        compositeDisposable.add(router.getSubjectByKey(EventKey.GraphEraseMode).ofType(Boolean.class).subscribe(this::setEraserMode));
        compositeDisposable.add(router.getSubjectByKey(EventKey.GraphEraseAll).ofType(Boolean.class).subscribe(this::toggleRemindDialog));

        Disposable sbDrawColorChange = router.getSubjectByKey(EventKey.DrawColorChange)
                .ofType(ColorSelectData.class)
                .subscribe(this::onShapeColorSelected);
        Disposable onTextDrawEnable = router.getSubjectByKey(EventKey.DrawTextEnable)
                .filter(o -> o instanceof Boolean && (boolean) o)
                .subscribe(this::enableTextShapeMode);
        Disposable onTextSend = router.getSubjectByKey(EventKey.DrawTextSend)
                .ofType(HashMap.class).subscribe(this::handleShapeTextUpdate);
        compositeDisposable.add(router.getSubjectByKey(EventKey.ClearEditText)
                .subscribe(this::refreshTextBoundary));
        Disposable onDrawTextSizeChange = router.getSubjectByKey(EventKey.DrawTextSizeChange)
                .ofType(Integer.class).subscribe(this::setShapeTextSize);

        Disposable onCustomShapeEnable = router.getSubjectByKey(EventKey.GraphBitmapEnable).ofType(LPUploadDocModel.class).subscribe(this::sendUploadedDocShape);
        Disposable onCustomShapeSelect = router.getSubjectByKey(EventKey.BitmapShapeSelected).ofType(BitmapShape.class).subscribe(this::setBitmapShapeId);
        Disposable onBitmapLayerSwitch = router.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).ofType(Integer.class).subscribe(this::switchBitmapShapeLayer);
        Disposable bitmapScale = router.getSubjectByKey(EventKey.BitmapShapeScale).ofType(Integer.class).subscribe(this::scaleBitmapShape);
        Disposable bitmapErase = router.getSubjectByKey(EventKey.BitmapShapeErase).ofType(Boolean.class).subscribe(this::clearBitmapShape);
        Disposable ppDocDelete = router.getSubjectByKey(EventKey.CoursewareH5DocumentDeleteConfirm).ofType(List.class).subscribe(this::closePPTWindows);

        Disposable laserDrawEnable = router.getSubjectByKey(EventKey.LaserDrawEnable).ofType(Boolean.class).subscribe(this::enableLaserDraw);

        Disposable maxWindowOn = router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .filter(obj -> isNotFullScreenOn(obj))
                .subscribe(this::setWindowFullscreen);
        Disposable maxWindowOff = router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .ofType(BaseWindow.class)
                .subscribe(this::onWindowMaxInSync);

        Disposable maxDocOn = router.getSubjectByKey(EventKey.SetMaximumWindowOn).subscribe(this::syncMaximizedWindow);
        Disposable maxDocOff = router.getSubjectByKey(EventKey.SetMaximumWindowOff).subscribe(this::syncWindowState);
        compositeDisposable.add(router.getSubjectByKey(EventKey.MinimizeWindowOn)
                .ofType(BaseTitledWindow.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::layoutSmallBlackboardWindow));

        compositeDisposable.add(router.getSubjectByKey(EventKey.MinimizeWindowOff)
                .ofType(BaseTitledWindow.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::syncWindowLayout));

        Disposable pptWindowBringToFront = router.getSubjectByKey(EventKey.PPTWindowBringToFront)
                .ofType(String.class)
                .subscribe(this::stickDocView);


        // Students apply PPT auth to their windows and edit mode; another subscription below
        // refreshes pptAuth for non-staff.
        Disposable sbPPTAuth = router.getLiveRoom()
                .getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .filter(this::isStudentUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updatePPTAuth);
        Disposable scribbleAuth = router.getLiveRoom()
                .getSpeakQueueVM()
                .getPublishSubjectOfStudentDrawingAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDrawingAuth);
        // When the current student is removed from the active users, PPT auth is withdrawn and the
        // toolbar reset.
        Disposable activeUserRemove = router.getLiveRoom()
                .getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(this::isCurrentStudent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::resetPptAuthAndToolbar);

        compositeDisposable.add(router.getLiveRoom().getDocListVM()
                .getPublishSubjectOfStudentPPTAuth()
                .filter(this::isNotTeacherOrAssistant)
                .subscribe(this::updatePptAuth));

        compositeDisposable.add(router.getSubjectByKey(EventKey.CheckSyncPreviewDoc)
                .subscribe(this::showDocPreview));

        compositeDisposable.add(router.getLiveRoom().getZXYBVM().getObservableOfConnectStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onZxybConnectStatus));
        // A device already connected when this subscribes gets its scale computed now.
        ConnectedDevice connectedPhoneInfo = router.getLiveRoom().getZXYBVM().getConnectedDevice();
        if (null != connectedPhoneInfo) {
            calculateWritingBoardRatio(connectedPhoneInfo.width, connectedPhoneInfo.height);
        }
        compositeDisposable.add(
                router.getLiveRoom().getZXYBVM()
                        .getObservableOfXYDataPacket()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handlePenEvent));

        compositeDisposable.add(router.getLiveRoom().getZXYBVM()
                .getObservableOfSoftKey()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::doSoftKeyCallBack));

        compositeDisposable.add(router.getSubjectByKey(EventKey.BdsRepaint)
                .ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::repaintBlackboardShape));
        compositeDisposable.add(router.getSubjectByKey(EventKey.DocPreview)
                .ofType(LPDocListViewModel.DocModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addPreviewPPTView));

        compositeDisposable.add(addDoc);
        compositeDisposable.add(graphSelectEnable);
        compositeDisposable.add(drawWidthChange);
        compositeDisposable.add(customGraphWidthChange);
        compositeDisposable.add(customGraphErase);
        compositeDisposable.add(sbDrawColorChange);
        compositeDisposable.add(customGraphMenu);
        compositeDisposable.add(onTextDrawEnable);
        compositeDisposable.add(onTextSend);
        compositeDisposable.add(onDrawTextSizeChange);
        compositeDisposable.add(onCustomShapeEnable);
        compositeDisposable.add(onCustomShapeSelect);
        compositeDisposable.add(onBitmapLayerSwitch);
        compositeDisposable.add(bitmapScale);
        compositeDisposable.add(bitmapErase);
        compositeDisposable.add(laserDrawEnable);
        compositeDisposable.add(maxDocOff);
        compositeDisposable.add(maxDocOn);
        compositeDisposable.add(docViewUpdate);
        compositeDisposable.add(shapeColorList);
        compositeDisposable.add(closePPTWindow);
        compositeDisposable.add(repositionPPTWindow);
        compositeDisposable.add(pptWindowBringToFront);
        compositeDisposable.add(maxWindowOn);
        compositeDisposable.add(maxWindowOff);
        compositeDisposable.add(resetToolbarStatus);
        compositeDisposable.add(sbPPTAuth);
        compositeDisposable.add(scribbleAuth);
        compositeDisposable.add(activeUserRemove);
        compositeDisposable.add(ppDocDelete);
        compositeDisposable.add(sbWebPageUpdate);
        compositeDisposable.add(repositionWebpageWindow);
        compositeDisposable.add(addWebpage);
    }

    //初始化课堂测验的弹窗
    private void initQuiz() {
        // Quiz start, result, end and solution events all act only for non-teachers through their
        // handlers.
        compositeDisposable.add(router.getLiveRoom().getQuizVM().getObservableOfQuizStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuizStart)
        );
        compositeDisposable.add(router.getLiveRoom().getQuizVM().getObservableOfQuizRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuizRes));

        //课堂测验题目下课，直接关闭
        compositeDisposable.add(router.getLiveRoom().getQuizVM().getObservableOfQuizEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuizEnd));

        //课堂测验查看解析
        compositeDisposable.add(router.getLiveRoom().getQuizVM().getObservableOfQuizSolution()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuizSolutionMessage));

        //关闭课堂测验窗口
        compositeDisposable.add(router.getSubjectByKey(EventKey.CloseQuizDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::destroyQuizWindow));

    }

    /**
     * Builds the clear-all dialog: 420x230 dp, centred, dimming behind at 0.5. Tapping the label
     * toggles the check box, whose state sets isCheckNotRemind so later clear-all requests skip
     * the dialog.
     */
    private void initRemindDialog() {
        View dialogContainer = View.inflate(getContext(), R.layout.bjy_base_ppt_clear_all_dialog, null);
        remindDialog = new Dialog(getContext());
        remindDialog.setContentView(dialogContainer);

        remindDialog.setCancelable(true);
        remindDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = remindDialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.width = DisplayUtils.dip2px(getContext(), 420);
        lp.height = DisplayUtils.dip2px(getContext(), 230);
        lp.gravity = Gravity.CENTER;

        remindDialog.getWindow().setAttributes(lp);
        TextView confirmButton = dialogContainer.findViewById(R.id.dialog_confirm_tv);
        confirmButton.setBackground(ThemeDataUtil.getDrawableProductButtonBg(getContext()));
        confirmButton.setOnClickListener(this::clearBlackboardConfirm);
        CheckBox notRemindButton = dialogContainer.findViewById(R.id.dialog_not_remind_cb);
        notRemindButton.setOnCheckedChangeListener(this::onNotRemindCheckedChanged);
        dialogContainer.findViewById(R.id.dialog_not_remind_tv).setOnClickListener(v -> notRemindButton.setChecked(!notRemindButton.isChecked()));
    }

    //小黑板默认居中，位置和尺寸按容器宽高换算成比例
    private SmallBlackboardWindow initSmallBlackboardView(String docId) {
        // Default size centred, as fractions. Example: a 600x400 default in a 1200x800 view gives
        // width 0.5, height 0.5, x 0.25 and y 0.25.
        float ratioWidth = getResources().getDimension(R.dimen.bjysc_default_sbb_width) / getWidth();
        float ratioHeight = getResources().getDimension(R.dimen.bjysc_default_sbb_height) / getHeight();
        float translateX = (getWidth() - getResources().getDimension(R.dimen.bjysc_default_sbb_width)) / 2 / getWidth();
        float translateY = (getHeight() - getResources().getDimension(R.dimen.bjysc_default_sbb_height)) / 2 / getHeight();
        return initSmallBlackboardView(false, docId, translateX, translateY, ratioWidth, ratioHeight);
    }

    private void initStudentAnswerer(LPAnswerModel answerModel) {
        // Created once per answer round; destroyStudentAnswerer clears it.
        if (studentAnswererWindow == null) {
            studentAnswererWindow = new AnswererWindow(getContext(), answerModel);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.bjysc_default_answer_student_width), FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(studentAnswererWindow, layoutParams);
        }
    }

    private void initStudentTimer(LPTimerModel timerModel) {
        if (studentTimerWindow == null) {
            studentTimerWindow = new StudentTimerWindow(getContext(), timerModel);
            FrameLayout.LayoutParams timerLayoutParams = new FrameLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_root_width),
                    getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_root_height)
            );
            // Without a saved position the timer uses the default margin; with one it opens where
            // the last timer was.
            if (lastTimerPosition == null) {
                timerLayoutParams.leftMargin = timerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_default_margin);
            } else {
                timerLayoutParams.leftMargin = (int) lastTimerPosition.x;
                timerLayoutParams.topMargin = (int) lastTimerPosition.y;
            }
            timerLayoutParams.gravity = Gravity.TOP;
            toolBoxLayer.addWindow(studentTimerWindow, timerLayoutParams);
        }
    }


    /**
     * Builds the child layers and adds them in stacking order, bottom to top: documents, tabs
     * (staff only), laser, video, random select, browser, small blackboards, toolbox. The
     * blackboard layer added in the constructor stays below them all.
     */
    private void initSyncContainer() {
        documentLayer = new DocumentLayer(getContext());
        pptTabLayer = new PPTTabLayer(getContext());
        smallBlackboardLayer = new BaseLayer(getContext());
        browserLayer = new BaseLayer(getContext());
        randomSelectLayer = new BaseLayer(getContext());
        videoLayer = new VideoLayer(getContext());
        laserShapeLayer = new LaserShapeLayer(getContext());
        toolBoxLayer = new BaseLayer(getContext());

        addView(documentLayer.getViewGroup());
        if (router.getLiveRoom().isTeacherOrAssistant())
            addView(pptTabLayer.getViewGroup());
        addView(laserShapeLayer, lp);
        addView(videoLayer.getViewGroup());
        addView(randomSelectLayer);
        addView(browserLayer.getViewGroup());
        addView(smallBlackboardLayer.getViewGroup());
        addView(toolBoxLayer.getViewGroup());
        pptTabLayer.show(false);
        router.setObjectByKey(EventKey.PPTTabLayer, pptTabLayer);
        // The laser layer asks for current PPT page geometry through fillPPTPositionInfo.
        laserShapeLayer.setOnChangeLaserShapeListener(info -> fillPPTPositionInfo(info));

    }

    private void initTeacherAnswerer(LPAnswerModel lpAnswerModel) {
        // A null model creates an empty teacher answerer; one-on-one rooms use a different default
        // width.
        if (teacherAnswererWindow == null) {
            if (lpAnswerModel == null)
                teacherAnswererWindow = new AdminAnswererWindow(getContext());
            else
                teacherAnswererWindow = new AdminAnswererWindow(getContext(), lpAnswerModel);
            int defaultWidth = (int) getResources().getDimension(R.dimen.bjysc_default_answer_teacher_width);
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
                defaultWidth = (int) getResources().getDimension(R.dimen.bjysc_default_answer_teacher_width_oneonone);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(teacherAnswererWindow, layoutParams);
        }
    }

    private void initTeacherTimer(LPTimerModel lpTimerModel) {
        if (teacherTimerWindow == null) {
            // Opened locally without a model, the timer restores the last saved settings.
            if (lpTimerModel == null) {
                teacherTimerWindow = new TeacherTimerWindow(getContext());
                ((TeacherTimerWindow) teacherTimerWindow).recoverTimerSetting(lastTimerSetting);
            } else
                teacherTimerWindow = new TeacherTimerWindow(getContext(), lpTimerModel);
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


    private void initTimer() {
        compositeDisposable.add(
                router.getLiveRoom().getToolBoxVM().getObservableOfTimerStart()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lpTimerModel -> {
                            initTimer2(lpTimerModel);
                        }));
        compositeDisposable.add(
                router.getLiveRoom().getToolBoxVM().getObservableOfTimerRevoke()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(lpDataUserModel -> {
                            destroyStudentTimerIfNotTeacher(lpDataUserModel);
                        }));
        // Asks the room for the current timer so a running one is shown on entry.
        router.getLiveRoom().getToolBoxVM().requestTimerCache();

        compositeDisposable.add(
                router.getSubjectByKey(EventKey.TeacherTimerWindow).ofType(Boolean.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            onTeacherTimerVisibilityChanged(aBoolean);
                        }));
    }

    private void initVideo() {
        // The window queue and position cache exist before any video subscription can use them.
        videoWindows = new ConcurrentLinkedQueue<>();
        cachedViewPositions = new ConcurrentHashMap<>();
        // Only a class-end value of 0 tears down the toolbox.
        Disposable classEndSubscribe = router.getLiveRoom().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> integer == 0)
                .subscribe(integer -> {
                            onClassEnded(integer);
                        }
                );

        // User out and active-user removal both remove that user's player.
        Disposable removePlayerViews = router.getLiveRoom().getOnlineUserVM().getObservableOfUserOut()
                .mergeWith(
                        router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                                .map(activeUserRemoveEvent -> activeUserRemoveEvent.user)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iUserModel -> {
                    removeUserPlayerView(iUserModel);
                });

        Disposable playerViewAdd = router.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    handleVideoWindowPosition(lpPlayerViewUpdateModel);
                });
        // when user out , remove response player window
        compositeDisposable.add(router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userRes -> {
                    removeUserVideoWindow(userRes);
                }));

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

        // Local video moves are throttled to one per second before being sent.
        Disposable moveVideoStream = router.getSubjectByKey(EventKey.MoveVideoWindow)
                .ofType(LPPlayerViewUpdateModel.PlayerPosition.class)
                .throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playerPosition -> {
                    repositionPlayerView(playerPosition);
                });

        // Every extra stream of each active user is emitted one by one and merged with newly
        // published media.
        Observable<IMediaModel> observableOfActiveMediaStreams = router.getLiveRoom().getSpeakQueueVM()
                .getObservableOfActiveUsers()
                .flatMap(userList -> Observable.fromIterable(userList))
                .filter(user -> user.getExtraStreams() != null)
                .flatMap(user -> Observable
                        .fromIterable(user.getExtraStreams()));

        Disposable extStreamPlay = router.getLiveRoom().getSpeakQueueVM().getObservableOfMediaPublish()
                .mergeWith(observableOfActiveMediaStreams)
                .filter(iMediaModel -> isMediaVisible(iMediaModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {
                    handleExtStream(iMediaModel);
                });

        // cloud video streams
        compositeDisposable.add(router.getLiveRoom().getMediaVM().getObservableOfCloudVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMediaModel -> {
                    handleVideoWindow(iMediaModel);
                }));

        // room layout or study room switched to gallery
        compositeDisposable.add(router.getLiveRoom().getObservableOfRoomLayoutSwitch()
                .map(roomLayoutMode -> roomLayoutMode == LPConstants.RoomLayoutMode.GALLERY)
                .mergeWith(router.getLiveRoom().getStudyRoomVM().getObservableOfStudyRoomSwitch()
                        .map(studyRoomMode -> studyRoomMode.isGalleryLayout()))
                .filter(aBoolean -> aBoolean).observeOn(AndroidSchedulers.mainThread()).subscribe(isGallery -> removeAllPlayerViews(isGallery)));

        compositeDisposable.add(classEndSubscribe);
        compositeDisposable.add(removePlayerViews);
        compositeDisposable.add(playerViewAdd);
        compositeDisposable.add(openUsedStream);
        compositeDisposable.add(closeUnUsedStream);
        compositeDisposable.add(stickVideoStream);
        compositeDisposable.add(moveVideoStream);
        compositeDisposable.add(extStreamPlay);
    }

    /**
     * Staff rename of a small blackboard: the owner number is the id prefix before the first
     * underscore, so for 1001_abc it is 1001. When the window shows owner names, the matching
     * known user's name is sent, otherwise an empty name.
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

        String userNumber = "";
        int index = smallBlackboardWindow.getId().indexOf("_");
        if (index != -1) {
            userNumber = smallBlackboardWindow.getId().substring(0, index);
        }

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
                    elementModel.name = "";
                }
                updateModel.all = list;
                router.getLiveRoom().getToolBoxVM().requestSnippetViewUpdate(updateModel);
                return;
            }
        }
    }


    private void onStrokeWidthSelected(WidthSelectData data) throws Exception {
        shapePaint.setCustomStrokeWidth(data.getSelectWidth());
    }

    /**
     * Only students pass; the list is not inspected here.
     */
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

    /**
     * Non-teachers receive an opened snippet (operate 1) as a pull result starting now; a missing
     * or empty recipient list means it is for all.
     */
    private void onSnippetPublished(LPSnippetPublishModel snippetPublishModel) throws Exception {
        if (snippetPublishModel.operate == 1 && router.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            boolean toAll = snippetPublishModel.toUserList == null || snippetPublishModel.toUserList.isEmpty();
            snippetPublishModel.toAll = toAll;
            LPSnippetPullResModel pullRes = new LPSnippetPullResModel();
            pullRes.isActive = true;
            pullRes.duration = snippetPublishModel.duration;
            pullRes.timeStart = System.currentTimeMillis() / 1000;
            pullRes.id = snippetPublishModel.id;
            pullRes.toAll = toAll;
            showSmallBlackboardWindow(pullRes);
        }
    }

    /**
     * Users in the list get the PPT auth view and touch mode; others lose it and return to Normal.
     */
    private void updatePPTAuth(List list) throws Exception {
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

    /**
     * 将视频窗口最大化
     */
    private boolean maximumVideoWindow(LPPlayerViewUpdateModel lpPlayerViewUpdateModel) {
        // Maximises the matching player, leaving full screen first; returns false when nothing
        // matches so the caller caches the update.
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
                if (playerWindow.isMaxInFull()) playerWindow.resetInFull();
                bringVideoToFront(lpPlayerViewUpdateModel.id);
                playerWindow.maxInSync();
                break;
            }
        }
        return done;
    }

    /**
     * Remote max: full screen is left first, then the page is maximised, each step with
     * receive-order set.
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
        // Remote max for a PPT window, leaving full screen first; the others then follow through
        // the max cache.
        for (PPTWindow pptWindow : pptWindows) {
            if (!pptWindowId.equals(pptWindow.getId())) continue;
            if (pptWindow.isMaxInFull()) pptWindow.resetInFull(true);
            if (!pptWindow.isMaxInSync()) pptWindow.maxInSync(true);
            break;
        }
        addToMaxCache();
    }

    /**
     * Only a false value acts, closing the student answerer.
     */
    private void onStudentAnswererToggled(Boolean started) throws Exception {
        if (!started) {
            destroyStudentAnswerer();
        }
    }

    /**
     * Re-opening the graph menu restores the last graph shape in shape mode.
     */
    private void enterShapeDrawMode(Object o) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Graph, lastCustomShapeType);
        hideTitleFooter();
        ((BlackboardScrollView) getBlackboardLayer().getBlackImageWindow().getView())
                .setScrollEnable(false);
    }

    /**
     * Class end tears the toolbox down.
     */
    private void onClassEnded(Integer integer) throws Exception {
        destroyToolBox();
    }

    /**
     * Each snippet from the pull-all reply gets its own pull request by id.
     */
    private void requestSnippetPull(LPSnippetPullResModel pullResModel) throws Exception {
        LPSnippetPullReqModel pullReqModel = new LPSnippetPullReqModel(pullResModel.id);
        router.getLiveRoom().getToolBoxVM().requestSnippetPullReq(pullReqModel);
    }

    /**
     * Builds a window from fractional geometry, registers it, publishes the queue and adds it to
     * documentLayer. Example: width 0.25 and x 0.5 in a 1280-wide view give 320 pixels at left
     * 640.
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
        pptWindows.add(pptWindow);
        refreshPPTWindowCache();
        documentLayer.addWindow(pptWindow, lp);
        return pptWindow;
    }

    /**
     * Remote normal for a player: full, max and minimised states are undone, then it is moved and
     * scaled to its fractions; if the position still says max it is maximised, otherwise raised.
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

    /**
     * Only a repeated grant is ignored; any other value is stored and resets the toolbar.
     */
    private void updateDrawingAuth(Boolean hasPaintingAuth) throws Exception {
        if (hasDrawingAuth && hasPaintingAuth) return;
        hasDrawingAuth = hasPaintingAuth;
        router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
    }

    /**
     * Closes both roll-call windows whatever the event carries.
     */
    private void dismissAllRollCallWindows(Object o) throws Exception {
        dismissAdminRollCallWindow();
        dismissRollCallWindow();
    }

    /**
     * Records whether this is a solution view so CloseQuizDialog can match it, and replaces any
     * shown quiz.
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
     * Passes the end data to the open quiz window, if any; nothing is created here.
     */
    private void onQuizEndArrived(LPJsonModel lpJsonModel) {
        if (quizWindow != null) {
            quizWindow.onEndArrived(lpJsonModel);
        }
    }

    /**
     * Erases shapes on every PPT window, the main blackboard and all small blackboards.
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


    /**
     * From the full doc list: the first sight of doc 0 scrolls the blackboard; it tracks whether
     * the current preview is still listed; and it picks the newest previewable doc by
     * lastModified. A vanished preview is closed, then handlePreviewDoc opens the chosen one.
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
                        getBlackboardLayer().scrollTo(Float.parseFloat(doc.extraModel.scrollTop));
                        showBlackboardPage(Float.parseFloat(doc.extraModel.scrollTop));
                    }
                }
            }
            //当前的预览文档是否仍在文档列表中
            if (!previouslyExisted && mPreviewDocModel != null && TextUtils.equals(mPreviewDocModel.getDocId(), doc.getDocId())) {
                previouslyExisted = true;
            }
            // A doc qualifies only with a non-zero lastModified and an extension accepted for
            // previews.
            boolean result = doc.lastModified != 0 && FileUtil.checkPreviewFileValid(doc.ext);
            if (result) {
                result = latestPreviewDoc == null;
                if (!result) {
                    //判断lastModified的
                    result = latestPreviewDoc.lastModified < doc.lastModified;
                }
                // Equal timestamps are decided by numeric id, the larger winning; ids are parsed
                // as integers here.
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
            removeAndDestroyPPTView(mPreviewDocModel.getDocId() + "_preview");
        }
        handlePreviewDoc(latestPreviewDoc);
    }



    /**
     * Removes the player of a user who left unless the user is the teacher. Staff also drop that
     * user's position from AllPlayerViewList and send REMOVE; when the user had no position,
     * mediaId stays null.
     */
    private void removeUserPlayerView(IUserModel userModel) throws Exception {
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
        for (LPPlayerViewUpdateModel.PlayerPosition playerPosition : all) {
            if (playerPosition.id.equals(userModel.getUserId())) {
                mediaId = playerPosition.mediaId;
                all.remove(playerPosition);
                break;
            }
        }
        LPPlayerViewUpdateModel lpPlayerViewUpdateModel = new LPPlayerViewUpdateModel();
        lpPlayerViewUpdateModel.action = LPConstants.LPPlayerAction.REMOVE;
        lpPlayerViewUpdateModel.id = userModel.getUserId();
        lpPlayerViewUpdateModel.mediaId = mediaId;
        lpPlayerViewUpdateModel.all = all;
        //请求移除该用户的播放窗口
        router.getLiveRoom().getMediaVM().requestPlayerViewUpdate(lpPlayerViewUpdateModel);
    }


    /**
     * Opens the turntable as owner for staff and as viewer for others.
     */
    private void showTurntableForRole(Object shown) throws Exception {
        showTurntableWindow(router.getLiveRoom().isTeacherOrAssistant());
    }

    /**
     * Non-staff users get the student answerer, staff the teacher answerer, each created only
     * once.
     */
    private void initAnswerer(LPAnswerModel lpAnswerModel) throws Exception {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            initStudentAnswerer(lpAnswerModel);
        } else {
            initTeacherAnswerer(lpAnswerModel);
        }
    }


    /**
     * Eraser on: eraser mode everywhere, titles hidden, blackboard scrolling off. Off: Normal mode
     * with titles back. The mode goes to shapePaint, every PPT view, the main and small
     * blackboards, and text drawing is switched off.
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
        router.getSubjectByKey(EventKey.DrawTextEnable).onNext(false);
    }

    /**
     * Publishes pptWindows under PPTWindows; does nothing once onDestroy has cleared router.
     */
    private void refreshPPTWindowCache() {
        if (router == null) {
            return;
        }
        router.setObjectByKey(EventKey.PPTWindows, pptWindows);
    }

    /**
     * Removes the first window with that id from the queue through its iterator and destroys it.
     */
    private void removeAndDestroyBlackboardView(@NonNull String blackboardId) {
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
     * Removes a PPT window, its AllDocViewList entry and its tab. resetCode records the removed
     * window's state, 2 for full and 1 for max; if the last remaining window is a preview it takes
     * over that state. Example: removing a full-screen doc leaves resetCode 2, so the preview goes
     * full.
     */
    private void removeAndDestroyPPTView(@NonNull String docId) {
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


        // A copy of the stored list is edited and stored back.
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

    /**
     * Removes the award window and closes its info window.
     */
    private void removeGroupAwardWindow() {
        if (groupAwardWindow != null) {
            toolBoxLayer.removeWindow(groupAwardWindow);
            groupAwardWindow.dismissInfoWindow();
            groupAwardWindow = null;
        }
    }

    /**
     * Destroys the turntable, removes it and clears the field so the next open creates a new one.
     */
    private void removeTurntableWindow() {
        if (turntableWindow != null) {
            turntableWindow.onDestroy();
            toolBoxLayer.removeWindow(turntableWindow);
            turntableWindow = null;
        }
    }


    /**
     * Removes the player for a user id from the layer and the queue and passes its VideoWindow on
     * through PlayerViewRemove. A teacher left with no players gets ResumeButton false.
     */
    private void removeVideoWindow(@NonNull String userId) {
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
        if (router.getLiveRoom().isTeacher() && videoWindows.isEmpty()) {
            router.getSubjectByKey(EventKey.ResumeButton).onNext(false);
        }
    }

    /**
     * Applies a full remote position: full and max are toggled to match the position's flags, then
     * the window is moved, scaled and raised. Returns false when there is no position or no
     * window.
     */
    private boolean repositionVideoWindow(@NonNull LPPlayerViewUpdateModel updateModel) {
        LPPlayerViewUpdateModel.PlayerPosition playerPosition = getCurrentUpdatedPosition(updateModel);
        if (playerPosition == null) {
            return false;
        }
        for (VideoContainerWindow vcw : videoWindows) {

            //match的话就比较
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(updateModel.id);

            if (FECompatUtil.checkVideoWindowMediaId(vcw.getVideoWindow(), mediaId)) {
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
                // Example: x 0.5 and width 0.25 in a 1280-wide view move the window to left 640
                // and make it 320 wide.
                vcw.moveTo(Math.round(getWidth() * Float.parseFloat(playerPosition.x)), Math.round(getHeight() * Float.parseFloat(playerPosition.y)));
                vcw.scaleTo(Math.round(getWidth() * Float.parseFloat(playerPosition.width)), Math.round(getHeight() * Float.parseFloat(playerPosition.height)));
                bringVideoToFront(updateModel.id);
                return true;
            }
        }
        return false;
    }

    /**
     * Scales, then moves the browser window to the matching entry's fractions; nothing happens
     * without a match or a window.
     */
    private void repositionWebpage(@NonNull LPDocViewUpdateModel updateModel) {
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
     * Moves and scales the first matching PPT window to its fractions.
     */
    private void repositionWindow(@NonNull LPDocViewUpdateModel updateModel) {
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


    /**
     * Drops the position with this id from AllPlayerViewList and sends REMOVE with the rest;
     * nothing is sent when the id is not listed.
     */
    private void requestVideoWindowRemove(String userId) {
        Set<LPPlayerViewUpdateModel.PlayerPosition>  all = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
        if (all == null) {
            return;
        }
        LPPlayerViewUpdateModel updateModel = new LPPlayerViewUpdateModel();
        updateModel.id = userId;
        updateModel.action = LPConstants.LPPlayerAction.REMOVE;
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
     * True when the removed user is the current user and a student.
     */
    private boolean isCurrentStudent(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        return lpResRoomUserInModel.getUser().getNumber().equals(router.getLiveRoom().getCurrentUser().getNumber())
                && lpResRoomUserInModel.getUser().getType() == LPConstants.LPUserType.Student;
    }

    private void removeUserVideoWindow(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        removeVideoWindow(lpResRoomUserInModel.user.userId);
    }


    /**
     * open and any other non-close action show the window; other actions also spin it to the given
     * value.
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
     * Remote normal for a small blackboard: maximised or full state is reset, first match only.
     */
    private void sbbBackToNormal(@NonNull String id) {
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
     * Raises every small blackboard with that id.
     */
    private void sbbBringToFront(@NonNull String id) {
        for (SmallBlackboardWindow window : smallBlackboardWindows) {
            if (id.equals(window.getId())) {
                window.bringToForeground();
            }
        }
    }

    /**
     * Remote full for a small blackboard, applied only if it is not already full.
     */
    private void sbbFullscreenWindow(@NonNull String id) {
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
     * Remote max for a small blackboard, leaving full screen first.
     */
    private void sbbMaximumWindow(@NonNull String id) {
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

    /**
     * Moves and scales the first matching small blackboard to its fractions of this view.
     */
    private void sbbRepositionWindow(@NonNull LPDocViewUpdateModel updateModel) {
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
     * Creates the admin roll-call window once, centred, with the RouterListener taken from the
     * context; later calls update its model and duration and refresh its state.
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

    /**
     * Publishes the blackboard scroll offset for the page reminder.
     */
    private void showBlackboardPage(float scrollTop) {
        router.getSubjectByKey(EventKey.ReminderBlackboardPage).onNext(scrollTop);
    }

    /**
     * Shows the rob button at a random place inside toolBoxLayer, keeping its 80 dp size within
     * bounds, starts click handling with a one-second throttle, and moves it every two seconds. If
     * the layer has no width yet the placement is posted.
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
            // Example: a 1000x600 layer with an 80 dp button at density 2 leaves 840 and 440 as
            // the random ranges.
            int left = toolbox.getWidth() - size;
            int top = toolbox.getHeight() - size;
            if (toolbox.getWidth() == 0) {
                //工具层尚未布局，布局后再随机放置
                post(() -> addResponderButtonAtRandom(lp, left, random, top));
            } else {
                lp.leftMargin = left > 0 ? random.nextInt(left) : 0;
                lp.topMargin = top > 0 ? random.nextInt(top) : 0;
                toolBoxLayer.addView(responderRobButton, lp);
            }
        }
        responderRobButton.changeRobButtonStatus(ResponderRobButton.RobButtonState.NORMAL);
        // A new click subscription is added each time the button is shown.
        compositeDisposable.add(new ViewClickObservable(responderRobButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> onResponderRobClick(o)));

        Disposable disposable = Observable.interval(2L, 2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((x -> moveResponderButtonRandom(x)));
        responderButtonDisposable = disposable;
        compositeDisposable.add(disposable);
    }


    /**
     * Shows the countdown tip centred in toolBoxLayer and ticks every second, starting at once.
     */
    private void showResponderPrepare(final int seconds) {
        if (responderPrepareView == null) {
            responderPrepareView = LayoutInflater.from(getContext()).inflate(R.layout.uibase_layout_responder_student_prepare_tip, null);
        }
        if (responderPrepareView.getParent() != null) {
            toolBoxLayer.removeView(responderPrepareView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        toolBoxLayer.addView(responderPrepareView, params);
        responderIntervalDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(seconds + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> onResponderCountDown(seconds, i));
        compositeDisposable.add(responderIntervalDisposable);
    }

    /**
     * true adds the 400x220 dp panel once, centred; false removes and destroys it.
     */
    private void showResponderWindow(boolean isUp) {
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

    /**
     * Created once per roll call, with its presenter, as wide as the screen's shorter side.
     */
    private void showRollCallWindow(int duration, OnPhoneRollCallListener.RollCall rollCall) {
        if (rollCallWindow == null) {
            rollCallWindow = new RollCallWindow(getContext());
            rollCallDialogPresenter = new RollCallDialogPresenter((RollCallDialogContract.View) rollCallWindow);
            rollCallDialogPresenter.setRollCallInfo(duration, rollCall);
            ((RollCallDialogContract.View) rollCallWindow).setPresenter(rollCallDialogPresenter);
            final int width = DisplayUtils.getScreenWidthPixels(getContext());
            final int height = DisplayUtils.getScreenHeightPixels(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min(height, width), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(rollCallWindow, params);
        }

    }

    /**
     * Shows the name carried by the update's entry on the matching small blackboard.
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

    /**
     * Opens a small blackboard from a pull result. For the teacher a review window is created once
     * per id. A student who already submitted sees nothing; otherwise a writing window opens and,
     * if not yet a participant, participation is requested. On close, non-teachers ask for the
     * cached view layout.
     */
    private void showSmallBlackboardWindow(LPSnippetPullResModel model) {
        // True only when isTeacher() says so.
        boolean isTeacherOrAssistant = router.getLiveRoom().isTeacher();
        String id = model.id;
        boolean open = model.isActive;
        if (open) {
            // open
            if (isTeacherOrAssistant) {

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
                if (isSubmit) return;
                SmallBlackboardWindow w = initSmallBlackboardView(id);
                smallBlackboardWindows.add(w);
                w.setToAll(model.toAll);
                w.initStatus(model, SmallBlackboardStatus.STUDENT_WRITING);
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

    /**
     * Shows titles, footers and tabs again after a tool is released, and redraws pages. With more
     * than one window and one maximised or full screen, titles are hidden again while footers
     * stay.
     */
    private void showTitleFooter() {

        PPTWindow maxScreenPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        PPTWindow fullScreenPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);

        boolean canHideTitle = !pptWindows.isEmpty() && pptWindows.size() > 1 && (maxScreenPPTWindow != null || fullScreenPPTWindow != null);
        for (PPTWindow window : getPPTWindows()) {
            window.showTitleFooter();
            window.getPPTView().invalidateCurrentPage();
            if (canHideTitle) {
                window.hideTitle();
            }
        }
        pptTabLayer.show(true);
    }

    /**
     * Creates the turntable once, centred at 280 dp; the owner also sends open to the room and may
     * close and spin it.
     */
    private void showTurntableWindow(boolean isOwner) {
        if (turntableWindow == null) {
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

    /**
     * Media courseware open, close and remote terminate events.
     */
    private void startMediaCoursewareObservable() {
        compositeDisposable.add(router.getSubjectByKey(EventKey.openMediaPlayerWindow)
                .ofType(LPMediaCoursewareModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkMediaConflictAndPlay));

        compositeDisposable.add(router.getSubjectByKey(EventKey.closeMediaPlayerWindow)
                .ofType(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::removeMediaPlayerWindow));

        compositeDisposable.add(router.getLiveRoom().getMediaVM().getObservableOfTerminateExtraStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::removeWindowsByType));
    }

    /**
     * Roll-call and turntable subscriptions.
     */
    private void startOtherObservable() {
        Disposable rollCallCountDownDis = router.getSubjectByKey(EventKey.RollCallCountDown)
                .ofType(Pair.class)
                .subscribe(this::updateRollCallCountDown);

        Disposable adminRollCallDis = router.getSubjectByKey(EventKey.OpenAdminRollCallWindow)
                .ofType(Pair.class)
                .subscribe(this::onAdminRollCallResult);

        Disposable studentRollCallDis = router.getSubjectByKey(EventKey.OpenStudentRollCallWindow)
                .ofType(Pair.class)
                .subscribe(this::onRollCallReceived);

        Disposable closeRollCallDis = router.getSubjectByKey(EventKey.CloseRollCallWindow)
                .subscribe(this::dismissAllRollCallWindows);

        Disposable turntableOwnerDis = router.getSubjectByKey(EventKey.Turntable)
                .subscribe(this::showTurntableForRole);

        Disposable turntableDis = router.getLiveRoom().getObservableOfTurntable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTurntableAction);

        compositeDisposable.add(rollCallCountDownDis);
        compositeDisposable.add(adminRollCallDis);
        compositeDisposable.add(studentRollCallDis);
        compositeDisposable.add(closeRollCallDis);
        compositeDisposable.add(turntableDis);
        compositeDisposable.add(turntableOwnerDis);
    }

    /**
     * Plays media courseware in a window 0.45413 of this view wide at 5:3. Example: 1280 wide
     * gives 581x348. An existing window is raised and switches to the new model. The position is
     * then added to AllPlayerViewList and sent.
     */
    private void startPlayMediaCourseware(LPMediaCoursewareModel model) {
        int w = (int) (getMeasuredWidth() * 0.45413f);
        if (mediaPlayerWindow == null) {
            mediaPlayerWindow = new MediaCoursewarePlayerWindow(getContext(), model);
            videoLayer.addWindow(mediaPlayerWindow, new FrameLayout.LayoutParams(w, (int) (w / 1.6666666f)));
        } else {
            mediaPlayerWindow.bringToForeground();
            mediaPlayerWindow.startPlay(model);
        }
        // The position is read after the view has been posted, or after one second when there is
        // no view yet.
        Runnable onAddWindow = this::updatePlayerViewList;
        if (mediaPlayerWindow.getView() != null) {
            mediaPlayerWindow.getView().post(onAddWindow);
        } else {
            getRootView().postDelayed(onAddWindow, 1000L);
        }
    }

    /**
     * Responder, award and group-award subscriptions; Responder events act only for staff.
     */
    private void startResponderObservable() {
        compositeDisposable.add(router.getSubjectByKey(EventKey.Responder)
                .ofType(Boolean.class)
                .filter(this::checkTeacherOrAssistant)
                .subscribe(this::showResponderWindow));
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponderEnd));
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfAnswerRacerStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponderStart));
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfComponentDestroy()
                .filter(this::canDestroyComponent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onComponentDestroyed));
        compositeDisposable.add(router.getSubjectByKey(EventKey.ShowAwardTransfer).ofType(NotifyAwardModel.class)
                .subscribe(this::showAwardAnimation));
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfGroupInfoAward()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(awardModel -> Observable.fromIterable(awardModel.groups))
                .filter(this::isSameGroup)
                .filter(g -> g.count > 0)// 奖励数量大于 0 才需要显示
                .subscribe(this::onGroupAwardInfo));
        compositeDisposable.add(router.getSubjectByKey(EventKey.GroupAward)
                .ofType(LPGroupAwardModel.class)
                .subscribe(this::onGroupAward));
        compositeDisposable.add(router.getLiveRoom().getOnlineUserVM().getObservableOfOnGroupItem()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupAwardListUpdate));
    }

    private void startSbbObservable() {
        // The queue is created before the first request, so incoming responses find it.
        smallBlackboardWindows = new ConcurrentLinkedQueue<>();
        // Asks for every snippet state; each item in the reply triggers a single pull request.
        router.getLiveRoom().getToolBoxVM().requestSnippetPullAllReq();
        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullAllRes()
                .flatMap(Observable::fromIterable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::requestSnippetPull));
        final Disposable sbbOpenDis = router.getSubjectByKey(EventKey.SbbOpenWindow)
                .subscribe(this::openNewSmallBlackboard);
        final Disposable sbbShowDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPullRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSmallBlackboardWindow);

        final Disposable sbbUpdateDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSnippetViewUpdate);
        final Disposable sbbUpdateCacheDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetViewUpdateCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::syncSmallBlackboards);
        final Disposable sbbAddWindowDis = router.getSubjectByKey(EventKey.SbbAddWindow)
                .ofType(LPSnippetSubmitModel.class)
                .filter(e -> e.from != null)
                .subscribe(this::addSubmittedSnippet);
        final Disposable sbbCloseWindowDis = router.getSubjectByKey(EventKey.SbbCloseWindow)
                .ofType(SbbCloseWindowEvent.class)
                .subscribe(this::onSbbCloseWindow);
        final Disposable sbbRepositionDis = router.getSubjectByKey(EventKey.SbbRepositionWindow)
                .ofType(Tuple.class)
                .throttleLast(1L, TimeUnit.SECONDS)
                .subscribe(this::updateSnippetViewGeometry);
        final Disposable sbbFrontDis = router.getSubjectByKey(EventKey.SbbBringToFront)
                .ofType(String.class)
                .subscribe(this::stickSnippetView);
        final Disposable sbbShowNameDis = router.getSubjectByKey(EventKey.SbbShowName)
                .ofType(SmallBlackboardWindow.class)
                .subscribe(this::updateSmallBlackboardOwnerName);
        final Disposable sbbPublishDis = router.getLiveRoom().getToolBoxVM().getObservableOfSnippetPublish()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSnippetPublished);
        compositeDisposable.add(sbbShowDis);
        compositeDisposable.add(sbbUpdateDis);
        compositeDisposable.add(sbbRepositionDis);
        compositeDisposable.add(sbbFrontDis);
        compositeDisposable.add(sbbCloseWindowDis);
        compositeDisposable.add(sbbAddWindowDis);
        compositeDisposable.add(sbbPublishDis);
        compositeDisposable.add(sbbShowNameDis);
        compositeDisposable.add(sbbOpenDis);
        compositeDisposable.add(sbbUpdateCacheDis);
    }

    /**
     * Subscribes every feature once the live room exists. Order matters for shared state: initPPT
     * creates pptWindows and initVideo the video queue and cache, and AllSnippetViewList is reset
     * to an empty list before the small-blackboard subscriptions start.
     */
    private void subscribe() {
        if (router.getLiveRoom() != null) {
            initPPT();
            initBrowser();
            initVideo();
            initTimer();
            initAnswerer();
            initQuiz();
            router.setObjectByKey(EventKey.AllSnippetViewList, new ArrayList<LPDocViewElementModel>());
            startSbbObservable();
            startResponderObservable();
            startMediaCoursewareObservable();
            startOtherObservable();
        }
    }

    /**
     * Once not-remind is checked, clear-all erases at once; otherwise the dialog asks first.
     */
    private void toggleRemindDialog(Boolean isTeacher) throws Exception {
        if (isCheckNotRemind) {
            getBlackboardLayer().getBlackImageWindow().eraseAll();
        } else {
            if (remindDialog == null) {
                initRemindDialog();
            }
            remindDialog.show();
        }
    }

    /**
     * true opens the teacher answerer, false destroys it.
     */
    private void switchTeacherAnswerer(Boolean isTeacher) throws Exception {
        if (isTeacher) {
            initTeacherAnswerer(null);
        } else {
            destroyTeacherAnswerer();
        }
    }

    /**
     * The current student loses PPT auth on every window, and the toolbar is reset.
     */
    private void resetPptAuthAndToolbar(LPResRoomUserInModel lpResRoomUserInModel) throws Exception {
        for (PPTWindow pptWindow : pptWindows) {
            pptWindow.setPPTAuthView(false);
        }
        router.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
    }

    private void onPlayerViewAction(PlayerViewActionModel data) {
        addVideoWindow(data);
    }

    /**
     * Adds the media player's position to AllPlayerViewList, creating the set if none exists, and
     * sends ADD with the whole set.
     */
    private void updatePlayerViewList() {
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

    /**
     * Removes the award window when the current user's group is 0 or has no positive count;
     * otherwise updates or creates it and refreshes its text.
     */
    private void updateGroupAwardInfo() {
        Integer groupAward = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(router.getLiveRoom().getCurrentUser().getGroup());
        if (router.getLiveRoom().getCurrentUser().getGroup() == 0 || groupAward == null || groupAward <= 0) {
            removeGroupAwardWindow();
            return;
        }
        if (groupAwardWindow != null) {
            groupAwardWindow.setGroupAwardCount(groupAward);
        } else {
            initGroupAwardWindow();
        }
        groupAwardWindow.updateGroupAwardContent();
    }

    /**
     * For staff with PPT windows: publishes false on LaserShowState while any window is maximised
     * or full screen, true otherwise.
     */
    private void updateToolbarWindow() {
        if (!router.getLiveRoom().isTeacherOrAssistant()) {
            return;
        }

        if (pptWindows == null || pptWindows.size() == 0) {
            return;
        }
        for (PPTWindow window : pptWindows) {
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

    /**
     * true opens a page only when none exists; false removes it, clears its broadcast cache and
     * destroys it without telling the room.
     */
    private void toggleBrowserWindow(Boolean isOpen) throws Exception {
        if (isOpen) {
            if (browserWindow != null) return;
            addNewWebPage();
        } else {
            browserLayer.removeWindow(browserWindow);
            if (browserWindow != null) {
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
        post(() -> onPlayerViewAction(data));
    }

    private boolean checkTeacherOrAssistant(Boolean isOnline) throws Exception {
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Local close: removes the window, sends a closed status to the room, republishes it on
     * AddWebpage with isAdd false so syncWebpageState sends remove, then destroys it.
     */
    private void closeBrowserWindow(Boolean isOnline) throws Exception {
        browserLayer.removeWindow(browserWindow);
        if (browserWindow != null) {
            LPWebPageInfoModel lpWebPageInfoModel = new LPWebPageInfoModel();
            lpWebPageInfoModel.status = 0;
            lpWebPageInfoModel.id = browserWindow.getId();
            lpWebPageInfoModel.actionType = 0;
            router.getLiveRoom().getToolBoxVM().requestOpenWebPage(lpWebPageInfoModel);
            browserWindow.isAdd = false;
            //关闭网页后 刷新顶部标签页
            router.getSubjectByKey(EventKey.AddWebpage).onNext(browserWindow);
            browserWindow.clearBroadcastCache();
            browserWindow.onDestroy();
            browserWindow = null;
        }
    }

    /**
     * Text drawing uses shape mode with the Text type and hides titles and footers.
     */
    private void enableTextShapeMode(Object isOnline) throws Exception {
        shapePaint.setPPtEditMode(LPConstants.PPTEditMode.ShapeMode);
        shapePaint.setShapeType(BaseUIConstant.SelectSrc.Text, LPConstants.ShapeType.Text);
        hideTitleFooter();
    }

    /**
     * Non-staff users refresh pptAuth from the list, which affects PPT windows created later.
     */
    private void updatePptAuth(List isOnline) throws Exception {
        pptAuth = isOnline.contains(router.getLiveRoom().getCurrentUser().getNumber());
    }

    /**
     * The argument is the new position of the raised player; it replaces the stored entry with the
     * same id and STICK is sent with the whole set.
     */
    private void stickPlayerView(LPPlayerViewUpdateModel.PlayerPosition isOnline) throws Exception {
        Set<LPPlayerViewUpdateModel.PlayerPosition> set = router.getSetByKey(EventKey.AllPlayerViewList, LPPlayerViewUpdateModel.PlayerPosition.class);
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

    /**
     * Removes the rob button from toolBoxLayer after the post-round delay.
     */
    private void removeResponderButton(String id) throws Exception {
        toolBoxLayer.removeView(responderRobButton);
    }

    /**
     * Handles pen-device soft keys. 103 and 102 turn the top PPT window forward or back, or the
     * main blackboard when no PPT window is open. 109 and 110 act only in shape mode, cycling the
     * colour index and the stroke width index. Keys that get through are forwarded on ZXYBSoftKey
     * for teachers, assistants and users with drawing auth.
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
                if (shapePaint.getPPtEditMode() != LPConstants.PPTEditMode.ShapeMode)
                    return;
                if (getContext() instanceof GroupClassActivity) {
                    ((GroupClassActivity) getContext()).checkColorIndex(shapeColorIndex);
                }
                // The activity gets the index before it advances, and the index wraps to 0 after
                // the last colour.
                shapeColorIndex = (shapeColorIndex + 1) % BaseAutoArrangePopupWindow.colorIds.length;
                break;
            case 110:
                if (shapePaint.getPPtEditMode() != LPConstants.PPTEditMode.ShapeMode)
                    return;
                // All three width tables are read at the same index, which cycles 0 to 3.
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
                shapeStrokeWidthIndex = (shapeStrokeWidthIndex + 1) % 4;
                break;
            default:
                break;
        }

        if (router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || router.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant || router.getLiveRoom().getSpeakQueueVM().getDrawingAuth())
            router.getSubjectByKey(EventKey.ZXYBSoftKey).onNext(keycode);
    }

    /**
     * Returns the router's AllDocViewList; callers edit it in place before sending requests.
     */
    public List<LPDocViewElementModel> getAllDocList() {
        return router.getListByKey(EventKey.AllDocViewList, LPDocViewElementModel.class);
    }

    public BlackboardListener getBlackboardLayer() {
        return (BlackboardListener) blackboardLayer;
    }

    public ConcurrentLinkedQueue<PPTWindow> getPPTWindows() {
        return pptWindows;
    }

    /**
     * Must run after router is set: publishes the width if already measured, initialises the
     * blackboard, builds the layers and then subscribes.
     */
    public void initView() {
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
        // Size and position come from fractions of this view, and each window already in the layer
        // shifts the new one 10 dp right and down, so two existing windows give a 20 dp offset.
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

    /**
     * Applies one player-view update. A null action minimises the matching player and shows a
     * toast; with no players yet, an id ending in 2 is saved. Otherwise the action removes,
     * restores, maximises, fills or repositions the player; when no window matches, the update is
     * cached by media id for handleVideoWindow. Unless skipped, AllPlayerViewList becomes the
     * update's list.
     */
    private void handleVideoWindowPosition(LPPlayerViewUpdateModel model, boolean skipUpdateAllList) {
        if (model == null) {
            LPLogger.e(TAG, "player_view_update: not found player_view_update action....");
            return;
        }
        if (model.action == null) {
            // 无动作时收起对应的播放器
            String mediaId = FECompatUtil.getMediaIdFromFEUserId(model.id);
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
            if (model.id.endsWith("2")) {
                mediaCachePlayerUpdateModel = model;
            }
            return;
        }
        videoLayer.hideMusicPlayIcon();
        // Ids ending in 2 are saved in mediaCachePlayerUpdateModel for handleVideoWindow to
        // replay.
        if (model.id.endsWith("2")) {
            mediaCachePlayerUpdateModel = model;
        }
        switch (model.action) {
            case REMOVE:
                removeVideoWindow(model.id);
                break;
            case STICK:
                // Stick, add and reposition updates sent by the current user, or with an empty
                // list, are ignored.
                if (router.getLiveRoom().getCurrentUser().getUserId().equals(model.from) || CommonUtils.isEmptySet(model.all))
                    return;
                if (repositionVideoWindow(model)) {
                    bringVideoToFront(model.id);
                } else {
                    // No window yet: the update waits in cachedViewPositions under its media id.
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
        if (!skipUpdateAllList) {
            router.setObjectByKey(EventKey.AllPlayerViewList, model.all);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the measured size and publishes the width; router may still be null before
        // initView.
        super.onSizeChanged(w, h, oldw, oldh);
        selfWidth = getMeasuredWidth();
        selfHeight = getMeasuredHeight();
        if (router != null)
            router.setObjectByKey(EventKey.FullScreenWidth, selfWidth);

    }

    /**
     * For the pen device only, PPT windows without animated pages are reloaded as static pages
     * behind a loading indicator; false does nothing.
     */
    public void updatePPTView(boolean isZXYB) {
        if (!pptWindows.isEmpty()) {
            for (PPTWindow pptWindow : pptWindows) {
                PPTView pptView = pptWindow.getPPTView();
                if (!isZXYB || pptView.isAnimPPTEnable())
                    continue;
                pptWindow.showRefreshLoading();
                pptView.updateStaticPPT();
            }
        }
    }

    /**
     * Redraws text boundaries on every PPT page, the main blackboard and each small blackboard.
     */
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
        // Disposes the explicit subscriptions, destroys laser, PPT, video and small-blackboard
        // windows, cancels a pending browser creation, tears down the toolbox and media player,
        // and resets the first-update flag. router is cleared partway, so the steps after it must
        // not use router.
        super.onDestroy();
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
        // Acts only when the base class reports a change and the class went offline: all layers
        // and windows are destroyed, the laser and tab layers removed, and the preview forgotten.
        // Returns true in every case.
        if (super.onRoomStatusChange(isOnline) && !isOnline) {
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

    /**
     * Same setup as the one-argument constructor; layers and subscriptions wait for initView.
     */
    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initBlackboardLayer();
    }

    /**
     * Same setup as the one-argument constructor; layers and subscriptions wait for initView.
     */
    public SyncContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBlackboardLayer();
    }
}
