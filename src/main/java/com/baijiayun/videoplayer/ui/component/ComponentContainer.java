/*
 * A FrameLayout that owns the component overlays. addComponent registers a component under a key,
 * attaches it and stacks its full-size view on top. Player and host events reach every component;
 * a component's own event reaches every other component and then the host listener. The
 * StateGetter set by the host is what components read through getStateGetter.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.player.PlayerStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the components by key, stacked in add order over the video, and passes events between
 * them, the player and the host: a component's event goes to the others and to the host's listener.
 */
public class ComponentContainer extends FrameLayout {
    public static final int REQUEST_PLAY = -80001;
    public static final int REQUEST_PAUSE = -80002;
    public static final int REQUEST_SEEK = -80003;
    public static final int REQUEST_RATE = -80004;

    public interface StateGetter {
        BJYVideoInfo getVideoInfo();

        PlayerStatus getPlayerStatus();

        int getCurrentPosition();

        int getDuration();
    }

    public interface OnComponentEventListener {
        void onReceiveComponentEvent(int eventCode, Bundle bundle);
    }

    /**
     * Insertion order is kept, so events reach components in the order they were added, the same
     * order as their views from bottom to top.
     */
    private final Map<String, BaseComponent> components = new LinkedHashMap<>();
    private StateGetter stateGetter;
    private OnComponentEventListener listener;

    public ComponentContainer(Context context) {
        super(context);
    }

    public void addComponent(String key, BaseComponent component) {
        // Removing first means a key maps to at most one component: re-adding under an existing
        // key drops the old view, and the new one goes to the end of the map and to the top of the
        // stack.
        removeComponent(key);
        components.put(key, component);
        component.attach(this);
        addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeComponent(String key) {
        BaseComponent old = components.remove(key);
        if (old != null) removeView(old.getView());
    }

    public BaseComponent getComponent(String key) {
        return components.get(key);
    }

    @Override
    public void removeAllViews() {
        // The map is cleared as well, so later dispatches no longer reach components whose views
        // are gone.
        super.removeAllViews();
        components.clear();
    }

    public void setStateGetter(StateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    public StateGetter getStateGetter() {
        return stateGetter;
    }

    public void setOnComponentEventListener(OnComponentEventListener listener) {
        this.listener = listener;
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        // Iterating over an array copy means a handler may add or remove components without a
        // ConcurrentModificationException; components added during the loop get the event only
        // from the next dispatch.
        for (BaseComponent c : components.values().toArray(new BaseComponent[0])) c.onPlayerEvent(eventCode, bundle);
    }

    public void dispatchCustomEvent(int eventCode, Bundle bundle) {
        for (BaseComponent c : components.values().toArray(new BaseComponent[0])) c.onCustomEvent(eventCode, bundle);
    }

    void dispatchComponentEvent(BaseComponent from, int eventCode, Bundle bundle) {
        for (BaseComponent c : components.values().toArray(new BaseComponent[0])) {
            // The sender is skipped, so a component never hears its own event back.
            if (c != from) c.onComponentEvent(eventCode, bundle);
        }
        // The host listener hears the event only after every other component has handled it.
        if (listener != null) listener.onReceiveComponentEvent(eventCode, bundle);
    }
}
