/*
 * A base for windows shown inside a live-class screen. Its constructor builds the subclass's view,
 * links the host as a RouterListener, adds an optional shadow and installs a touch handler. The
 * handler sends single taps to a listener and, while the window is neither maximized nor blocked,
 * drags it by changing its FrameLayout margins, clamped to the parent. maxInSync and maxInFull
 * make the view match its parent after saving its layout params, and the reset methods put those
 * params back. A layer adds getView() to its container and calls onDestroy to dispose the window's
 * subscriptions and detach the view.
 */
package com.baijiayun.liveuibase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.baijiayun.liveuibase.utils.ShadowUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A window of a live-class screen: the view it builds in {@link #onCreateView(Context)} (run from
 * the constructor), the host's {@link RouterListener} when the context is one, and the moves a
 * layer makes on it. With {@link #allowTouch} the user drags it inside its parent; a single tap
 * goes to the {@link OnSingleTapListener}.
 */
public abstract class BaseWindow implements IWindow {

    /**
     * Set in the constructor before onCreateView runs, so subclasses can use it while building
     * their view.
     */
    protected Context context;
    protected RouterListener routerListener;
    protected View view;
    /**
     * A query helper over the root view, created right after onCreateView; it is null while
     * onCreateView runs.
     */
    protected QueryPlus $;
    protected boolean allowTouch = true;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * False unless beforeCreateView or a subclass sets it before the constructor checks it. Later
     * changes take effect through setNeedShowShadow.
     */
    private boolean needShowShadow;
    /**
     * At most one of these is true: each maximize call sets its own flag and clears the other.
     * Either one stops dragging.
     */
    private boolean maxInSync, maxInFull;
    /**
     * The layout params from before the first maximize, kept through a switch between the two
     * maximized modes and cleared by restore().
     */
    private ViewGroup.LayoutParams normalLayoutParams;
    private OnWindowRepositionListener onWindowRepositionListener;
    private OnSingleTapListener onSingleTapListener;
    private final GestureDetector gestureDetector;
    /**
     * Raw screen position of the previous touch event; each ACTION_MOVE is measured from it.
     */
    private float lastRawX, lastRawY;

    public BaseWindow(Context context) {
        // A window with no setup before onCreateView.
        this(context, window -> {
        });
    }

    public abstract View onCreateView(Context context);

    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
        // Only reached if onCreateView returned null; such a window gets no touch handling.
        if (view == null) {
            return;
        }
        view.setOnTouchListener(this::onTouchEvent);
    }

    /**
     * The window's touches: a tap goes to the single-tap listener, a drag moves the window (when
     * allowed). A window that lets touches through to the views below returns false.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
        // The gesture detector is fed every event, even when dragging is off, so taps are still
        // noticed in every mode.
        boolean tapped = gestureDetector.onTouchEvent(event);
        // When the window cannot be dragged, the return value is just whether a tap listener took
        // the tap. Otherwise touches go on to the views underneath. Dragging needs FrameLayout
        // params because it positions the window by their margins.
        if (!allowTouch || maxInSync || maxInFull || !(v.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return tapped;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Consuming ACTION_DOWN is what lets this view receive the ACTION_MOVE events of
                // the same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                // New position = current margin + finger travel since the last event. For example,
                // leftMargin 100 and rawX going from 300 to 320 gives x = 120.
                int x = lp.leftMargin + Math.round(event.getRawX() - lastRawX);
                int y = lp.topMargin + Math.round(event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (v.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    // Clamps to [0, parent size − view size]. With a parent 500 wide and a view
                    // 200 wide, x stays in 0..300. If the view is wider than its parent, the
                    // result is always 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - v.getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - v.getHeight()));
                }
                moveTo(x, y);
                if (onWindowRepositionListener != null) {
                    // The listener hears only moves made by dragging, with the clamped position;
                    // moveTo called from elsewhere does not notify it.
                    onWindowRepositionListener.onWindowMove(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes subscriptions before the view is removed, so nothing delivered later touches a
        // detached view.
        compositeDisposable.dispose();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    public void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    public void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
        if (view != null) {
            if (needShowShadow) {
                ShadowUtil.setViewBoundShadow(view);
            } else {
                // Zero elevation removes the shadow that ShadowUtil added.
                view.setElevation(0);
            }
        }
    }

    public void setOnWindowRepositionListener(OnWindowRepositionListener listener) {
        this.onWindowRepositionListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    /** Raises the window above its siblings. */
    public void bringToForeground() {
        if (view != null && view.getParent() != null) {
            // bringToFront changes the parent's child order; invalidating the parent redraws the
            // children in that new order.
            view.bringToFront();
            ((View) view.getParent()).invalidate();
        }
    }

    /** Puts the window's top-left corner at x, y of its parent. */
    public void moveTo(int x, int y) {
        // Only views whose parent gives margin-based layout params can be placed; otherwise the
        // call does nothing.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = x;
        lp.topMargin = y;
        // setLayoutParams is needed so the changed margins trigger a new layout.
        view.setLayoutParams(lp);
    }

    /** Gives the window this width and height. */
    public void scaleTo(int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        if (onWindowRepositionListener != null) {
            // Reports the size that was requested, which may be MATCH_PARENT or WRAP_CONTENT
            // rather than pixels.
            onWindowRepositionListener.OnWindowScale(width, height);
        }
    }

    /** Fills the shared (synced) area: the window's parent. */
    public void maxInSync() {
        // maximize runs before the flag is set, because it saves the normal params only while both
        // flags are still false.
        maximize();
        maxInSync = true;
        maxInFull = false;
    }

    public void resetInSync() {
        // Does nothing to the layout if the window was maximized in full instead, so a reset for
        // one mode never undoes the other.
        if (maxInSync) {
            restore();
        }
        maxInSync = false;
    }

    /** Fills the whole screen area the window's parent stands for. */
    public void maxInFull() {
        maximize();
        maxInFull = true;
        maxInSync = false;
    }

    public void resetInFull() {
        if (maxInFull) {
            restore();
        }
        maxInFull = false;
    }

    public boolean isMaxInSync() {
        return maxInSync;
    }

    public boolean isMaxInFull() {
        return maxInFull;
    }

    private void maximize() {
        // Before the view exists or is attached with params, maximizing only sets the flag and
        // leaves the layout unchanged.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        // Saves a copy, not the live object, because the view's params are about to be replaced.
        // Going from sync to full keeps the first saved copy.
        if (!maxInSync && !maxInFull) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            normalLayoutParams = lp instanceof FrameLayout.LayoutParams
                    ? new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp)
                    : new ViewGroup.LayoutParams(lp);
        }
        // Zero margins and parent size fill the parent whatever position the window was dragged
        // to.
        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(full);
        bringToForeground();
    }

    private void restore() {
        if (view != null && normalLayoutParams != null) {
            view.setLayoutParams(normalLayoutParams);
            // Cleared so that a later restore with no maximize in between does nothing.
            normalLayoutParams = null;
        }
    }

    /** Hears the user's moves and the window's size changes. */
    public interface OnWindowRepositionListener {
        /**
         * Both methods have empty defaults, so a listener implements only the event it cares
         * about.
         */
        default void OnWindowScale(int width, int height) {
        }

        default void onWindowMove(int x, int y) {
        }
    }

    /** Hears a single tap on the window. */
    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }

    /**
     * Like {@link #BaseWindow(Context)}, with {@code beforeCreateView} run on this window before
     * {@link #onCreateView(Context)}: a subclass sets there what its onCreateView reads (the
     * group-class windows' router).
     */
    protected BaseWindow(Context context, java.util.function.Consumer<BaseWindow> beforeCreateView) {
        this.context = context;
        // A host that is not a RouterListener leaves routerListener null.
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
        }
        // Runs before onCreateView, because onCreateView is called from this constructor before
        // any subclass field initializers or constructor body have run.
        beforeCreateView.accept(this);
        view = onCreateView(context);
        $ = QueryPlus.with(view);
        if (needShowShadow) {
            ShadowUtil.setViewBoundShadow(view);
        }
        // Created after the view because its callback reads onSingleTapListener at tap time, so a
        // listener set later still receives taps.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(e);
                }
                // Returning false when there is no listener keeps the tap unconsumed.
                return onSingleTapListener != null;
            }
        });
        // Runs last because onTouchEvent uses gestureDetector, which must already exist.
        initTouch();
    }
}
