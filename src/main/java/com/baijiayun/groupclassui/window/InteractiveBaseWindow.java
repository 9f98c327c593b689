/*
 * Adds router wiring, permission helpers and presenter lifetime to the liveuibase window. The
 * constructor gives BaseWindow a callback that copies the host's router into iRouter, then
 * registers the window as a room-status listener of the host. setBasePresenter hands the same
 * router to a presenter and subscribes it; onDestroy destroys the presenter and clears
 * isWindowInit. setDragParam and setOnUpdateLayoutParamsListener reach the view only when it is a
 * DragRelativeLayout.
 */
package com.baijiayun.groupclassui.window;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.liveuibase.base.BaseWindow;

/**
 * A window of the group-class screen: a liveuibase {@link BaseWindow} that gets the room's
 * {@link IRouter} from its host (a {@link RouterListener} context) before its view is built, binds
 * its presenter to that router, and hears the host's room connect/disconnect.
 */
public abstract class InteractiveBaseWindow extends BaseWindow implements IRoomStatusListener {

    // Set before onCreateView runs (no initializer, so the value stays).
    protected IRouter iRouter;
    /**
     * At most one presenter at a time; a replaced one is destroyed.
     */
    private BasePresenter basePresenter;
    // True from the end of construction until onDestroy.
    protected boolean isWindowInit;
    // What publishing the user's own audio and video needs.
    protected final String[] pushStreamPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    public InteractiveBaseWindow(Context context) {
        // The callback receives the window as a BaseWindow, so it is cast back; a host that is not
        // a RouterListener leaves iRouter null.
        super(context, window -> {
            if (context instanceof RouterListener) {
                ((InteractiveBaseWindow) window).iRouter = ((RouterListener) context).getRouter();
            }
        });
        isWindowInit = true;
        // The host tells each window of the room's connect and disconnect.
        if (context instanceof RouterListener) {
            ((RouterListener) context).addRoomStatusListener(this);
        }
    }

    /** Whether this user (not the window's) is the teacher or an assistant. */
    public boolean isAdmin() {
        // Also false while the router is not set.
        return iRouter != null && iRouter.getLiveRoom().isTeacherOrAssistant();
    }

    /** Stops the window's subscriptions (the window stays). */
    public void unSubscribe() {
        compositeDisposable.clear();
    }

    public boolean hasPermissions(String[] permissions) {
        // Every permission must be granted; an empty array answers true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the user for the permissions through the host activity. */
    public void requestPermissions(String[] permissions, int requestCode) {
        // A context that is not an Activity makes this do nothing; the answer comes back through
        // the activity's onRequestPermissionsResult.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /** Hands the router to the window's presenter and starts its subscriptions. */
    public void setBasePresenter(BasePresenter presenter) {
        // Setting the same presenter again does not destroy it; it gets the router again and
        // subscribes again.
        if (basePresenter != null && basePresenter != presenter) {
            basePresenter.destroy();
        }
        basePresenter = presenter;
        if (presenter != null) {
            // iRouter is still null here when the host is not a RouterListener.
            presenter.setRouter(iRouter);
            presenter.subscribe();
        }
    }

    /** Answers whether the window takes the change: only with a view and a router. */
    @Override
    public boolean onRoomStatusChange(boolean isConnected) {
        // The connection state is not used here; the answer is false before the view is built or
        // without a router.
        return view != null && iRouter != null;
    }

    /** The area a draggable window ({@link DragRelativeLayout} view) may be dragged in. */
    public void setDragParam(int parentWidth, int parentHeight) {
        // Other view types ignore the call.
        if (view instanceof DragRelativeLayout) {
            ((DragRelativeLayout) view).setDragParam(parentWidth, parentHeight);
        }
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        if (view instanceof DragRelativeLayout) {
            ((DragRelativeLayout) view).setOnUpdateLayoutParamsListener(listener);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed after the base window's own teardown, and the reference is
        // dropped so a later setBasePresenter does not destroy it a second time.
        super.onDestroy();
        isWindowInit = false;
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
    }

    // Whether the window was destroyed (a delayed popup checks it before showing).
    public boolean isDestroy() {
        return !isWindowInit;
    }
}
