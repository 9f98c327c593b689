/*
 * Shows one synced-board document in a draggable, scalable titled window and keeps the window's
 * place, size and max/full state in step with the router. initPPTView builds the page view once in
 * the constructor and seeds its drawing settings from the shared ShapePaint; the listener
 * callbacks then push every later tool change into it. The max/full overrides record this window
 * under the router's MaxScreenPPTWindow and FullScreenPPTWindow keys, and the reset overrides and
 * onDestroy clear those keys. The cache flags mark a borrowed max or full layout; keepLayout and
 * leaveCache save and restore the normal one around it. Pen samples are moved from container
 * coordinates into page coordinates before they reach the shape dispatcher.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.toolbox.browser.Tuple;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import zxyb.XyDataPacket;

/**
 * A document window of the synced board: the pages of one document (its id, or "id_preview" for
 * the teacher's local preview of it) in a {@link PPTView}, drawn on with the board's
 * {@link ShapePaint}. Its place, size and max/full state come from the room's doc view updates
 * (the container moves it); the user's moves, scales and the title bar's buttons are published on
 * the router for the container to send. While another window is maximised or full screen the
 * container puts this one in the same state underneath ("cached"), so the tab bar can switch
 * between them.
 */
public class PPTWindow extends BaseTitledWindow implements ShapePaint.IShapePaintListener {

    /**
     * A window id ending in this marks the teacher's local preview; getRealDocId strips it and
     * isPreviewPPT tests for it.
     */
    private static final String PREVIEW_SUFFIX = "_preview";

    /**
     * The id given at construction, which also becomes the window id; it may carry the preview
     * suffix.
     */
    private final String docId;
    private final ShapePaint shapePaint;
    private final LPConstants.LPUserType userType;
    private DocPPTView pptView;
    private TextView loadingView;
    /**
     * Set while this window only takes on another window's max or full layout under it; the router
     * keys are not touched in that state.
     */
    private boolean cacheStateMax, cacheStateFull;
    private boolean pptAuth;
    /**
     * One event object reused for every pen sample, so each sample does not allocate a new one.
     */
    private final LPMotionEvent penEvent = new LPMotionEvent();

    public PPTWindow(Context context, String docId, ShapePaint shapePaint, LPConstants.LPUserType userType) {
        super(context);
        this.docId = docId;
        this.shapePaint = shapePaint;
        this.userType = userType;
        // The id must be set before initPPTView, since getRealDocId and isPreviewPPT fall back on
        // getId().
        setId(docId);
        initPPTView();
    }

    @Override
    public void onCreateTopView(Context context) {
        // The buttons are placed right to left by id: close at the right edge, sync-max left of
        // close, full-screen left of sync-max, so titleButton must give each its id before the
        // next LEFT_OF rule names it.
        rlTitleContainer.setBackgroundColor(0xFFEEEEEE);
        int size = DisplayUtils.dip2px(context, 24);
        ImageView close = titleButton(context, R.id.window_titled_close, android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(size, size);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlTitleContainer.addView(close, closeLp);
        ImageView max = titleButton(context, R.id.window_titled_max_in_sync_layer, android.R.drawable.ic_menu_crop);
        RelativeLayout.LayoutParams maxLp = new RelativeLayout.LayoutParams(size, size);
        maxLp.addRule(RelativeLayout.LEFT_OF, R.id.window_titled_close);
        rlTitleContainer.addView(max, maxLp);
        ImageView full = titleButton(context, R.id.window_titled_max_in_full_layer, android.R.drawable.ic_menu_zoom);
        RelativeLayout.LayoutParams fullLp = new RelativeLayout.LayoutParams(size, size);
        fullLp.addRule(RelativeLayout.LEFT_OF, R.id.window_titled_max_in_sync_layer);
        rlTitleContainer.addView(full, fullLp);
        TextView title = new TextView(context);
        title.setTextColor(Color.DKGRAY);
        title.setSingleLine();
        title.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        titleLp.leftMargin = DisplayUtils.dip2px(context, 8);
        rlTitleContainer.addView(title, titleLp);
    }

    private ImageView titleButton(Context context, int id, int icon) {
        ImageView button = new ImageView(context);
        button.setId(id);
        button.setImageResource(icon);
        return button;
    }

    @Override
    public void onCreateContentView(Context context) {
    }

    @Override
    public void onCreateFooterView(Context context) {
    }

    @Override
    public void initTopTitleView() {
        super.initTopTitleView();
        // The full-screen button is looked up by the id onCreateTopView gave it.
        ivMaxFull = (ImageView) dragScaleRelativeLayout.findViewById(R.id.window_titled_max_in_full_layer);
        // Only those who may arrange the board (teacher, assistant) close, maximise and move it.
        boolean admin = isAdmin();
        ivClose.setVisibility(admin ? View.VISIBLE : View.GONE);
        ivMaxSync.setVisibility(admin ? View.VISIBLE : View.GONE);
        ivMaxFull.setVisibility(admin ? View.VISIBLE : View.GONE);
        setAllowTouch(admin);
        setCanScale(admin);
        // Closing is only published on the router as (window id, true); the container does the
        // actual removal.
        ivClose.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple(getId(), true)));
        ivMaxFull.setOnClickListener(v -> {
            // A click is the user's own action, not an order from the room, so the change is
            // reported onward.
            isReceiveOrder = false;
            if (isMaxInFull) {
                resetInFull();
            } else {
                maxInFull();
            }
        });
    }

    /** The document's pages; the view is made after the window (its id is not known before). */
    private void initPPTView() {
        // The page view is given the document id without the preview suffix, so a preview loads
        // the same pages as the real window.
        pptView = new DocPPTView(context, getRealDocId());
        rlContentContainer.addView(pptView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new TextView(context);
        loadingView.setText(R.string.bjy_group_ppt_loading);
        loadingView.setGravity(Gravity.CENTER);
        // The loading note stays hidden until showRefreshLoading shows it.
        loadingView.setVisibility(View.GONE);
        rlContentContainer.addView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hideContentMask();
        // With no router or room yet, the page view is left unattached and untitled; the
        // ShapePaint listener is still registered below.
        if (iRouter != null && iRouter.getLiveRoom() != null) {
            pptView.attachLiveRoom(iRouter.getLiveRoom());
            // Seeds the dispatcher with the current pen settings, so a new window draws like the
            // others; later changes arrive through the IShapePaintListener callbacks.
            pptView.getShapeDispatcher().setPaintColor(shapePaint.getShapeColor());
            pptView.getShapeDispatcher().setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
            pptView.getShapeDispatcher().setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
            pptView.getShapeDispatcher().setPaintTextSize(shapePaint.getTextSize());
            pptView.getShapeDispatcher().setCustomShapeType(shapePaint.getShapeType());
            pptView.setPPTEditMode(shapePaint.getPPtEditMode());
            title(titleOf(iRouter.getLiveRoom().getDocListVM().getDocList()));
        }
        // onDestroy unregisters this, so the shared ShapePaint does not keep calling a destroyed
        // window.
        shapePaint.registerShapePaintListener(this);
        setOnWindowRepositionListener(new OnWindowRepositionListener() {
            @Override
            public void OnWindowScale(int width, int height) {
                // Only admins' non-preview windows publish a scale or move, as ("scale" or "move",
                // real doc id, two ints); a preview's layout stays local.
                if (!isPreviewPPT() && isAdmin()) {
                    iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple("scale", getRealDocId(), width, height));
                }
            }

            @Override
            public void onWindowMove(int x, int y) {
                if (!isPreviewPPT() && isAdmin()) {
                    iRouter.getSubjectByKey(EventKey.RepositionPPTWindow).onNext(new Tuple("move", getRealDocId(), x, y));
                }
            }
        });
    }

    /**
     * Takes the first document in the list whose id matches and whose name is not empty; failing
     * that, "0" (the whiteboard) gets the whiteboard string and any other id is shown raw.
     */
    private String titleOf(List<LPDocListViewModel.DocModel> docs) {
        if (docs != null) {
            for (LPDocListViewModel.DocModel doc : docs) {
                if (TextUtils.equals(doc.docId, getRealDocId()) && !TextUtils.isEmpty(doc.name)) {
                    return doc.name;
                }
            }
        }
        return "0".equals(getRealDocId()) ? getString(R.string.bjy_group_ppt_whiteboard) : getRealDocId();
    }

    /** The window's title as shown. */
    public CharSequence tvTitle() {
        return tvTitle == null ? null : tvTitle.getText();
    }

    public PPTView getPPTView() {
        return pptView;
    }

    /** The document's id (a preview window's id without its suffix). */
    public String getRealDocId() {
        // docId is final and set in the constructor; getId() is used only when it is null.
        // Example: "123_preview" gives "123", and "123" stays "123".
        String id = docId != null ? docId : getId();
        return id != null && id.endsWith(PREVIEW_SUFFIX) ? id.substring(0, id.length() - PREVIEW_SUFFIX.length()) : id;
    }

    /** The digits of the document's id as a number (documents are ordered by it), 0 without any. */
    public long getRealDocIdWithNum() {
        // All non-digits are dropped and at most 18 digits are kept, which always fits a long.
        // Example: "doc_12a34" gives "1234" and then 1234; "abc" gives 0.
        String digits = getRealDocId() == null ? "" : getRealDocId().replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isPreviewPPT() {
        return getId() != null && getId().endsWith(PREVIEW_SUFFIX);
    }

    /** The tab bar's choice: the other window takes this one's max or full place and comes on top. */
    public void switchTab(PPTWindow target) {
        // Switching to itself or to nothing does nothing.
        if (target == null || target == this) {
            return;
        }
        if (isMaxInFull) {
            // The target takes over only the max or full state this window has. When either window
            // is a preview the move counts as received, so nothing is reported to the room.
            target.maxInFull(isPreviewPPT() || target.isPreviewPPT());
        } else if (isMaxInSync) {
            target.maxInSync(isPreviewPPT() || target.isPreviewPPT());
        }
        target.bringToForeground();
        // The local bring-to-front event is always published; bringToForeground publishes the room
        // event only for admins' non-preview windows.
        iRouter.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).onNext(target.getId());
    }

    /** Whether a point of the container (the window's parent) lies on this window. */
    public boolean contains(float x, float y) {
        // A detached or hidden window contains nothing. Left and top edges count as inside, right
        // and bottom do not, so two touching windows never both claim a point.
        return view.getParent() != null && view.getVisibility() == View.VISIBLE
                && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    /** A smart-pen sample (tx, ty in the container) drawn on the shown page. */
    public void setOnTouchEvent(XyDataPacket packet) {
        // With no dispatcher yet or no pages loaded, the sample is dropped.
        if (pptView.getShapeDispatcher() == null || pptView.getDocList().isEmpty()) {
            return;
        }
        int[] offset = contentOffset();
        // The sample is copied before its tx/ty are shifted, so the caller's packet is left
        // unchanged.
        XyDataPacket local = new XyDataPacket();
        local.x = packet.x;
        local.y = packet.y;
        local.pressure = packet.pressure;
        local.penStatus = packet.penStatus;
        // Example: with the page view's origin at (130, 80) in the container, a sample at (200,
        // 150) becomes (70, 70) on the page.
        local.tx = packet.tx - offset[0];
        local.ty = packet.ty - offset[1];
        penEvent.setXyDataPacket(local);
        // The page index is clamped to the last page. The whiteboard ("0") is addressed by page id
        // and other documents by page index.
        LPDocListViewModel.DocModel page = pptView.getDocList().get(Math.min(pptView.getCurrentPageIndex(), pptView.getDocList().size() - 1));
        pptView.getShapeDispatcher().onZXYBMotionEvent(page.docId, "0".equals(page.docId) ? page.pageId : page.index, penEvent);
    }

    private int[] contentOffset() {
        // Starts from the window's own place in the container, then adds each ancestor's offset
        // from the page view up to the window's root view; the result is the page view's top-left
        // corner in container coordinates.
        int x = view.getLeft();
        int y = view.getTop();
        View v = pptView;
        while (v != null && v != view) {
            x += v.getLeft();
            y += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new int[]{x, y};
    }

    public void gotoNextPage() {
        pptView.onPageSelected(pptView.getCurrentPageIndex() + 1, getRealDocId());
    }

    public void gotoPrevPage() {
        pptView.onPageSelected(pptView.getCurrentPageIndex() - 1, getRealDocId());
    }

    public void hideTitle() {
        rlTitleContainer.setVisibility(View.GONE);
    }

    public void showTitle() {
        rlTitleContainer.setVisibility(View.VISIBLE);
    }

    public void hideTitleFooter() {
        rlTitleContainer.setVisibility(View.GONE);
        rlFooterContainer.setVisibility(View.GONE);
    }

    public void showTitleFooter() {
        rlTitleContainer.setVisibility(View.VISIBLE);
        rlFooterContainer.setVisibility(View.VISIBLE);
    }

    /** Drawing and page turning follow the user's PPT permission. */
    public void setPPTAuthView(boolean pptAuth) {
        this.pptAuth = pptAuth;
        // Before the page view has a dispatcher, the flag is only kept in the field.
        if (pptView.getShapeDispatcher() != null) {
            pptView.getShapeDispatcher().setPPTAuth(pptAuth);
            // Drawing follows the permission alone, but a teacher may always turn pages.
            pptView.getShapeDispatcher().changePPTFlipEnable(pptAuth || userType == LPConstants.LPUserType.Teacher);
        }
    }

    /** The pages are being fetched again: a loading note over them until they are reloaded. */
    public void showRefreshLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The posted task hides the note after 500 ms, whether or not the reload is done by then.
        pptView.updateStaticPPT();
        loadingView.postDelayed(() -> loadingView.setVisibility(View.GONE), 500);
    }

    public boolean isCacheStateMax() {
        return cacheStateMax;
    }

    public boolean isCacheStateFull() {
        return cacheStateFull;
    }

    /** Maximised under the maximised window, without telling anyone (the tab bar switches to it). */
    public void maxInSyncCache(boolean cache) {
        // The first call saves the normal layout before filling the parent. A second call, or
        // false, does nothing, so the saved layout is not overwritten by the full-size one.
        if (cache && !cacheStateMax) {
            keepLayout();
            cacheStateMax = true;
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            hideTitle();
        }
    }

    /** Full screen under the full-screen window, without telling anyone. */
    public void maxInFullCache(boolean cache) {
        if (cache && !cacheStateFull) {
            keepLayout();
            cacheStateFull = true;
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            hideTitle();
        }
    }

    private void keepLayout() {
        // Saves the layout only from the normal state, because in a max, full or cached state the
        // current params are the full-size ones.
        if (!isMaxInSync && !isMaxInFull && !cacheStateMax && !cacheStateFull && view.getLayoutParams() != null) {
            setWindowLayoutParams(view.getLayoutParams());
        }
    }

    private void leaveCache() {
        cacheStateMax = false;
        cacheStateFull = false;
        if (getLastLayoutParams() != null) {
            // Without saved params the window keeps its current size; the title comes back in
            // either case.
            view.setLayoutParams(getLastLayoutParams());
        }
        showTitle();
    }

    /** receiveOrder: the change came from the room (the container sends nothing back). */
    public void maxInSync(boolean receiveOrder) {
        // The flag is set before the change, so the base class and container can read it while it
        // runs.
        setReceiveOrder(receiveOrder);
        maxInSync();
    }

    public void maxInFull(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        maxInFull();
    }

    public void resetInSync(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        resetInSync();
    }

    public void resetInFull(boolean receiveOrder) {
        setReceiveOrder(receiveOrder);
        resetInFull();
    }

    @Override
    public void maxInSync() {
        // Leaves a borrowed layout first, so the base class starts from the normal layout and not
        // from the cached full-size one.
        if (cacheStateMax || cacheStateFull) {
            leaveCache();
        }
        iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, this);
        super.maxInSync();
        hideTitle();
    }

    @Override
    public void maxInFull() {
        if (cacheStateMax || cacheStateFull) {
            leaveCache();
        }
        // A window in full screen is no longer the router's maximised window, so that key is
        // cleared only if it points here.
        if (iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        }
        iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, this);
        super.maxInFull();
        hideTitle();
    }

    @Override
    public void resetInSync() {
        // A cached window was never recorded on the router or in the base class, so leaving the
        // cache is the whole reset.
        if (cacheStateMax) {
            leaveCache();
            return;
        }
        if (iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        }
        super.resetInSync();
        showTitle();
    }

    @Override
    public void resetInFull() {
        if (cacheStateFull) {
            leaveCache();
            return;
        }
        if (iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, null);
        }
        super.resetInFull();
        showTitle();
    }

    @Override
    public void bringToForeground() {
        super.bringToForeground();
        // Raising a preview, or raising by a non-admin, stays local.
        if (!isPreviewPPT() && isAdmin()) {
            iRouter.getSubjectByKey(EventKey.PPTWindowBringToFront).onNext(getId());
        }
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode) {
        pptView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeColorChange(int color) {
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
            // The text goes to the real document id; the shape id is not used here.
            pptView.getShapeDispatcher().sendDrawTextConfirmed(getRealDocId(), text);
        }
    }

    /** Text goes to the window in front of the others. */
    @Override
    public boolean canBringToForeground() {
        // True only when this window's view is its parent's last child, which the parent draws on
        // top.
        ViewGroup parent = getParentViewGroup();
        return parent != null && parent.indexOfChild(view) == parent.getChildCount() - 1;
    }

    @Override
    public void onDestroy() {
        shapePaint.unregisterShapePaintListener(this);
        // Clears the router keys only when they point here, so another window's max or full state
        // is left alone.
        if (iRouter.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setObjectByKey(EventKey.MaxScreenPPTWindow, null);
        }
        if (iRouter.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class) == this) {
            iRouter.setObjectByKey(EventKey.FullScreenPPTWindow, null);
        }
        pptView.destroy();
        super.onDestroy();
    }
}
