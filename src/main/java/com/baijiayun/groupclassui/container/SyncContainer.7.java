package com.baijiayun.groupclassui.container;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import bv.c_2;

import c.f_2;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.group.GroupAwardWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.DrawLineMode;
import com.baijiayun.groupclassui.window.toolbox.smallblackboard.SmallBlackboardWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.StudentTimerWindow;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.answerer.AnswererWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.toolbox.rollcall.AdminRollCallWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import zu.a;

public class SyncContainer extends BaseLayer {

    private BaseLayer blackboardLayer;
    private BaseLayer toolBoxLayer;

    private Dialog remindDialog;

    private boolean pptAuth;
    private BaseWindow studentAnswererWindow;//答题器
    private BaseWindow studentTimerWindow;//计时器
    /**
     * This stays null until a timer position is kept. While null, new timers use the default
     * margin.
     */
    private PointF lastTimerPosition;
    /**
     * A concurrent queue lets PPT windows be added and removed from different subscription threads
     * without extra locking.
     */
    private ConcurrentLinkedQueue<PPTWindow> pptWindows;
    private GroupAwardWindow groupAwardWindow;
    private BaseWindow adminRollCallWindow;
    private ShapePaint shapePaint;

    private c_2 subscriptionOfDocDel;
    private c_2 subscriptionOfSelectMode;
    private LaserShapeLayer laserShapeLayer;

    private c_2 subscriptionOfDrawLineMode;
    /**
     * The colour is parsed once as opaque ARGB and is the starting colour for every new paint.
     */
    private static final int DEFAULT_SHAPE_COLOR = Color.parseColor("#FF1795FF");

    /**
     * The pair must hold an Integer countdown first and a Boolean second. Other types throw
     * ClassCastException. Nothing happens when no roll-call window is open.
     */
    private void updateRollCallCountDown(Pair pair) throws Exception {
        if (adminRollCallWindow != null) {

            ((AdminRollCallWindow) adminRollCallWindow).setRollCallCountDown((Integer) pair.first, (Boolean) pair.second);
        }
    }

    private void initAnswerer() {
        //老师访问其他学生的答题卡
        compositeDisposable.b(router.getSubjectByKey(EventKey.StudentAnswererWindow)
                .ofType(Boolean.class).subscribe(this::onStudentAnswererToggled)
        );
        //相同的答题器
        compositeDisposable.b(router.getLiveRoom()
                .getToolBoxVM().getObservableOfAnswerStart()
                .observeOn(a.c())
                .subscribe(this::onAnswerStart)
        );
        //老师
        compositeDisposable.b(router.getSubjectByKey(EventKey.TeacherAnswererWindow)
                .ofType(Boolean.class)
                .observeOn(a.c())
                .subscribe(this::switchTeacherAnswerer)
        );
    }

    //初始化小黑板界面
    private void initBlackboardLayer() {
        blackboardLayer = new BlackboardLayer(getContext());
        addView(blackboardLayer.getViewGroup());

        //初始化画笔
        shapePaint = new ShapePaint(DEFAULT_SHAPE_COLOR, 2.0f);
        ((BlackboardLayer) blackboardLayer).setShapePaint(shapePaint);
    }

    //浏览器
    private void initBrowser() {
        c_2 sbOpen = router.getSubjectByKey(EventKey.OpenBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(this::toggleBrowserWindow);

        c_2 sbClose = router.getSubjectByKey(EventKey.CloseBrowserWindow)
                .ofType(Boolean.class)
                .subscribe(this::closeBrowserWindow);

        //随机选人
        c_2 randomSelectStatus = router.getSubjectByKey(EventKey.OpenRandomSelectWindow)
                .mergeWith(router.getLiveRoom().getObservableOfRandomSelect())
                .observeOn(a.c())
                .ofType(LPRandomSelectValueModel.class)
                .subscribe(this::updateRandomSelectWindow);
        c_2 openNewWebPage = router.getLiveRoom()
                .getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(a.c())
                .subscribe(this::updateWebPageStatus);

        // A web page that was already open before this container subscribed is restored right
        // away, since the observable above only reports later changes.
        LPWebPageInfoModel webInfo = router.getLiveRoom().getToolBoxVM().getWebPageInfo();
        if (webInfo != null && webInfo.isOpenStatus()) {
            addNewWebPage();
        }
        // Every subscription goes into compositeDisposable, so they are all disposed together with
        // the layer.
        compositeDisposable.b(randomSelectStatus);
        compositeDisposable.b(sbOpen);
        compositeDisposable.b(sbClose);
        compositeDisposable.b(openNewWebPage);
    }

    //小组奖励
    private void initGroupAwardWindow() {
        // The award count is looked up by the current user's group. A missing or zero count leaves
        // any existing window untouched.
        Integer awardCount = (Integer) router.getLiveRoom().getToolBoxVM().getAwardGroupMap().get(router.getLiveRoom().getCurrentUser().getGroup());
        if (awardCount != null && awardCount > 0) {
            // The award window is created once and reused, and each call only refreshes its count.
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
        // These doc ids are shared by the doc-all, doc-add and doc-delete handlers. All three read
        // and change this one queue.
        final ConcurrentLinkedQueue<String> docIds = new ConcurrentLinkedQueue<>();
        // Teachers and assistants start with PPT authority. For students it is changed later by
        // the auth subscriptions.
        pptAuth = router.getLiveRoom().isTeacherOrAssistant();
        pptWindows = new ConcurrentLinkedQueue<>();
        // laserShapeLayer must be set before initPPT runs, or this line throws.
        laserShapeLayer.setLiveRoom(router.getLiveRoom());

        //选择默认展示的PPT
        compositeDisposable.b(router.getLiveRoom()
                .getDocListVM().getObservableOfDocAll()
                .observeOn(a.c())
                .subscribe(docModel ->
                        selectLatestPreviewDoc(docIds, docModel), e -> {
                })
        );


        //PPT翻页
        compositeDisposable.b(router.getLiveRoom()
                .getDocListVM().getObservableOfDocUpdate()
                .h4(a.c())
                .b6(this::handleBlackboardScroll)
        );

        //在直播正式开始后，移除预览窗口
        compositeDisposable.b(router.getLiveRoom().getObservableOfClassStart()
                .observeOn(a.c())
                .subscribe(this::removePreviewPPTView)
        );

        c_2 addDoc = router.getLiveRoom()
                .getDocListVM().getObservableOfDocAdd()
                .h4(a.c())
                .b6(docModel -> {
                    // This check keeps each doc id in the queue at most once when the same add
                    // event arrives more than once.
                    if (!docIds.contains(docModel.id)) {
                        docIds.add(docModel.id);
                    }
                });

        // This subscription is kept in a field and never added to compositeDisposable. Disposing
        // the composite leaves it running, so it must be ended on its own. The same holds for the
        // select-mode and draw-line-mode subscriptions.
        subscriptionOfDocDel = router.getLiveRoom()
                .getDocListVM().getObservableOfDocDelete()
                .j2(id -> !TextUtils.isEmpty(id))
                .h4(a.c())
                .b6(id -> removePPTWindowByDocId(docIds, id));

        // Only view updates with no pending nextAction, or those replayed from cache, reach the
        // handler. Updates that still have a follow-up action are skipped.
        c_2 docViewUpdate = router.getLiveRoom().getDocListVM().getObservableOfDocViewUpdate()
                .filter(docModel -> TextUtils.isEmpty(docModel.nextAction) || docModel.isFromCache)
                .observeOn(a.c())
                .subscribe(this::handleDocViewUpdate);
        //web页面更新
        c_2 sbWebPageUpdate = router.getLiveRoom().getToolBoxVM().getObservableOfWebpageUpdate()
                .observeOn(a.c())
                .subscribe(this::handleWebpageUpdate);

        c_2 shapeColorList = router.getLiveRoom()
                .getObservableOfAuthPaintColor()
                .observeOn(a.c())
                .subscribe(this::applyShapeColors);

        c_2 closePPTWindow = router.getSubjectByKey(EventKey.ClosePPTWindow)
                .ofType(Tuple.class)
                .subscribe(this::onDocWindowRemoved);

        // Null-doc tuples are dropped. throttleLast passes on only the newest reposition in each
        // one-second window, so a drag sends at most one sync per second.
        c_2 repositionPPTWindow = router.getSubjectByKey(EventKey.RepositionPPTWindow)
                .ofType(Tuple.class)
                .filter(tuple -> tuple.docId != null)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(this::syncPPTWindowPosition);

        c_2 addWebpage = router.getSubjectByKey(EventKey.AddWebpage)
                .ofType(BrowserWindow.class)
                .subscribe(this::sendWebpageUpdate);
        // Webpage moves are throttled the same way, to the last position per second.
        c_2 repositionWebpageWindow = router.getSubjectByKey(EventKey.RepositionWebpage)
                .ofType(Tuple.class)
                .throttleLast(1, TimeUnit.SECONDS)
                .subscribe(this::syncWebpageLayout);

        c_2 resetToolbarStatus = router.getSubjectByKey(EventKey.ResetToolbarStatus)
                .ofType(Boolean.class)
                .subscribe(this::resetPptEditMode);

        subscriptionOfSelectMode = router.getSubjectByKey(EventKey.SelectModeEnable)
                .ofType(Boolean.class)
                .subscribe(this::enterSelectMode);

        subscriptionOfDrawLineMode = router.getSubjectByKey(EventKey.DrawLineModeEnable)
                .filter(obj -> obj instanceof List && ((List) obj).get(0) instanceof DrawLineMode)
                .filter(obj -> obj != DrawLineMode.NONE)
                .subscribe(this::applyDrawLineMode);

        c_2 graphSelectEnable = router.getSubjectByKey(EventKey.GraphDrawEnable)
                .ofType(BaseGraphMenuWindow.OnShapeChangeModel.class)
                .filter(shapeChangeModel -> !shapeChangeModel.isInitDrawable())
                .subscribe(this::handleShapeChange);

        c_2 drawWidthChange = router.getSubjectByKey(EventKey.DrawWidthChange)
                .ofType(WidthSelectData.class)
                .subscribe(this::changeDoodleStrokeWidth);

        c_2 customGraphWidthChange = router.getSubjectByKey(EventKey.CustomGraphWidthChange)
                .ofType(WidthSelectData.class)
                .subscribe(this::onStrokeWidthSelected);

        // Only View payloads open the shape menu, so other event types on this key do nothing.
        c_2 customGraphMenu = router.getSubjectByKey(EventKey.GraphMenuEnable).filter(o -> o instanceof View).subscribe(this::enterShapeDrawMode);
        c_2 customGraphErase = router.getSubjectByKey(EventKey.GraphSelectEraseMode).ofType(Boolean.class).subscribe(this::eraseAllShapes);

        compositeDisposable.b(router.getSubjectByKey(EventKey.GraphEraseMode).ofType(Boolean.class).subscribe(this::setEraserMode));
        compositeDisposable.b(router.getSubjectByKey(EventKey.GraphEraseAll).ofType(Boolean.class).subscribe(this::toggleRemindDialog));

        c_2 sbDrawColorChange = router.getSubjectByKey(EventKey.DrawColorChange)
                .ofType(ColorSelectData.class)
                .subscribe(this::onShapeColorSelected);
        // Only a true value enables text mode. False and non-Boolean events are ignored.
        c_2 onTextDrawEnable = router.getSubjectByKey(EventKey.DrawTextEnable)
                .filter(o -> o instanceof Boolean && (boolean) o)
                .subscribe(this::enableTextShapeMode);
        c_2 onTextSend = router.getSubjectByKey(EventKey.DrawTextSend)
                .ofType(HashMap.class).subscribe(this::handleShapeTextUpdate);
        compositeDisposable.b(router.getSubjectByKey(EventKey.ClearEditText)
                .subscribe(this::refreshTextBoundary));
        c_2 onDrawTextSizeChange = router.getSubjectByKey(EventKey.DrawTextSizeChange)
                .ofType(Integer.class).subscribe(this::setShapeTextSize);

        c_2 onCustomShapeEnable = router.getSubjectByKey(EventKey.GraphBitmapEnable).ofType(LPUploadDocModel.class).subscribe(this::sendUploadedDocShape);
        c_2 onCustomShapeSelect = router.getSubjectByKey(EventKey.BitmapShapeSelected).ofType(BitmapShape.class).subscribe(this::setBitmapShapeId);
        c_2 onBitmapLayerSwitch = router.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).ofType(Integer.class).subscribe(this::switchBitmapShapeLayer);
        c_2 bitmapScale = router.getSubjectByKey(EventKey.BitmapShapeScale).ofType(Integer.class).subscribe(this::scaleBitmapShape);
        c_2 bitmapErase = router.getSubjectByKey(EventKey.BitmapShapeErase).ofType(Boolean.class).subscribe(this::clearBitmapShape);
        c_2 ppDocDelete = router.getSubjectByKey(EventKey.CoursewareH5DocumentDeleteConfirm).ofType(List.class).subscribe(this::closePPTWindows);

        c_2 laserDrawEnable = router.getSubjectByKey(EventKey.LaserDrawEnable).ofType(Boolean.class).subscribe(this::enableLaserDraw);

        // Full-screen requests pass only when isNotFullScreenOn accepts them, so a repeated
        // request does not reapply the state.
        c_2 maxWindowOn = router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .filter(obj -> isNotFullScreenOn(obj))
                .subscribe(this::setWindowFullscreen);
        c_2 maxWindowOff = router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .ofType(BaseWindow.class)
                .subscribe(this::onWindowMaxInSync);

        c_2 maxDocOn = router.getSubjectByKey(EventKey.SetMaximumWindowOn).subscribe(this::syncMaximizedWindow);
        c_2 maxDocOff = router.getSubjectByKey(EventKey.SetMaximumWindowOff).subscribe(this::syncWindowState);
        compositeDisposable.b(router.getSubjectByKey(EventKey.MinimizeWindowOn)
                .ofType(BaseTitledWindow.class)
                .observeOn(a.c())
                .subscribe(this::layoutSmallBlackboardWindow));

        compositeDisposable.b(router.getSubjectByKey(EventKey.MinimizeWindowOff)
                .ofType(BaseTitledWindow.class)
                .observeOn(a.c())
                .subscribe(this::syncWindowLayout));

        c_2 pptWindowBringToFront = router.getSubjectByKey(EventKey.PPTWindowBringToFront)
                .ofType(String.class)
                .subscribe(this::stickDocView);


        // Student PPT auth is subscribed twice. This copy is filtered by isStudentUser and
        // observed on the UI scheduler. The one below is filtered by isNotTeacherOrAssistant and
        // handled on the emitting thread, so one event can reach both handlers.
        c_2 sbPPTAuth = router.getLiveRoom()
                .getDocListVM().getPublishSubjectOfStudentPPTAuth()
                .filter(this::isStudentUser)
                .observeOn(a.c())
                .subscribe(this::updatePPTAuth);
        c_2 scribbleAuth = router.getLiveRoom()
                .getSpeakQueueVM()
                .getPublishSubjectOfStudentDrawingAuth()
                .observeOn(a.c())
                .subscribe(this::updateDrawingAuth);
        c_2 activeUserRemove = router.getLiveRoom()
                .getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .filter(this::isCurrentStudent)
                .observeOn(a.c())
                .subscribe(this::resetPptAuthAndToolbar);

        compositeDisposable.b(router.getLiveRoom().getDocListVM()
                .getPublishSubjectOfStudentPPTAuth()
                .filter(this::isNotTeacherOrAssistant)
                .subscribe(this::updatePptAuth));

        compositeDisposable.b(router.getSubjectByKey(EventKey.CheckSyncPreviewDoc)
                .subscribe(this::showDocPreview));

        compositeDisposable.b(router.getLiveRoom().getZXYBVM().getObservableOfConnectStatus()
                .observeOn(a.c())
                .subscribe(this::onZxybConnectStatus));
        // A writing board that is already connected at init produces no connect event here, so its
        // ratio is computed straight from the current device.
        f_2 connectedPhoneInfo = router.getLiveRoom().getZXYBVM().getConnectedDevice();
        if (null != connectedPhoneInfo) {
            calculateWritingBoardRatio(connectedPhoneInfo.b, connectedPhoneInfo.c);
        }
        compositeDisposable.b(
                router.getLiveRoom().getZXYBVM()
                        .getObservableOfXYDataPacket()
                        .observeOn(a.c())
                        .subscribe(this::handlePenEvent));

        compositeDisposable.b(router.getLiveRoom().getZXYBVM()
                .getObservableOfSoftKey()
                .observeOn(a.c())
                .subscribe(this::doSoftKeyCallBack));

        compositeDisposable.b(router.getSubjectByKey(EventKey.BdsRepaint)
                .ofType(String.class)
                .observeOn(a.c())
                .subscribe(this::repaintBlackboardShape));
        compositeDisposable.b(router.getSubjectByKey(EventKey.DocPreview)
                .ofType(LPDocListViewModel.DocModel.class)
                .observeOn(a.c())
                .subscribe(this::addPreviewPPTView));

        compositeDisposable.b(addDoc);
        compositeDisposable.b(graphSelectEnable);
        compositeDisposable.b(drawWidthChange);
        compositeDisposable.b(customGraphWidthChange);
        compositeDisposable.b(customGraphErase);
        compositeDisposable.b(sbDrawColorChange);
        compositeDisposable.b(customGraphMenu);
        compositeDisposable.b(onTextDrawEnable);
        compositeDisposable.b(onTextSend);
        compositeDisposable.b(onDrawTextSizeChange);
        compositeDisposable.b(onCustomShapeEnable);
        compositeDisposable.b(onCustomShapeSelect);
        compositeDisposable.b(onBitmapLayerSwitch);
        compositeDisposable.b(bitmapScale);
        compositeDisposable.b(bitmapErase);
        compositeDisposable.b(laserDrawEnable);
        compositeDisposable.b(maxDocOff);
        compositeDisposable.b(maxDocOn);
        compositeDisposable.b(docViewUpdate);
        compositeDisposable.b(shapeColorList);
        compositeDisposable.b(closePPTWindow);
        compositeDisposable.b(repositionPPTWindow);
        compositeDisposable.b(pptWindowBringToFront);
        compositeDisposable.b(maxWindowOn);
        compositeDisposable.b(maxWindowOff);
        compositeDisposable.b(resetToolbarStatus);
        compositeDisposable.b(sbPPTAuth);
        compositeDisposable.b(scribbleAuth);
        compositeDisposable.b(activeUserRemove);
        compositeDisposable.b(ppDocDelete);
        compositeDisposable.b(sbWebPageUpdate);
        compositeDisposable.b(repositionWebpageWindow);
        compositeDisposable.b(addWebpage);
    }

    //初始化课堂测验的弹窗
    private void initQuiz() {
        compositeDisposable.b(router.getLiveRoom().getQuizVM().getObservableOfQuizStart()
                .observeOn(a.c())
                .subscribe(this::handleQuizArrived)
        );
        compositeDisposable.b(router.getLiveRoom().getQuizVM().getObservableOfQuizRes()
                .observeOn(a.c())
                .subscribe(this::handleQuizSolutionArrived));

        //课堂测验题目下课，直接关闭
        compositeDisposable.b(router.getLiveRoom().getQuizVM().getObservableOfQuizEnd()
                .observeOn(a.c())
                .subscribe(this::handleQuizEnd));

        //课堂测验查看解析
        compositeDisposable.b(router.getLiveRoom().getQuizVM().getObservableOfQuizSolution()
                .observeOn(a.c())
                .subscribe(this::onQuizSolutionMessage));

        //关闭课堂测验窗口
        compositeDisposable.b(router.getSubjectByKey(EventKey.CloseQuizDialog)
                .observeOn(a.c())
                .subscribe(this::destroyQuizWindow));

    }

    private void initRemindDialog() {
        View dialogContainer = View.inflate(getContext(), R.layout.bjy_base_ppt_clear_all_dialog, null);
        remindDialog = new Dialog(getContext());
        remindDialog.setContentView(dialogContainer);

        // Back and outside taps both dismiss the dialog without confirming the clear.
        remindDialog.setCancelable(true);
        remindDialog.setCanceledOnTouchOutside(true);

        // Changes to the window attributes take effect only through the setAttributes call below.
        // The dialog is dimmed to half opacity and fixed at 420x230 dp, converted to pixels for
        // this screen.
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
        // Tapping the label flips the checkbox. That also fires the not-remind listener, exactly
        // as a tap on the box itself does.
        dialogContainer.findViewById(R.id.dialog_not_remind_tv).setOnClickListener(v -> notRemindButton.setChecked(!notRemindButton.isChecked()));
    }

    //小黑板默认居中，位置和尺寸按容器宽高换算成比例
    private SmallBlackboardWindow initSmallBlackboardView(String docId) {
        // This must run after layout, because the container width and height are divisors. Size
        // and offset become fractions of the container. For example, a 1000px wide container and a
        // 400px default width give ratioWidth 0.4 and translateX (1000-400)/2/1000 = 0.3, which
        // centres the board.
        float ratioWidth = getResources().getDimension(R.dimen.bjysc_default_sbb_width) / getWidth();
        float ratioHeight = getResources().getDimension(R.dimen.bjysc_default_sbb_height) / getHeight();
        float translateX = (getWidth() - getResources().getDimension(R.dimen.bjysc_default_sbb_width)) / 2 / getWidth();
        float translateY = (getHeight() - getResources().getDimension(R.dimen.bjysc_default_sbb_height)) / 2 / getHeight();
        return initSmallBlackboardView(false, docId, translateX, translateY, ratioWidth, ratioHeight);
    }

    private void initStudentAnswerer(LPAnswerModel answerModel) {
        // Only one student answerer exists at a time. Later calls are ignored while it is
        // non-null, so a new answerModel does not replace the shown one.
        if (studentAnswererWindow == null) {
            studentAnswererWindow = new AnswererWindow(getContext(), answerModel);
            // The answerer has a fixed width from resources and wraps its height, centred in the
            // toolbox layer.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.bjysc_default_answer_student_width), FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBoxLayer.addWindow(studentAnswererWindow, layoutParams);
        }
    }

    private void initStudentTimer(LPTimerModel timerModel) {
        // Only one student timer exists at a time. While one is open, later calls are ignored
        // along with their timerModel.
        if (studentTimerWindow == null) {
            studentTimerWindow = new StudentTimerWindow(getContext(), timerModel);
            FrameLayout.LayoutParams timerLayoutParams = new FrameLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_root_width),
                    getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_root_height)
            );
            // The timer reopens where the last one sat, if a position was kept. Otherwise it gets
            // the default margin on both axes. Kept coordinates are truncated to whole pixels.
            if (lastTimerPosition == null) {
                timerLayoutParams.leftMargin = timerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bjysc_student_timer_default_margin);
            } else {
                timerLayoutParams.leftMargin = (int) lastTimerPosition.x;
                timerLayoutParams.topMargin = (int) lastTimerPosition.y;
            }
            // With TOP gravity the margins are measured from the top-left, which matches how a
            // kept position is restored.
            timerLayoutParams.gravity = Gravity.TOP;
            toolBoxLayer.addWindow(studentTimerWindow, timerLayoutParams);
        }
    }

}
