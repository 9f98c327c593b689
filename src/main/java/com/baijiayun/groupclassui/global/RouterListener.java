package com.baijiayun.groupclassui.global;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.groupclassui.window.IRoomStatusListener;

/** The group-class host (the activity): hands out its router, lifecycle and room-status calls. */
public interface RouterListener {

    IRouter getRouter();

    Lifecycle getLifecycle();

    /** {@code listener} hears each room connect/disconnect of the host. */
    void addRoomStatusListener(IRoomStatusListener listener);
}
