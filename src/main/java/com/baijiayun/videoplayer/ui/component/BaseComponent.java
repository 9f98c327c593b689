/*
 * Base class for each UI overlay. The constructor builds the view once and sets the key, and
 * ComponentContainer.addComponent later attaches the container. From then on, the container calls
 * the three on...Event hooks, and notifyComponentEvent sends events back out through it. The key
 * and the landscape flag are the state subclasses share with this class.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A piece of the player's UI layered over the video (controller, menus...). Its view is made by
 * onCreateComponentView; it hears player events, custom events of the host view and the other
 * components' events through its container, and sends its own with notifyComponentEvent.
 */
public abstract class BaseComponent {
    protected String key;
    protected boolean isLandscape;
    private final Context context;
    private final View view;
    private ComponentContainer container;

    public BaseComponent(Context context) {
        this.context = context;
        // onCreateComponentView and setKey run inside this superclass constructor, before any
        // subclass field initialiser or constructor body. They may use only the context they are
        // given; ControllerComponent, for example, binds its views only after super returns.
        this.view = onCreateComponentView(context);
        setKey();
    }

    public abstract View onCreateComponentView(Context context);

    public abstract void setKey();

    public String getKey() {
        return key;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    void attach(ComponentContainer container) {
        this.container = container;
    }

    /** What the player is showing now (video info, status, position). */
    public ComponentContainer.StateGetter getStateGetter() {
        // Null until a container has attached this component, and also null while the container
        // has no StateGetter set.
        return container == null ? null : container.getStateGetter();
    }

    /** Player events: -99031 status ("serializable_data"), -99019 time (int_arg1 position, int_arg2 duration, s). */
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    /** Events of the other components. */
    public void onComponentEvent(int eventCode, Bundle bundle) {
    }

    /** Events of the host view; -80006 carries the landscape flag. */
    public void onCustomEvent(int eventCode, Bundle bundle) {
        // The flag is updated here, so subclasses that override this method must call super first
        // to read the new value.
        if (eventCode == -80006 && bundle != null) {
            isLandscape = bundle.getBoolean("boolean_data");
        }
    }

    protected void notifyComponentEvent(int eventCode, Bundle bundle) {
        // Events sent before the component is attached are dropped without notice.
        if (container != null) container.dispatchComponentEvent(this, eventCode, bundle);
    }

    /** Asks the player to seek to "int_data" seconds. */
    protected void requestSeek(Bundle bundle) {
        notifyComponentEvent(ComponentContainer.REQUEST_SEEK, bundle);
    }
}
