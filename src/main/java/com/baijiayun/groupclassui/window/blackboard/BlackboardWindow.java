/*
 * A window that holds the blackboard document. onCreateView builds a scroller, a frame inside it
 * made PAGES screens tall, a document view filling that frame, and a whiteboard helper over the
 * same document view. attach then connects the document view to the room, copies the paint's
 * current settings into its shape dispatcher, and registers for later paint changes, which the
 * listener methods pass on. Pen samples, erasing, page steps and fractional scrolling all act on
 * that one document view and scroller, so onCreateView must have run before any of them.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.window.ppt.DocPPTView;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseWindow;

import zxyb.XyDataPacket;

/**
 * The blackboard (document "0") behind the synced board's windows: its pages in a
 * {@link DocPPTView} inside a {@link BlackboardScrollView} that is {@link #PAGES} screens tall,
 * drawn on with the board's {@link ShapePaint}.
 */
public class BlackboardWindow extends BaseWindow implements ShapePaint.IShapePaintListener {

    /** How many screens tall the blackboard is. */
    public static final int PAGES = 3;
    private static final String BLACKBOARD_ID = "0";

    private BlackboardScrollView scrollView;
    private FrameLayout board;
    private DocPPTView pptView;
    private BlackboardWhiteboard whiteboard;
    private final LPMotionEvent penEvent = new LPMotionEvent();

    public BlackboardWindow(Context context) {
        super(context);
        setAllowTouch(false);
    }

    @Override
    public View onCreateView(Context context) {
        scrollView = new BlackboardScrollView(context);
        // The frame's height comes from the scroller's page count, not from stretching it to the
        // viewport.
        scrollView.setFillViewport(false);
        scrollView.setVerticalScrollBarEnabled(true);
        board = new FrameLayout(context);
        // WRAP_CONTENT is overridden at measure time: the scroller measures this frame at exactly
        // PAGES times its own height.
        scrollView.addView(board, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pptView = new DocPPTView(context, BLACKBOARD_ID);
        // Because it fills the frame, the document view spans all PAGES screens, so its pixel size
        // is that of the whole blackboard.
        board.addView(pptView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setPages(PAGES);
        whiteboard = new BlackboardWhiteboard(pptView);
        return scrollView;
    }

    /** Shows the room's blackboard and draws with the paint. */
    public void attach(LiveRoom liveRoom, ShapePaint shapePaint) {
        pptView.attachLiveRoom(liveRoom);
        pptView.setPPTBackgroundColor(0xFF2E4B3C);
        // The paint's current settings are copied once here; later changes arrive through the
        // listener methods, once the registration below is done.
        pptView.getShapeDispatcher().setPaintColor(shapePaint.getShapeColor());
        pptView.getShapeDispatcher().setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        pptView.getShapeDispatcher().setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        pptView.getShapeDispatcher().setPaintTextSize(shapePaint.getTextSize());
        pptView.getShapeDispatcher().setCustomShapeType(shapePaint.getShapeType());
        pptView.setPPTEditMode(shapePaint.getPPtEditMode());
        shapePaint.registerShapePaintListener(this);
    }

    public DocPPTView getPPTView() {
        return pptView;
    }

    public BlackboardWhiteboard getWhiteboardView() {
        return whiteboard;
    }

    public void setPPTEditMode(LPConstants.PPTEditMode mode) {
        pptView.setPPTEditMode(mode);
    }

    /** A smart-pen sample (tx, ty in the board container) drawn on the blackboard. */
    public void setOnTouchEvent(XyDataPacket packet) {
        LPDocListViewModel.DocModel page = currentPage();
        if (page == null) {
            return;
        }
        // A copy is sent, so the caller's packet keeps its container coordinates.
        XyDataPacket local = new XyDataPacket();
        local.x = packet.x;
        local.y = packet.y;
        local.pressure = packet.pressure;
        local.penStatus = packet.penStatus;
        // Container coordinates become blackboard coordinates: subtract the scroller's offset in
        // the container, then add how far it is scrolled. Example: ty 200 with the scroller's top
        // at 100 and scrollY 600 gives 700.
        local.tx = packet.tx - scrollView.getLeft();
        local.ty = packet.ty - scrollView.getTop() + scrollView.getScrollY();
        // penEvent is one object reused for every sample and refilled each time.
        penEvent.setXyDataPacket(local);
        pptView.getShapeDispatcher().onZXYBMotionEvent(page.docId, page.pageId, penEvent);
    }

    private LPDocListViewModel.DocModel currentPage() {
        // Null when drawing is not set up or the document has no pages; callers then do nothing.
        if (pptView.getShapeDispatcher() == null || pptView.getDocList().isEmpty()) {
            return null;
        }
        // The current index is clamped to the last page, so index 4 with 3 pages gives page 2.
        return pptView.getDocList().get(Math.min(pptView.getCurrentPageIndex(), pptView.getDocList().size() - 1));
    }

    /** Fetches the blackboard's shapes again (after a picture of the board was redrawn by id). */
    public void bdsRepaintShape(String id) {
        LPDocListViewModel.DocModel page = currentPage();
        if (page != null && pptView.getShapeVM() != null) {
            // All shapes of the current page are requested again from the room.
            pptView.getShapeVM().requestPageAllShape(page.docId, page.pageId);
        }
    }

    /** Takes a picture off the blackboard, for everyone. */
    public void eraseBitmapShape(String id) {
        LPDocListViewModel.DocModel page = currentPage();
        if (page != null && pptView.getShapeVM() != null) {
            // The local entry is dropped only after the erase is requested; with no page or no
            // view model, the whiteboard keeps it.
            pptView.getShapeVM().eraseShape(new LPResRoomShapeDelModel(page.docId, page.pageId, id));
            whiteboard.removeBitmapShape(id);
        }
    }

    /** Erases the shown page's shapes. */
    public void eraseShapes() {
        pptView.eraseShapes();
    }

    /** Erases every shape of the blackboard, for everyone. */
    public void eraseAll() {
        if (pptView.getShapeVM() == null) {
            return;
        }
        // One erase-all request goes out for each page in the document view's list, naming that
        // page's document and page id.
        for (LPDocListViewModel.DocModel page : pptView.getDocList()) {
            LPResRoomShapeDelModel model = new LPResRoomShapeDelModel();
            model.docId = page.docId;
            model.page = page.pageId;
            pptView.getShapeVM().eraseAllShape(model);
        }
    }

    /** One screen down the blackboard. */
    public void gotoNextPage() {
        // Each step is one scroller height; ScrollView stops at the top and bottom of the content.
        scrollView.smoothScrollBy(0, scrollView.getHeight());
    }

    public void gotoPrevPage() {
        scrollView.smoothScrollBy(0, -scrollView.getHeight());
    }

    /** Scrolls to scrollTop, a fraction of the whole blackboard's height. */
    public void scrollTo(float scrollTop) {
        // Posted so it runs later on the UI thread instead of inside the caller, when board may
        // not have its height yet; a height of 0 would scroll to 0. Example: 0.5 on an 1800 px
        // board scrolls to 900.
        scrollView.post(() -> scrollView.scrollTo(0, Math.round(scrollTop * board.getHeight())));
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode) {
        pptView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeColorChange(int color) {
        // Each paint callback checks the dispatcher first; a change that arrives while it is
        // missing is dropped.
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setPaintColor(color);
        }
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float size) {
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setShapeStrokeWidth(size);
        }
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float size) {
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setCustomShapeStrokeWidth(size);
        }
    }

    @Override
    public void onShapeTextSizeChange(int fontSize) {
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setPaintTextSize(fontSize);
        }
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType type) {
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setCustomShapeType(type);
        }
    }

    @Override
    public void onSendDrawTextConfirmed(String text, String shapeId) {
        if (pptView.getShapeDispatcher() != null) {
            // The text is sent for document "0", the blackboard.
            pptView.getShapeDispatcher().sendDrawTextConfirmed(BLACKBOARD_ID, text);
        }
    }

    /** Text goes to the blackboard only when no window lies over it (it is at the back). */
    @Override
    public boolean canBringToForeground() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The document view is released before the base window's own teardown.
        pptView.destroy();
        super.onDestroy();
    }
}
