/*
 * Hosts whichever window is shown full screen, and stacks overlays above it: the PPT tab layer, a
 * laser layer, a drawing toolbar and, for users who are not teacher or assistant, a hand-raise
 * button. onRoomStatusChange drives it: on a successful connection subscribe() builds the
 * pptWindows list and the toolbar, then wires router subjects and live-room observables to the
 * handlers; on failure every child view is removed. onSetFullScreenWindow adds windows, while the
 * off, remove, doc-removal and web-page-close events take them down. The handlers share
 * fullScreenWindow, fullBrowserWindow, pptWindows and speakApplyStatus, and pptWindows stays null
 * until subscribe() has run.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.toolbox.browser.BrowserWindow;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 全屏层window显示的类
 */
public class FullScreenLayer extends BaseLayer {
    /**
     * The titled window currently filling this layer, or null when none is shown.
     */
    private BaseTitledWindow fullScreenWindow;
    private BaseLayer pptTabLayer;
    /**
     * The full-screen browser window, held apart from fullScreenWindow so onSetFullScreenWindowOff
     * can add it back after clearing the other views.
     */
    private BaseWindow fullBrowserWindow;
    /**
     * PPT windows shown here. It is created in subscribe() and emptied on every
     * SetFullScreenWindowOff event.
     */
    private List<PPTWindow> pptWindows;
    /**
     * Set by a Boolean payload on SetFullScreenWindowOn. When true, onSetFullScreenWindowOff adds
     * the browser window back, and each off event resets it to true.
     */
    private boolean isNeedRemoveSwitchWindow = true;
    private LaserShapeLayer laserShapeLayer;
    private ToolbarWindow toolbarWindow;
    private DragRelativeLayout.OnUpdateLayoutParamsListener listener;
    /**
     * Moves None → Applying → Speaking through clicks and speak responses. It also decides whether
     * a newly built hand button starts enabled.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;
    /**
     * The hand button's container. showHansUp hides the previous one first, so at most one is
     * attached.
     */
    private FrameLayout handsUpContainer;

    /**
     * Keeps the toolbar's drag bounds equal to this layer's size on every layout. It is registered
     * once, when the toolbar is created.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        updateToolbarDragParam(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    };

    public FullScreenLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Detaches the laser layer and inserts it just above the full-screen window's view when that
     * view is a child here, otherwise at index 0. For example, a window view at index 0 puts the
     * laser at index 1. A full-screen PPT window also passes its doc id and current page, so the
     * laser follows the page on screen.
     */
    private void addLaserShapeLayer(LaserShapeLayer layer) throws Exception {
        CommonUtils.removeSelfFromParent(layer);
        int index = 0;
        if (fullScreenWindow != null && fullScreenWindow.getParentViewGroup() == this) {
            index = indexOfChild(fullScreenWindow.getView()) + 1;
        }
        if (fullScreenWindow != null && fullScreenWindow instanceof PPTWindow && ((PPTWindow) fullScreenWindow).getPPTView() != null) {
            layer.setDocInfo(((PPTWindow) fullScreenWindow).getRealDocId(),
                    ((PPTWindow) fullScreenWindow).getPPTView().getCurrentPageIndex());
        }
        addView(layer, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        laserShapeLayer = layer;
    }

    /**
     * Does nothing while no window is full screen. Otherwise it removes the first tracked PPT
     * window whose id equals tuple.docId and stops there.
     */
    private void closePPTWindow(Tuple tuple) throws Exception {
        if (fullScreenWindow == null) return;
        for (PPTWindow window : pptWindows) {
            if (tuple.docId.equals(window.getId())) {
                removePPTWindow(window);
                return;
            }
        }
    }

    /**
     * Only "remove" actions are handled. Every other action is ignored.
     */
    private void onDocViewUpdate(LPDocViewUpdateModel model) throws Exception {
        if ("remove".equals(model.action)) {
            for (PPTWindow window : pptWindows) {
                if (model.docId.equals(window.getId())) {
                    removePPTWindow(window);
                    break;
                }
            }
        }
    }

    /**
     * Only a false value acts: it removes the browser window and drops the reference. A true value
     * changes nothing here.
     */
    private void onOpenBrowserWindow(Boolean open) throws Exception {
        if (fullBrowserWindow == null) return;
        if (!open) {
            removeWindow(fullBrowserWindow);
            fullBrowserWindow = null;
        }
    }

    /**
     * When the page is closed, users who are not teacher or assistant have the browser window
     * removed and destroyed. The hand button is hidden for every user.
     */
    private void onWebPageInfoUpdate(LPWebPageInfoModel model) throws Exception {
        if (fullBrowserWindow == null) return;
        if (!model.isOpenStatus()) {
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                removeWindow(fullBrowserWindow);
                fullBrowserWindow.onDestroy();
                fullBrowserWindow = null;
            }
            hideHansUp();
        }
    }

    /**
     * Width and height come from the new bounds. For example, left 0 and right 1920 give a width
     * of 1920.
     */
    private void updateToolbarDragParam(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (toolbarWindow != null) {
            toolbarWindow.setDragParam(right - left, bottom - top);
        }
    }

    /**
     * Before class starts, it only posts a reminder. In None it checks the raise-hand ban, then
     * requests to speak. In Applying it cancels and resets the button. In Speaking a click does
     * nothing.
     */
    private void onHandsUpClick(final ProgressCircleView circleView, final ImageView imageView, final View view) {
        if (!router.getLiveRoom().isClassStarted()) {
            router.getSubjectByKey(EventKey.ReminderMessage)
                    .onNext(getContext().getString(R.string.bjysc_closed_class_not_start_error));
            return;
        }
        if (speakApplyStatus == SpeakApplyStatus.None) {
            if (router.getLiveRoom().getForbidRaiseHandStatus()) {
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_forbid_send_message));
                return;
            }
            //申请连麦
            router.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                @Override
                public void onTimeCountDown(int surplus, int total) {
                    circleView.setVisibility(VISIBLE);
                    // The cast comes before the division so it is not integer division. For
                    // example, total 30 and surplus 20 give (30-20)/30 ≈ 0.33 of the circle
                    // filled.
                    float ratio = (float) (total - surplus) / total;
                    circleView.setRatio(ratio);
                }

                @Override
                public void onTimeOut() {
                    // A timeout returns to None and cancels the request, so the next click starts
                    // a fresh one.
                    speakApplyStatus = SpeakApplyStatus.None;
                    router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    router.getSubjectByKey(EventKey.ReminderMessage)
                            .onNext(getContext().getString(R.string.bjysc_speak_apply_disagree));
                }
            });
            // Marks the request pending, so the next click goes to the cancel branch.
            speakApplyStatus = SpeakApplyStatus.Applying;
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            speakApplyStatus = SpeakApplyStatus.None;
            //取消连麦申请
            router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            imageView.setSelected(false);
            imageView.setEnabled(true);
            circleView.setVisibility(INVISIBLE);
        } else if (speakApplyStatus == SpeakApplyStatus.Speaking) {

        }
    }

    /**
     * Passes only responses about the current user, and only when that user is not teacher or
     * assistant.
     */
    private boolean isSelfSpeakApply(IMediaControlModel model) throws Exception {
        return model.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                && !router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * On agreement the button is disabled and the state becomes Speaking. On refusal the state
     * returns to None, but the views are reset only when the sender is someone other than the
     * current user.
     */
    private void onSpeakApplyResponse(ImageView imageView, ProgressCircleView circleView, IMediaControlModel model) throws Exception {
        if (model.isApplyAgreed()) {
            imageView.setEnabled(false);
            circleView.setVisibility(INVISIBLE);
            speakApplyStatus = SpeakApplyStatus.Speaking;
        } else {
            speakApplyStatus = SpeakApplyStatus.None;
            if (!model.getSenderUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                imageView.setEnabled(true);
                imageView.setSelected(false);
                circleView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Can be called repeatedly; with no container it just keeps the field null.
     */
    private void hideHansUp() {
        if (handsUpContainer != null) {
            removeView(handsUpContainer);
        }
        handsUpContainer = null;
    }

    /**
     * Forwards only action-down events to the external listener and ignores layout-param updates.
     * Each call replaces the toolbar's previous listener.
     */
    private void initListener() {
        toolbarWindow.setOnUpdateLayoutParamsListener(new DragRelativeLayout.OnUpdateLayoutParamsListener() {
            @Override
            public void onUpdateLayoutParams(int width, int height, int leftMargin, int topMargin) {
            }

            @Override
            public void onActionDown() {
                if (listener != null) {
                    listener.onActionDown();
                }
            }
        });
    }

    /**
     * Dispatches on the payload. A BrowserWindow becomes fullBrowserWindow, and any other
     * BaseTitledWindow becomes fullScreenWindow. Any other payload, a Boolean included, removes
     * the current full-screen window when there is one.
     */
    private void onSetFullScreenWindow(Object o) throws Exception {
        if (o instanceof BrowserWindow) {
            fullBrowserWindow = (BrowserWindow) o;
            CommonUtils.removeSelfFromParent(fullBrowserWindow.getView());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullBrowserWindow, layoutParams);
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                showHansUp();
            }
        } else if (o instanceof BaseTitledWindow) {
            // A previous non-PPT window is detached. A previous PPT window's view is not detached
            // here.
            if (fullScreenWindow != null && !(fullScreenWindow instanceof PPTWindow)) {
                CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
            }
            fullScreenWindow = (BaseTitledWindow) o;
            CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullScreenWindow, layoutParams);

            boolean isPPTWindow = o instanceof PPTWindow;
            // The tab layer is shown only to teacher or assistant. It is fetched from the router
            // once, then placed right above the window's view, or appended when that view is the
            // last child.
            if (isPPTWindow && router.getLiveRoom().isTeacherOrAssistant()) {
                if (pptTabLayer == null) {
                    pptTabLayer = router.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                }
                if (pptTabLayer != null) {
                    CommonUtils.removeSelfFromParent(pptTabLayer);
                    int index = indexOfChild(fullScreenWindow.getView()) + 1;
                    if (index < getChildCount()) {
                        addView(pptTabLayer, index);
                    } else {
                        addView(pptTabLayer);
                    }
                }
            }

            // For users who are not teacher or assistant, the hand button is rebuilt on top.
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                showHansUp();
            }

            if (isPPTWindow) {
                // Removing before adding keeps each window listed once, at the end.
                pptWindows.remove(o);
                pptWindows.add((PPTWindow) fullScreenWindow);
                if (laserShapeLayer != null) {
                    laserShapeLayer.bringToFront();
                }
                // The toolbar appears only for users with drawing permission. It is added when
                // detached, otherwise brought to front.
                if (InteractiveUtils.hasDrawingAuth(router.getLiveRoom(), router.getLiveRoom().getCurrentUser())) {
                    initListener();
                    if (toolbarWindow.getView().getParent() == null) {
                        addView(toolbarWindow.getView());
                    } else {
                        toolbarWindow.getView().bringToFront();
                    }
                }
            }
        } else if (fullScreenWindow != null) {
            // For example, false means the next off event will not add the browser window back.
            if (o instanceof Boolean) {
                isNeedRemoveSwitchWindow = (boolean) o;
            }
            removeWindow(fullScreenWindow);
            if (fullScreenWindow instanceof PPTWindow) {
                ((PPTWindow) fullScreenWindow).resetInFull(false);
            }
            fullScreenWindow = null;
        }

        // After any change, the laser layer is raised to the top of this layer.
        if (laserShapeLayer != null) {
            laserShapeLayer.bringToFront();
        }
    }

    /**
     * pptId is not used. The toolbar is raised only when this layer is its parent.
     */
    private void onPPTWindowBringToFront(String pptId) throws Exception {
        if (toolbarWindow != null && toolbarWindow.getView().getParent() instanceof FullScreenLayer) {
            toolbarWindow.getView().bringToFront();
        }
    }

    /**
     * Removing the PPT window that is full screen clears every child view, overlays and hand
     * button included.
     */
    private void removePPTWindow(PPTWindow window) {
        removeWindow(window);
        if (fullScreenWindow instanceof PPTWindow && window == fullScreenWindow) {
            removeAllViews();
            fullScreenWindow = null;
        }
    }

    /**
     * Builds a 40dp square holding the hand icon and a hidden progress circle, placed at
     * bottom-end with 15dp margins. The icon is enabled only while status is None. Each call adds
     * a new speak-response subscription to compositeDisposable.
     */
    private void showHansUp() {
        hideHansUp();
        ImageView handsUpImageView = new ImageView(getContext());
        handsUpImageView.setImageResource(R.drawable.ic_interactive_hand_up);
        handsUpImageView.setSelected(false);
        handsUpImageView.setEnabled(speakApplyStatus == SpeakApplyStatus.None);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        handsUpImageView.setLayoutParams(layoutParams);

        ProgressCircleView viewProgress = new ProgressCircleView(getContext());
        viewProgress.setVisibility(INVISIBLE);

        handsUpContainer = new FrameLayout(getContext());
        handsUpContainer.addView(handsUpImageView, layoutParams);
        handsUpContainer.addView(viewProgress, layoutParams);

        LayoutParams handUpLayoutParams = new LayoutParams(
                DisplayUtils.dip2px(getContext(), 40),
                DisplayUtils.dip2px(getContext(), 40));
        handUpLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        handUpLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 15);
        handUpLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 15);

        addView(handsUpContainer, handUpLayoutParams);

        handsUpImageView.setOnClickListener(v -> {
            onHandsUpClick(viewProgress, handsUpImageView, v);
        });

        compositeDisposable.add(router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(model -> isSelfSpeakApply(model))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onSpeakApplyResponse(handsUpImageView, viewProgress, model);
                }));

    }

    @Override
    public boolean onRoomStatusChange(boolean isConnectSuccess) {
        // Returns true in every case. When the base call returns false, nothing else runs.
        if (!super.onRoomStatusChange(isConnectSuccess)) return true;
        if (isConnectSuccess) {
            subscribe();
        } else {
            removeAllViews();
        }
        return true;
    }

    /**
     * Creates the toolbar only once. Its first drag size uses the current width and height, which
     * the layout listener then keeps up to date. The router-subject streams are not moved to the
     * main thread; the live-room streams and SetFullScreenWindowOn are.
     */
    private void subscribe() {
        pptWindows = new ArrayList<>();
        if (toolbarWindow == null) {
            toolbarWindow = new ToolbarWindow(getContext(), true);
            addOnLayoutChangeListener(onLayoutChangeListener);
            toolbarWindow.setDragParam(getWidth(), getHeight());
        }
        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    onSetFullScreenWindow(o);
                }));

        compositeDisposable.add(
                router.getSubjectByKey(EventKey.PPTWindowBringToFront).ofType(String.class)
                        .mergeWith(router.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).ofType(String.class))
                        .subscribe(pptId -> {
                            onPPTWindowBringToFront(pptId);
                        }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .subscribe(o -> {
                    onSetFullScreenWindowOff(o);
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.RemoveFullScreenWindow)
                .subscribe(o -> {
                    onRemoveFullScreenWindow(o);
                }));

        //view收到播放器需要更新的事件
        compositeDisposable.add(router.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpPlayerViewUpdateModel -> {
                    onPlayerViewUpdate(lpPlayerViewUpdateModel);
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.LaserLayerFullScreen).ofType(LaserShapeLayer.class)
                .subscribe(layer -> {
                    addLaserShapeLayer(layer);
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(Tuple.class)
                .subscribe(tuple -> {
                    closePPTWindow(tuple);
                }));

        compositeDisposable.add(router.getLiveRoom().getDocListVM().getObservableOfDocViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onDocViewUpdate(model);
                }));

        compositeDisposable.add(router.getSubjectByKey(EventKey.OpenBrowserWindow).ofType(Boolean.class)
                .subscribe(open -> {
                    onOpenBrowserWindow(open);
                }));

        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    onWebPageInfoUpdate(model);
                }));
    }

    /**
     * Clears whichever reference matches, then removes every child view. If a browser window is
     * still held and the flag allows it, that window is added back. For example, closing a PPT
     * shown over a browser brings the browser back.
     */
    private void onSetFullScreenWindowOff(Object o) throws Exception {
        if (o == fullBrowserWindow) {
            fullBrowserWindow = null;
        }
        if (o == fullScreenWindow) {
            fullScreenWindow = null;
        }
        removeAllViews();
        if (isNeedRemoveSwitchWindow && fullBrowserWindow != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullBrowserWindow, layoutParams);
        }
        isNeedRemoveSwitchWindow = true;
        pptWindows.clear();
    }


    /**
     * Clears the views but keeps every window reference and the pptWindows list.
     */
    private void onRemoveFullScreenWindow(Object o) throws Exception {
        removeAllViews();
    }

    /**
     * Only a REMOVE action hides the hand button.
     */
    private void onPlayerViewUpdate(LPPlayerViewUpdateModel model) throws Exception {
        if (model.action == LPConstants.LPPlayerAction.REMOVE) {
            hideHansUp();
        }
    }

    public ToolbarWindow getToolBarWindow() {
        return toolbarWindow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fullScreenWindow = null;
    }

    /**
     * This listener receives the toolbar's action-down events through initListener.
     */
    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }
}
