package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.IRoomStatusListener;
import com.baijiayun.liveuibase.base.IWindow;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A full-size layer or container of the group-class screen. It takes the router from its host
 * (a {@link RouterListener} context), then runs {@link #init()}; the host passes on each room
 * connect/disconnect and the layout switches.
 */
public class BaseLayer extends FrameLayout implements IRoomStatusListener {

    protected IRouter router;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseLayer(@NonNull Context context) {
        this(context, null);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachRouter(context);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        attachRouter(context);
    }

    private void attachRouter(Context context) {
        if (context instanceof RouterListener) {
            router = ((RouterListener) context).getRouter();
            // The host tells each layer of the room's connect and disconnect.
            ((RouterListener) context).addRoomStatusListener(this);
        }
        init();
    }

    /** Builds the layer; runs once, from the constructor, after the router is set. */
    public void init() {
    }

    /** Answers whether the layer takes the change: only with a router of an entered room. */
    @Override
    public boolean onRoomStatusChange(boolean isConnected) {
        return router != null && router.getLiveRoom() != null;
    }

    public void onDestroy() {
        compositeDisposable.clear();
    }

    public ViewGroup getViewGroup() {
        return this;
    }

    public void addWindow(IWindow window) {
        addView(window.getView());
    }

    public void addWindow(IWindow window, ViewGroup.LayoutParams layoutParams) {
        addView(window.getView(), layoutParams);
    }

    public void removeWindow(IWindow window) {
        if (window != null) {
            removeView(window.getView());
        }
    }

    /** Takes a child layer off this one and destroys it. */
    protected void removeAndDestroy(BaseLayer layer) {
        if (layer != null) {
            removeView(layer);
            layer.onDestroy();
        }
    }
}
