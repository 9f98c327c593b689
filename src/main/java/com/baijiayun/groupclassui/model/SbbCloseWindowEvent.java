package com.baijiayun.groupclassui.model;

/** A small-blackboard window closes; with shouldSendBroadcast the room is told as well. */
public class SbbCloseWindowEvent {

    public final String windowId;
    public final String layer;
    public final boolean shouldSendBroadcast;

    public SbbCloseWindowEvent(String windowId, String layer, boolean shouldSendBroadcast) {
        this.windowId = windowId;
        this.layer = layer;
        this.shouldSendBroadcast = shouldSendBroadcast;
    }
}
