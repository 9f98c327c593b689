/*
 * Shows the playback documents inside a RelativeLayout. Depending on the room's documents, it uses
 * either an animated PPT (AnimPPTManager) or a static WhiteboardView, and it always adds a
 * small-course blackboard overlay. attachRoom subscribes on the main thread to three streams from
 * the room's DocListViewModel: document list changes rebuild or refresh the child views through
 * attachPPT, page index events go to updatePage, and scroll fractions go to the blackboard.
 * updatePage shows the blackboard for docId "0" in small-course signal playback. Otherwise it
 * drives the active PPT view, deferring the page into skippedChangeModel while the animated PPT is
 * not loaded or while a static index is out of range; onLoadFinish and onAnimPageChangeFinish
 * replay it. attachRoom must run before anything that reaches pbRoom, and destroy or release ends
 * the subscriptions.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.playback.util.DisplayUtils;
import com.baijiayun.videoplayer.AnimPPTManager;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.PPTViewType;
import com.baijiayun.videoplayer.SmallCourseBlackboard;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PPTView extends RelativeLayout implements LPAnimPPTRouterCallbackListener {
    /**
     * Either staticPPT or animPPT is built, depending on pptViewType; blackImageWindow is added
     * alongside whichever one exists.
     */
    private WhiteboardView staticPPT;
    private AnimPPTManager animPPT;
    private SmallCourseBlackboard blackImageWindow;

    /**
     * The most recent page requested, replayed without animation by attachPPT after the views are
     * rebuilt or refreshed.
     */
    private LPAnimChangeModel lastPageChangeModel;
    private List<DocListViewModel.DocInfo> mDocList = new ArrayList<>();  //最新完整的DocList
    private LPAnimChangeModel skippedChangeModel; // 因动画ppt页没加载完而被略过的页

    /**
     * The model from the latest finished animated page change; onAnimPageSize writes a new size
     * into it and requests its shapes again.
     */
    private LPAnimChangeModel lpAnimChangeModel = new LPAnimChangeModel();

    private OnViewTapListener onViewTapListener;

    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    /**
     * Set only by onLoadFinish and never reset here; until it is set, animated page changes are
     * deferred.
     */
    private boolean isLoadFinish;

    private boolean isDoubleTapScaleEnable = true;

    /**
     * Separate from mDocList and read only by the two didRoomContains checks; this class refills
     * it from the room only while it is null or empty, so later document list changes do not reach
     * it.
     */
    public List<DocListViewModel.DocInfo> docList = new ArrayList<>();

    private static final String TAG = PPTView.class.getSimpleName();

    /**
     * A load error with this code does not disable the animated PPT; any other code does.
     */
    public static final int ANIMPPT_LOAD_TIMEOUT_ERROR = -10086;

    private boolean isAnimPPTEnable = true;

    /**
     * Starts as NOT_INIT, which never equals ANIM or STATIC, so the first attachPPT always builds
     * views.
     */
    private PPTViewType pptViewType = PPTViewType.NOT_INIT;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;
    private PBRoom pbRoom;
    /**
     * Kept so onLayout can scroll the blackboard back to the same fraction after a relayout.
     */
    private float currentScrollTop;

    public interface OnPPTErrorListener {
        void onAnimPPTLoadError(int errCode, String error);

        void onAnimPPTLoadStart();

        void onAnimPPTLoadFinish();
    }

    private OnPPTErrorListener onPPTErrorListener;


    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Precondition: pbRoom is set. When the wanted type differs from the current one, every child
     * view is destroyed and rebuilt; otherwise the existing views only receive the new list.
     * Example: the first call with no pptUrl and no H5 documents finds NOT_INIT, which is not
     * STATIC, so it builds the whiteboard and then the blackboard.
     */
    private void attachPPT() {
        PPTViewType pptViewType = isAnimPPT()
                ? PPTViewType.ANIM : PPTViewType.STATIC;

        // This overwrites the list passed to initDocList with the room's current list.
        mDocList = pbRoom.getDocListVM().getDocList();   //这里要用最新的

        if (pptViewType != this.pptViewType) {
            destroyView();
            this.pptViewType = pptViewType;
            if (pptViewType == PPTViewType.STATIC) {
                initStaticPPTView(pbRoom);
            } else {
                initAnimPPTView(pbRoom);
            }
            // The blackboard is added after the PPT view, so RelativeLayout draws it on top.
            initSmallCourseBlackboardView(pbRoom);
        } else {
            //docList发生了变化 需要重新处理一下
            if (blackImageWindow != null) {
                blackImageWindow.setDocList(mDocList);
            }
            if (this.pptViewType == PPTViewType.STATIC) {
                staticPPT.setDocList(mDocList);
            } else {
                animPPT.setDocList(mDocList);
            }
        }
        if (lastPageChangeModel != null) {
            // The remembered page is reapplied because rebuilding the views loses what they
            // showed.
            updatePage(lastPageChangeModel, false);
        }
    }

    private void onDocPageIndex(LPAnimChangeModel pageIndexModel) throws Exception {
        updatePage(pageIndexModel, false);
    }

    private void clearShape() {
        // Precondition: animPPT exists; only the animated-PPT callbacks call this.
        animPPT.getShapeView().onShapeClear();
    }

    private void updateScrollTop(final Float updateScrollTop) throws Exception {
        currentScrollTop = updateScrollTop;
        if (blackImageWindow != null) {
            blackImageWindow.scrollToFraction(updateScrollTop);
        }
    }

    /**
     * removeAllViews also removes the blackboard; the fields keep their old references until they
     * are rebuilt.
     */
    private void destroyView() {
        if (staticPPT != null) {
            staticPPT.destroy();
        }
        if (animPPT != null) {
            animPPT.destroy();
        }
        removeAllViews();
    }

    /**
     * True as soon as any page has a non-empty pptUrl.
     */
    private boolean didRoomContainsAnimPPT() {
        if ((this.docList == null || this.docList.isEmpty()) && pbRoom != null) {
            this.docList = pbRoom.getDocListVM().getDocList();
        }
        if (this.docList != null && !this.docList.isEmpty()) {
            for (DocListViewModel.DocInfo info : this.docList) {
                if (!TextUtils.isEmpty(info.pptUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean didRoomContainsH5PPT() {
        if ((this.docList == null || this.docList.isEmpty()) && pbRoom != null) {
            this.docList = pbRoom.getDocListVM().getDocList();
        }
        if (this.docList != null && !this.docList.isEmpty()) {
            // step over all pages of a document at once
            for (int i = 0; i < this.docList.size(); i += Math.max(1, this.docList.get(i).totalPages)) {
                if (this.docList.get(i).isH5Doc) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Listeners and the list are reapplied because every rebuild creates a new manager.
     */
    private void initAnimPPTView(final PBRoom pbRoom) {
        animPPT = new AnimPPTManager(this);
        animPPT.attachRoom(pbRoom);
        animPPT.setOnViewTapListener(onViewTapListener);
        animPPT.setOnDoubleTapListener(onDoubleTapListener);
        animPPT.setDocList(mDocList);
    }

    private void initDocList(List<DocListViewModel.DocInfo> docList) {
        this.mDocList = docList;
        attachPPT();
    }

    private void initSmallCourseBlackboardView(PBRoom pbRoom) {
        blackImageWindow = new SmallCourseBlackboard(context);
        blackImageWindow.attachRoom(pbRoom);
        blackImageWindow.setDocList(mDocList);
        // -1 is MATCH_PARENT; onMeasure then narrows the view to 16:9.
        addView(blackImageWindow.getView(), -1, -1);
    }

    private void initStaticPPTView(PBRoom pbRoom) {
        staticPPT = new WhiteboardView(context);
        staticPPT.attachPBRoom(pbRoom);
        addView(staticPPT, -1, -1);

        staticPPT.setOnViewTapListener(onViewTapListener);
        staticPPT.setOnDoubleTapListener(onDoubleTapListener);
        staticPPT.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        staticPPT.setDocList(mDocList);
    }

    /**
     * H5 documents force the animated view whatever the SDK flag, API level or enable flag.
     * Otherwise the SDK flag must be off, the API level must be at least 21, the feature must be
     * enabled and a pptUrl must exist.
     */
    private boolean isAnimPPT() {
        if (didRoomContainsH5PPT()) {
            return true;//H5PPT兼容全版本
        }
        if (BJYPlayerSDK.DISABLE_ANIM_PPT || Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return isAnimPPTEnable && didRoomContainsAnimPPT();
    }

    private void recoverSkippedPageChange() {
        if (skippedChangeModel != null) {
            updatePage(skippedChangeModel, false);
            // Cleared after the replay, so one deferred page is replayed at most once.
            skippedChangeModel = null;
        }
    }

    private void requestAllShapes(LPAnimChangeModel pageChangeModel) {
        // The page size is in dp and is converted to pixels before the shape view uses it.
        int width = DisplayUtils.dip2px(context, pageChangeModel.width);
        int height = DisplayUtils.dip2px(context, pageChangeModel.height);
        animPPT.getShapeView().setCurrentWidth(width);
        animPPT.getShapeView().setCurrentHeight(height);
        animPPT.getShapeView().setIdentity(pageChangeModel);
        animPPT.getShapeView().requestPageAllShapes(pageChangeModel);
        animPPT.getShapeView().resetDisplayRec(
                width, height);
    }

    private void setBlackImageWindowVisibility(int visibility) {
        if (blackImageWindow == null) {
            return;
        }
        blackImageWindow.getView().setVisibility(visibility);
        if (isAnimPPT()) {
            if (this.animPPT != null) {
                // The blackboard and the active PPT view are shown in turn; INVISIBLE keeps the
                // hidden view's layout space.
                animPPT.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            if (this.staticPPT != null) {
                staticPPT.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void updatePage(LPAnimChangeModel pageChangeModel, boolean withAnim) {
        setBlackImageWindowVisibility(View.INVISIBLE);
        // Stored before any branch, so even a deferred page is the one attachPPT replays.
        lastPageChangeModel = pageChangeModel;
        // docId "0" counts as a blackboard page only in small-course signal playback with an
        // existing blackboard; otherwise it falls through to the PPT view.
        if ("0".equals(pageChangeModel.docId) && pbRoom.isSmallCourseSignalPlayback() && blackImageWindow != null) {
            setBlackImageWindowVisibility(VISIBLE);
            blackImageWindow.getWhiteboardView().updatePage(pageChangeModel.absoluteIndex, withAnim);
            return;
        }
        if (isAnimPPT()) {
            if (!isLoadFinish) {
                skippedChangeModel = pageChangeModel;
                return;
            }
            animPPT.updatePage(pageChangeModel);
        } else {
            int condition = pageChangeModel.absoluteIndex;
            // Example: with 10 pages, index 10 is deferred and logged; with an empty list it is
            // deferred without logging, because the list has not arrived yet.
            if (condition >= mDocList.size()) {
                skippedChangeModel = pageChangeModel;
                if (!mDocList.isEmpty()) {
                    LogReporter.getInstance().logError("PPTView updatePage 下标越界 index=" + condition + ", mDocList.size()=" + mDocList.size());
                }
                return;
            }
            staticPPT.updatePage(condition, withAnim);
        }
    }

    /**
     * Each call adds three more subscriptions, all delivered on the main thread;
     * distinctUntilChanged skips repeated equal scroll values.
     */
    public void attachRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
        compositeDisposable.add(pbRoom.getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initDocList));

        compositeDisposable.add(pbRoom.getDocListVM().getObservableOfDocPageIndex()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocPageIndex));

        compositeDisposable.add(pbRoom.getDocListVM().getObservableOfDocUpdate()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateScrollTop));
    }

    public void destroy() {
        onPPTErrorListener = null;
        destroyView();
        // After dispose, anything added to a CompositeDisposable is disposed at once, so
        // attachRoom cannot resubscribe after this.
        compositeDisposable.dispose();
    }

    @Override
    public void onAnimPageChangeFinish(LPAnimChangeModel newPageChangeModel) {
        lpAnimChangeModel = newPageChangeModel;
        // Step changes within a page keep their shapes; only a real page change reloads them.
        if (!newPageChangeModel.isStepChange) {
            requestAllShapes(newPageChangeModel);
        }
        recoverSkippedPageChange();
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadFinish();
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean isStep) {
        if (!isStep) {
            // Shapes are cleared at the start of a page change and reloaded when
            // onAnimPageChangeFinish reports a non-step change.
            clearShape();
        }
    }

    @Override
    public void onAnimPageLoadError(int errorCode, String errorMessage) {
        if (errorCode != ANIMPPT_LOAD_TIMEOUT_ERROR) {
            // Through setAnimPPTEnable this rebuilds the view as static, unless the room has H5
            // documents.
            setAnimPPTEnable(false);
        }
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadError(errorCode, errorMessage);
        }
        BJLog.w(TAG, "onError:" + errorMessage + "   errorCode:" + errorCode);
    }

    @Override
    public void onAnimMaxPageChanged(int maxPageIndex, boolean isNext, boolean isFirst) {
    }

    @Override
    public void onAnimPageLoadStart() {
        if (onPPTErrorListener != null) {
            onPPTErrorListener.onAnimPPTLoadStart();
        }
    }

    @Override
    public void onAnimPageSize(int width, int height) {
        // Non-positive sizes are ignored, so the shapes keep their previous bounds.
        if (width > 0 && height > 0) {
            lpAnimChangeModel.width = width;
            lpAnimChangeModel.height = height;
            clearShape();
            requestAllShapes(lpAnimChangeModel);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (blackImageWindow != null) {
            // The blackboard size may have changed, so the stored scroll fraction is applied
            // again.
            blackImageWindow.scrollToFraction(currentScrollTop);
        }
    }

    @Override
    public void onLoadFinish() {
        isLoadFinish = true;
        // Replays the page deferred while the animated PPT was loading.
        recoverSkippedPageChange();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (blackImageWindow != null) {
            // fit a 16:9 blackboard into the measured area
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Example: in 800x600, 600*16/9 = 1066 exceeds 800, so the size becomes 800x450; in
            // 1080x600 it stays 1066x600. The content height is that height times the room's
            // blackboard page count.
            int tmp = heightSize * 16 / 9;
            if (widthSize < tmp) {
                tmp = widthSize;
                heightSize = tmp * 9 / 16;
            }
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) blackImageWindow.getView().getLayoutParams();
            layoutParams.width = tmp;
            layoutParams.height = heightSize;
            layoutParams.addRule(CENTER_IN_PARENT);
            blackImageWindow.getView().setLayoutParams(layoutParams);
            blackImageWindow.setSize(tmp, heightSize * pbRoom.getSmallCourseBlackboardPage());
        }
    }

    /**
     * Does the same as destroy.
     */
    public void release() {
        onPPTErrorListener = null;
        destroyView();
        compositeDisposable.dispose();
    }

    /**
     * Ignored when H5 documents exist, since they always use the animated view; otherwise the
     * views are rebuilt, which needs pbRoom.
     */
    public void setAnimPPTEnable(boolean animPPTEnable) {
        if (didRoomContainsH5PPT()) {
            return;
        }
        isAnimPPTEnable = animPPTEnable;
        attachPPT();
    }

    public void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        // Stored so later static views get it; the animated view is not affected.
        this.isDoubleTapScaleEnable = doubleTapScaleEnable;
        if (staticPPT != null) {
            staticPPT.setDoubleTapScaleEnable(doubleTapScaleEnable);
        }
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        // Stored so rebuilt views get it; only the current kind of view is updated now.
        this.onDoubleTapListener = listener;
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setOnDoubleTapListener(listener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnDoubleTapListener(listener);
            }
        }
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        // Stored so rebuilt views get it; only the current kind of view is updated now.
        this.onViewTapListener = listener;

        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.setOnViewTapListener(onViewTapListener);
            }
        } else {
            if (staticPPT != null) {
                staticPPT.setOnViewTapListener(onViewTapListener);
            }
        }
    }

    public void setPPTErrorListener(OnPPTErrorListener listener) {
        onPPTErrorListener = listener;
    }

    public void sizeChange() {
        // Only the animated view reacts to size changes here.
        if (isAnimPPT()) {
            if (animPPT != null) {
                animPPT.onSizeChange();
            }
        }
    }
}
