/*
 * Builds the common frame of the board's floating windows and tracks their normal, maximised,
 * full-screen and minimised states. onCreateView stacks title, content (with a dim mask on top)
 * and footer containers in a vertical column inside a DragScaleRelativeLayout and adds the scale
 * handle. It then calls the three subclass hooks and initTopTitleView, in that order, so the
 * subclass's title buttons exist before they are looked up. Each state change first saves the
 * normal layout params, then updates the state flags and posts the window on the router; leaving
 * max or full restores the saved params.
 */
package com.baijiayun.groupclassui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * A movable, scalable window of the synced board (documents, media player, small blackboard):
 * a title bar, a content area and a footer that the subclass fills, a scale handle at the bottom
 * right. Maximising in the synced area, full screen and minimising are published on the router
 * (SetMaximumWindowOn/Off, SetFullScreenWindowOn/Off, MinimizeWindowOn/Off) for the containers;
 * {@link #isReceiveOrder} marks a change that came from the room so it is not sent back.
 */
public abstract class BaseTitledWindow extends InteractiveBaseWindow {

    /** The smallest width or height (dp) the user can scale a window to. */
    public static int DEFAULT_MIN_SIZE = 120;

    /**
     * The root view returned by onCreateView; its canScaleOrDrag flag also gates the scale handle.
     */
    protected DragScaleRelativeLayout dragScaleRelativeLayout;
    protected RelativeLayout rlTitleContainer;
    protected FrameLayout contentOuterContainer;
    protected FrameLayout rlContentContainer;
    protected RelativeLayout rlFooterContainer;
    /**
     * A translucent layer over the content, visible until hideContentMask is called.
     */
    protected View contentMask;
    protected ImageView ivClose;
    protected ImageView ivMaxSync;
    protected ImageView ivMaxFull;
    protected ImageView minIv;
    protected ImageView ivScale;
    protected TextView tvTitle;
    /**
     * Icons loaded in onCreateView for the maximise and full-screen states.
     */
    protected Drawable maxDrawable;
    protected Drawable maxResetDrawable;
    protected Drawable fullResetDrawable;

    /**
     * maxInSync clears the other two state flags, while maxInFull clears only isMaxInSync.
     */
    protected boolean isMaxInSync;
    protected boolean isMaxInFull;
    protected boolean isMinInSync;
    /**
     * True while the state change being applied came from the room; a click on the max button
     * clears it, so that change counts as the user's own.
     */
    protected boolean isReceiveOrder;

    private String id;
    /**
     * A copy of the params of the normal state, the ones restored when leaving max or full.
     */
    private ViewGroup.LayoutParams lastLayoutParams;
    /**
     * A per-window switch for the scale handle, separate from the root's canScaleOrDrag.
     */
    private boolean canScale = true;

    public BaseTitledWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        dragScaleRelativeLayout = new DragScaleRelativeLayout(context);
        dragScaleRelativeLayout.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        rlTitleContainer = new RelativeLayout(context);
        contentOuterContainer = new FrameLayout(context);
        rlContentContainer = new FrameLayout(context);
        contentMask = new View(context);
        contentMask.setBackgroundColor(0x22000000);
        contentOuterContainer.addView(rlContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The mask is added after the content, so it draws above it.
        contentOuterContainer.addView(contentMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlFooterContainer = new RelativeLayout(context);
        column.addView(rlTitleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content whatever height the title and footer leave.
        column.addView(contentOuterContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(rlFooterContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dragScaleRelativeLayout.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivScale = new ImageView(context);
        ivScale.setBackgroundColor(0xFF9E9E9E);
        // A 16dp square handle pinned to the root's bottom-right corner, above the column.
        int handle = DisplayUtils.dip2px(context, 16);
        RelativeLayout.LayoutParams scaleLp = new RelativeLayout.LayoutParams(handle, handle);
        scaleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scaleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dragScaleRelativeLayout.addView(ivScale, scaleLp);
        initScaleHandle();
        maxDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_crop);
        maxResetDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_revert);
        fullResetDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        onCreateTopView(context);
        onCreateContentView(context);
        onCreateFooterView(context);
        initTopTitleView();
        return dragScaleRelativeLayout;
    }

    public abstract void onCreateTopView(Context context);

    public abstract void onCreateContentView(Context context);

    public abstract void onCreateFooterView(Context context);

    /** Finds the title bar's buttons (in the subclass's top view) and wires the standard ones. */
    public void initTopTitleView() {
        // Lookups search the whole root by id; a missing view or one that is not an ImageView
        // gives null and leaves that button unwired. ivClose is only found here and gets no click
        // handler in this class.
        ivClose = findTitleButton(R.id.window_titled_close);
        ivMaxSync = findTitleButton(R.id.window_titled_max_in_sync_layer);
        minIv = findTitleButton(R.id.window_titled_min_in_sync_layer);
        tvTitle = findTitleText();
        if (ivMaxSync != null) {
            ivMaxSync.setOnClickListener(v -> {
                // A click is the user's own action, so the room-order mark is cleared before the
                // toggle.
                isReceiveOrder = false;
                if (isMaxInSync) {
                    resetInSync();
                } else {
                    maxInSync();
                }
            });
        }
        if (minIv != null) {
            minIv.setOnClickListener(v -> minInSync());
        }
    }

    private ImageView findTitleButton(int id) {
        View found = dragScaleRelativeLayout.findViewById(id);
        return found instanceof ImageView ? (ImageView) found : null;
    }

    private TextView findTitleText() {
        // The first TextView directly in the title container is taken as the title; nested views
        // are not searched.
        for (int i = 0; i < rlTitleContainer.getChildCount(); i++) {
            if (rlTitleContainer.getChildAt(i) instanceof TextView) {
                return (TextView) rlTitleContainer.getChildAt(i);
            }
        }
        return null;
    }

    /** Shows the window's title in its title bar. */
    public void title(String title) {
        // With no title view found, a plain TextView is added to the title container; this needs
        // onCreateView to have run.
        if (tvTitle == null) {
            tvTitle = new TextView(context);
            rlTitleContainer.addView(tvTitle);
        }
        tvTitle.setText(title);
    }

    public void hideContentMask() {
        contentMask.setVisibility(View.GONE);
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        // ivScale is created in onCreateView, so this can only be called after it.
        ivScale.setVisibility(canScale ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initScaleHandle() {
        float[] last = new float[2];
        // last holds the previous raw x and y between touch events; an array lets the lambda
        // update them.
        ivScale.setOnTouchListener((v, event) -> {
            // While scaling is off or the window is maximised, returning false lets the touch pass
            // on and keeps the size fixed.
            if (!canScale || !dragScaleRelativeLayout.canScaleOrDrag || isMaxInSync || isMaxInFull) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                last[0] = event.getRawX();
                last[1] = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // E.g. at density 2 the minimum is 240 px, so a 300 px wide window dragged 100 px
                // left would go to 200 and is held at 240.
                int min = DisplayUtils.dip2px(context, DEFAULT_MIN_SIZE);
                // The size grows by the finger's step since the last event, added to the view's
                // current size.
                int width = Math.max(min, view.getWidth() + Math.round(event.getRawX() - last[0]));
                int height = Math.max(min, view.getHeight() + Math.round(event.getRawY() - last[1]));
                last[0] = event.getRawX();
                last[1] = event.getRawY();
                scaleTo(width, height);
            }
            // Consuming every event from the down on keeps the moves coming to the handle.
            return true;
        });
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isReceiveOrder() {
        return isReceiveOrder;
    }

    /** Marks the next state change as one that came from the room (not to be sent back). */
    public void setReceiveOrder(boolean receiveOrder) {
        isReceiveOrder = receiveOrder;
    }

    @Override
    public boolean isMaxInSync() {
        return isMaxInSync;
    }

    @Override
    public boolean isMaxInFull() {
        return isMaxInFull;
    }

    public boolean isMinInSync() {
        return isMinInSync;
    }

    public ViewGroup getParentViewGroup() {
        // Null until the window's view is attached to a parent.
        return view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }

    /** The layout the window had before it was maximised or minimised. */
    public ViewGroup.LayoutParams getLastLayoutParams() {
        // Until a normal layout has been kept, the current params are used in its place.
        return lastLayoutParams != null ? lastLayoutParams : view.getLayoutParams();
    }

    /** Keeps the window's normal layout (to come back to from max or min). */
    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Copying keeps later changes to the view's own params out of the kept ones. The
        // FrameLayout copy keeps margins and gravity, other types keep only width and height, and
        // null is ignored.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            lastLayoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) layoutParams);
        } else if (layoutParams != null) {
            lastLayoutParams = new ViewGroup.LayoutParams(layoutParams);
        }
    }

    /** The window's place and size as fractions of its parent, as the room syncs them. */
    public LPPlayerViewUpdateModel.PlayerPosition getPlayerPosition() {
        LPPlayerViewUpdateModel.PlayerPosition position = new LPPlayerViewUpdateModel.PlayerPosition();
        ViewGroup parent = getParentViewGroup();
        ViewGroup.LayoutParams lp = getLastLayoutParams();
        // Without a measured parent or any params, x, y, width and height are left unset and only
        // max and full are filled.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0 && lp != null) {
            int left = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).leftMargin : 0;
            int top = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).topMargin : 0;
            // MATCH_PARENT, WRAP_CONTENT (both negative) and 0 fall back to the view's current
            // width and height.
            int width = lp.width > 0 ? lp.width : view.getWidth();
            int height = lp.height > 0 ? lp.height : view.getHeight();
            // E.g. a left margin of 200 in a 1000 px wide parent gives x "0.2"; all four values
            // are sent as strings.
            position.x = String.valueOf((float) left / parent.getWidth());
            position.y = String.valueOf((float) top / parent.getHeight());
            position.width = String.valueOf((float) width / parent.getWidth());
            position.height = String.valueOf((float) height / parent.getHeight());
        }
        // max and full are 1/0 flags of the current state, while the position comes from the kept
        // normal layout.
        position.max = isMaxInSync ? 1 : 0;
        position.full = isMaxInFull ? 1 : 0;
        return position;
    }

    private void keepNormalLayout() {
        // Only the normal state is saved, so going from max straight to min keeps the layout from
        // before max.
        if (!isMaxInSync && !isMaxInFull && !isMinInSync) {
            setWindowLayoutParams(view.getLayoutParams());
        }
    }

    @Override
    public void maxInSync() {
        keepNormalLayout();
        super.maxInSync();
        isMaxInSync = true;
        isMaxInFull = false;
        isMinInSync = false;
        // Content, footer and handle are shown again in case the window was minimised.
        contentOuterContainer.setVisibility(View.VISIBLE);
        rlFooterContainer.setVisibility(View.VISIBLE);
        ivScale.setVisibility(canScale ? View.VISIBLE : View.GONE);
        // The event is posted after the flags are set, so subscribers read the new state.
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
    }

    @Override
    public void resetInSync() {
        super.resetInSync();
        // The params are restored only when the window really was maximised, so a reset in another
        // state does not move it.
        if (isMaxInSync && lastLayoutParams != null) {
            view.setLayoutParams(lastLayoutParams);
        }
        isMaxInSync = false;
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
    }

    @Override
    public void maxInFull() {
        keepNormalLayout();
        super.maxInFull();
        isMaxInFull = true;
        // isMinInSync is left as it was.
        isMaxInSync = false;
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
    }

    @Override
    public void resetInFull() {
        super.resetInFull();
        if (isMaxInFull && lastLayoutParams != null) {
            view.setLayoutParams(lastLayoutParams);
        }
        isMaxInFull = false;
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
    }

    /** Folds the window to its title bar; the containers place it (MinimizeWindowOn). */
    public void minInSync() {
        keepNormalLayout();
        isMinInSync = true;
        // Content, footer and the scale handle are hidden, so the folded window cannot be scaled.
        contentOuterContainer.setVisibility(View.GONE);
        rlFooterContainer.setVisibility(View.GONE);
        ivScale.setVisibility(View.GONE);
        iRouter.getSubjectByKey(EventKey.MinimizeWindowOn).onNext(this);
    }

    public void resetMinInSync() {
        // Only visibility is restored here; the params stay as the containers left them.
        isMinInSync = false;
        contentOuterContainer.setVisibility(View.VISIBLE);
        rlFooterContainer.setVisibility(View.VISIBLE);
        ivScale.setVisibility(canScale ? View.VISIBLE : View.GONE);
        iRouter.getSubjectByKey(EventKey.MinimizeWindowOff).onNext(this);
    }

    @Override
    public void scaleTo(int width, int height) {
        super.scaleTo(width, height);
        // A scale or move while maximised or minimised does not overwrite the kept normal layout.
        if (!isMaxInSync && !isMaxInFull && !isMinInSync) {
            setWindowLayoutParams(view.getLayoutParams());
        }
    }

    @Override
    public void moveTo(int x, int y) {
        super.moveTo(x, y);
        if (!isMaxInSync && !isMaxInFull && !isMinInSync) {
            setWindowLayoutParams(view.getLayoutParams());
        }
    }

    /** The window's root: a RelativeLayout that may be switched out of dragging and scaling. */
    public static class DragScaleRelativeLayout extends RelativeLayout {

        /**
         * Starts true; while false the scale handle ignores touches.
         */
        private boolean canScaleOrDrag = true;

        public DragScaleRelativeLayout(Context context) {
            super(context);
        }

        public void setCanScaleOrDrag(boolean canScaleOrDrag) {
            this.canScaleOrDrag = canScaleOrDrag;
        }

        public boolean isCanScaleOrDrag() {
            return canScaleOrDrag;
        }
    }
}
