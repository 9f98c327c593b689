/*
 * Turns the room's documents into a pager of page views and keeps the two in step. attachLiveRoom
 * must come first, because it creates the adapter and both view models that almost every other
 * method uses. After that, the PPT view model calls back with the document list, the max pages and
 * page changes, and each call moves currentPageIndex and the pager together. The page views call
 * back with flings and drawn shapes. Shapes are wrapped with the current user's id, role and
 * number and passed on to the shape view model. destroy tears this down in reverse order.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.livecore.PPTPagerAdapter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's documents, one page at a time: a pager of whiteboard pages (PPTPagerAdapter) over the
 * room's document list, following the room's page changes (through the PPT view model) and
 * sending the shapes drawn on its pages (through the shape view model), whose receiver is its
 * shape dispatcher. A fling on a page turns it: for the teacher, the assistant or a student with
 * PPT auth the room's page changes; another student browses locally up to the room's max page
 * while switching isn't forbidden. Pages are shown as static pictures: the animated PPT view is not
 * part of this view, so it can't be switched on. The page's remark shows under it when remarks are
 * on.
 */
public class PPTView extends FrameLayout implements PPTVM.LPPPTFragmentInterface,
        WhiteboardView.LPShapeSendListener, WhiteboardView.OnPageSelectedListener,
        WhiteboardView.OnWindowSizeListener {

    private final ViewPager viewPager;
    private final TextView remarkView;
    private LiveRoom liveRoom;
    private ShapeDispatcher shapeDispatcher;
    private ShapeVM shapeVM;
    private PPTVM pptVM;
    private PPTPagerAdapter pagerAdapter;
    /**
     * This is the same list instance that initDocList hands to the adapter, so currentPageIndex
     * and the adapter's positions both index into it.
     */
    private List<LPDocListViewModel.DocModel> docList = new ArrayList<>();
    /**
     * This is an index into docList, and it can point past the end while the list is empty or has
     * just shrunk, so readers check it against the size.
     */
    private int currentPageIndex;
    /**
     * maxPage and pcMaxPage together limit how far a student without auth can browse locally, and
     * the larger of the two wins.
     */
    private int maxPage;
    private int pcMaxPage;
    private int pptBgColor = Color.WHITE;
    private boolean remarksEnable;
    /**
     * The show way and the double-tap listener are held here so they can be handed to an adapter
     * that is created later, in attachLiveRoom.
     */
    private LPConstants.LPPPTShowWay pptShowWay = LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN;
    private OnDoubleTapListener onDoubleTapListener;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new PageViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        remarkView = new TextView(context);
        remarkView.setBackgroundColor(0xCC000000);
        remarkView.setTextColor(Color.WHITE);
        remarkView.setVisibility(GONE);
        addView(remarkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundColor(pptBgColor);
    }

    /** The pager's pages are turned by the pages' flings (and the room), not by its own swipes. */
    private static class PageViewPager extends ViewPager {
        PageViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false from both touch methods means the pager never takes a touch, so the
            // touches reach the page views and a swipe can't move the pager.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Shows the room's documents: the shape view model takes this view's shape dispatcher as a
     * receiver, and the PPT view model sends this view the document list and page changes.
     */
    public void attachLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        // The dispatcher has to exist before the shape view model is made, because it is
        // registered with it as the receiver of room shapes.
        shapeDispatcher = new ShapeDispatcher();
        shapeVM = liveRoom.newShapeVM(shapeDispatcher);
        pagerAdapter = new PPTPagerAdapter(this);
        pagerAdapter.setPPTShowWay(pptShowWay);
        pagerAdapter.setOnDoubleTapListener(onDoubleTapListener);
        // The adapter is set before the PPT view model starts, because that model's callbacks
        // (initDocList, updatePage) use pagerAdapter straight away.
        viewPager.setAdapter(pagerAdapter);
        // The cast means attachLiveRoom only accepts a LiveRoomImpl; any other LiveRoom throws
        // ClassCastException here.
        pptVM = ((LiveRoomImpl) liveRoom).createPPTVM(this);
        pptVM.start();
    }

    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    public DocListVM getDocListVM() {
        return liveRoom == null ? null : liveRoom.getDocListVM();
    }

    public ShapeDispatcher getShapeDispatcher() {
        return shapeDispatcher;
    }

    public ShapeVM getShapeVM() {
        return shapeVM;
    }

    public int getPPTBgColor() {
        return pptBgColor;
    }

    public void setPPTBackgroundColor(int color) {
        pptBgColor = color;
        setBackgroundColor(color);
    }

    /** Whether this user turns the room's pages: the teacher, the assistant or a student given PPT auth. */
    public boolean getPPTAuth() {
        // This is false before attachLiveRoom, so a view without a room never sends page changes.
        return liveRoom != null && liveRoom.getDocListVM().isEnableChangePPTPage();
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        // A listener set before attach is kept and passed on in attachLiveRoom instead.
        if (pagerAdapter != null) {
            pagerAdapter.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    // ---- pages ----

    public List<LPDocListViewModel.DocModel> getDocList() {
        return docList;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /** The page at index (of the document list) is shown; shapes and text go to it. */
    private void showPage(int index, boolean animation) {
        // An empty list still lets index 0 through, so the pager and the remark are reset instead
        // of keeping stale state.
        if (index < 0 || (index >= docList.size() && !docList.isEmpty())) {
            return;
        }
        currentPageIndex = index;
        // The adapter is told the current position before the pager moves, and the remark is
        // refreshed last because it reads currentPageIndex.
        pagerAdapter.setCurrentPosition(index);
        viewPager.setCurrentItem(index, animation);
        updateRemark();
    }

    @Override
    public void onPageSelected(int position, String docId) {
        if (position < 0 || position >= docList.size()) {
            return;
        }
        // A user with auth moves the room by sending the doc's own id and page index, not the
        // pager position. A student without auth only moves locally. For example, with maxPage 3
        // and pcMaxPage 5 the student can reach position 5, unless switching is forbidden.
        if (getPPTAuth()) {
            LPDocListViewModel.DocModel doc = docList.get(position);
            showPage(position, true);
            pptVM.changePage(doc.docId, doc.index);
        } else if (position <= Math.max(maxPage, pcMaxPage) && !pptVM.getForbidStudentSwitchPPTState()) {
            showPage(position, true);
        }
    }

    @Override
    public void initDocList(List<LPDocListViewModel.DocModel> docModels) {
        // A null list becomes an empty one, and a non-null list is kept by reference rather than
        // copied.
        docList = docModels == null ? new ArrayList<>() : docModels;
        pagerAdapter.setDocList(docList);
        // This keeps the current page where it can and clamps it to the last page. With 5 docs and
        // currentPageIndex 7 it shows index 4, and an empty list gives index 0.
        showPage(Math.min(currentPageIndex, Math.max(0, docList.size() - 1)), false);
    }

    @Override
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    @Override
    public void setPCMaxPage(int maxPage) {
        this.pcMaxPage = maxPage;
    }

    @Override
    public void updatePage(int page, boolean animation, boolean isAllowDrag) {
        // isAllowDrag decides whether flings on the pages can turn them, before the page itself is
        // shown.
        pagerAdapter.setFlipEnable(isAllowDrag);
        showPage(page, animation);
    }

    @Override
    public void updatePCPage(LPResRoomPageChangeModel pageModel, boolean isSyncCurrentDoc) {
        // A room page change is ignored unless it is for the current doc sync.
        if (!isSyncCurrentDoc || pageModel == null) {
            return;
        }
        for (int i = 0; i < docList.size(); i++) {
            LPDocListViewModel.DocModel doc = docList.get(i);
            // A doc with id "0" is matched by its pageId, and any other doc is matched by its
            // index against the model's page. If nothing matches, the shown page stays as it is.
            if (TextUtils.equals(doc.docId, pageModel.docId)
                    && ("0".equals(doc.docId) ? doc.pageId == pageModel.pageId : doc.index == pageModel.page)) {
                showPage(i, false);
                return;
            }
        }
    }

    /** Reloads the pages' pictures. */
    public void updateStaticPPT() {
        if (pagerAdapter != null) {
            // The adapter gets a new list holding the same docs, and the current page is then
            // shown again without animation.
            pagerAdapter.setDocList(new ArrayList<>(docList));
            showPage(currentPageIndex, false);
        }
    }

    public void invalidateCurrentPage() {
        if (pagerAdapter != null) {
            pagerAdapter.invalidateCurrentPage();
        }
    }

    @Override
    public void onWindowSizeChange(int width, int height) {
        invalidateCurrentPage();
    }

    /** The page shown, as the laser layer places pointers on it: its doc and page, and where it is on screen. */
    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo info) {
        // The pager holds several page views at once. The shown one is the child whose tag equals
        // currentPageIndex, and if no child matches, info is left unchanged.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof WhiteboardView && Integer.valueOf(currentPageIndex).equals(child.getTag())) {
                WhiteboardView page = (WhiteboardView) child;
                RectF rect = page.getPageRect();
                int[] at = new int[2];
                page.getLocationOnScreen(at);
                info.docId = page.getDocId();
                info.page = page.getPageNumber();
                // The screen position is the view's origin on screen plus the page rect's offset
                // inside the view. For example, a view at (0, 100) with a rect starting at (20,
                // 30) gives left 20 and top 130.
                info.left = at[0] + rect.left;
                info.top = at[1] + rect.top;
                info.width = rect.width();
                info.height = rect.height();
                return;
            }
        }
    }

    // ---- documents ----

    public boolean isHavePPT() {
        for (LPDocListViewModel.DocModel doc : docList) {
            // Any doc whose id is not "0" counts as a PPT.
            if (!"0".equals(doc.docId)) {
                return true;
            }
        }
        return false;
    }

    public boolean didRoomContainsAnimPPT() {
        for (LPDocListViewModel.DocModel doc : docList) {
            if (!TextUtils.isEmpty(doc.pptUrl)) {
                return true;
            }
        }
        return false;
    }

    public boolean didRoomContainsH5PPT() {
        for (LPDocListViewModel.DocModel doc : docList) {
            if (doc.isH5Doc) {
                return true;
            }
        }
        return false;
    }

    /** Always false: pages are shown as static pictures. */
    public boolean isAnimPPTEnable() {
        return false;
    }

    /** Static pages can be chosen (true); the animated view isn't part of this view (false). */
    public boolean setAnimPPTEnable(boolean enable) {
        // This returns true only when asked to turn animation off.
        return !enable;
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        return pptShowWay;
    }

    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        pptShowWay = showWay;
        if (pagerAdapter != null) {
            pagerAdapter.setPPTShowWay(showWay);
        }
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    public void setRemarksEnable(boolean remarksEnable) {
        this.remarksEnable = remarksEnable;
        updateRemark();
    }

    private void updateRemark() {
        // There is no remark when currentPageIndex is past the end of the list, so the view is
        // hidden.
        String remark = currentPageIndex < docList.size() ? docList.get(currentPageIndex).remarkInfo : null;
        remarkView.setText(remark);
        remarkView.setVisibility(remarksEnable && !TextUtils.isEmpty(remark) ? VISIBLE : GONE);
    }

    // ---- drawing ----

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        pagerAdapter.setPPTEditMode(mode);
    }

    /** Erases the shown page's shapes (a student spares the teacher's unless allowed) for everyone. */
    public void eraseShapes() {
        if (currentPageIndex >= docList.size()) {
            return;
        }
        LPDocListViewModel.DocModel doc = docList.get(currentPageIndex);
        // The page key follows the same rule as updatePCPage: pageId for doc "0" and index for
        // other docs.
        pagerAdapter.eraseShape(doc.docId, "0".equals(doc.docId) ? doc.pageId : doc.index);
    }

    /**
     * The shape is converted against the page view's size and offsets, then stamped with the
     * current user's role and number and the dash type. It needs an attached room, because the
     * current user comes from liveRoom.
     */
    private LPShapeModel toModel(Shape shape, LPWhiteboardViewInfo info, int encodeType) {
        LPShapeModel model = LPShapeConverter.getModelFromShape(shape, info.viewWidth, info.viewHeight,
                info.offsetWidth, info.offsetHeight, encodeType);
        model.userRole = liveRoom.getCurrentUser().getType();
        model.userNumber = liveRoom.getCurrentUser().getNumber();
        model.dashType = info.dashType;
        return model;
    }

    private LPResRoomShapeSingleModel singleModel(Shape shape, LPWhiteboardViewInfo info, int encodeType) {
        LPResRoomShapeSingleModel model = new LPResRoomShapeSingleModel();
        model.userId = liveRoom.getCurrentUser().getUserId();
        model.docId = info.docId;
        model.page = info.page;
        model.shape = toModel(shape, info, encodeType);
        return model;
    }

    @Override
    public void sendShape(Shape shape, LPWhiteboardViewInfo info) {
        // Doodles are encoded with type 0 and all other shapes with type 1. hasAppend is passed on
        // with the add request.
        shapeVM.requestShapeAdd(singleModel(shape, info, shape instanceof DoodleShape ? 0 : 1), info.hasAppend);
    }

    @Override
    public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo info, int index) {
        // Appended parts are always encoded with type 0. Their index and end flag are set after
        // conversion, so they overwrite whatever the converter filled in.
        LPResRoomShapeSingleModel model = singleModel(shape, info, 0);
        model.shape.index = index;
        model.shape.isEnd = info.isEnd;
        shapeVM.requestShapeAppend(model);
    }

    @Override
    public void shapeUpdate(List<Shape> shapeList, LPWhiteboardViewInfo info) {
        LPResRoomShapeMultipleModel model = new LPResRoomShapeMultipleModel();
        model.userId = liveRoom.getCurrentUser().getUserId();
        model.docId = info.docId;
        model.page = info.page;
        model.shapeList = new ArrayList<>();
        for (Shape shape : shapeList) {
            model.shapeList.add(toModel(shape, info, shape instanceof DoodleShape ? 0 : 1));
        }
        shapeVM.requestShapeUpdate(model);
    }

    @Override
    public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo info) {
        // A laser update is always encoded with type 1.
        shapeVM.requestShapeLaserUpdate(singleModel(shape, info, 1));
    }

    @Override
    public boolean eraseShape(Shape shape, String shapeId, int page) {
        if (currentPageIndex >= docList.size()) {
            return false;
        }
        // The doc id comes from the current page, and the page number and shape id come from the
        // caller, while shape itself goes unused. The method returns false only when there is no
        // current doc.
        shapeVM.eraseShape(new LPResRoomShapeDelModel(docList.get(currentPageIndex).docId, page, shapeId));
        return true;
    }

    public void destroy() {
        // Every step is null-checked, so calling destroy before attachLiveRoom only removes the
        // child views. The receiver is taken off the shape view model before the dispatcher is
        // destroyed, and removeShapeReceiver is only reachable on LPShapeViewModel.
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        if (pptVM != null) {
            pptVM.destroy();
        }
        if (shapeVM instanceof LPShapeViewModel) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(shapeDispatcher);
        }
        if (shapeDispatcher != null) {
            shapeDispatcher.onDestroy();
        }
        removeAllViews();
    }
}
