/*
 * Wraps one input event from either an Android MotionEvent or a writing-board XyDataPacket, so
 * drawing code can query both through one API. When both sources are set, the MotionEvent wins for
 * coordinates and for the down, up and move checks. Pen-only data (board x/y, pressure, penStatus)
 * comes from the packet. Touch-only data (pointer ids, action index) falls back to 0. Either
 * source can be swapped later through the setters, so one instance can be reused per event.
 */
package com.baijiayun.livecore.models;

import android.view.MotionEvent;

import zxyb.XyDataPacket;

public class LPMotionEvent {

    private MotionEvent motionEvent;
    private XyDataPacket xyDataPacket;

    public LPMotionEvent() {
    }

    public LPMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public LPMotionEvent(XyDataPacket xyDataPacket) {
        this.xyDataPacket = xyDataPacket;
    }

    /**
     * Packet events have a single pointer, so index 0 is returned for any pointer id.
     */
    public int findPointerIndex(int pointerId) {
        return motionEvent != null ? motionEvent.findPointerIndex(pointerId) : 0;
    }

    /**
     * With no MotionEvent this reads xyDataPacket.tx directly, so at least one source must be set
     * before calling it.
     */
    public float getX() {
        return motionEvent != null ? motionEvent.getX() : xyDataPacket.tx;
    }

    /**
     * For packet events the pointer index is ignored and the same tx is returned.
     */
    public float getX(int pointerIndex) {
        return motionEvent != null ? motionEvent.getX(pointerIndex) : xyDataPacket.tx;
    }

    public float getY() {
        return motionEvent != null ? motionEvent.getY() : xyDataPacket.ty;
    }

    public void setXyDataPacket(XyDataPacket xyDataPacket) {
        this.xyDataPacket = xyDataPacket;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public float getY(int pointerIndex) {
        return motionEvent != null ? motionEvent.getY(pointerIndex) : xyDataPacket.ty;
    }

    /**
     * Returns the packet's x, not tx; this is 0 when only a MotionEvent is held.
     */
    public float getXOnWritingBoard() {
        return xyDataPacket != null ? xyDataPacket.x : 0;
    }

    public float getYOnWritingBoard() {
        return xyDataPacket != null ? xyDataPacket.y : 0;
    }

    /**
     * -1 marks "no pressure available" for touch-only events, which keeps it apart from a real 0
     * reading.
     */
    public float getPressure() {
        return xyDataPacket != null ? xyDataPacket.pressure : -1;
    }

    /**
     * Changes only the packet's tx/ty. A held MotionEvent still supplies getX/getY.
     */
    public void setTxTy(float tx, float ty) {
        if (xyDataPacket != null) {
            xyDataPacket.tx = tx;
            xyDataPacket.ty = ty;
        }
    }

    /**
     * penStatus 1 counts as down for packets. Touch events compare the unmasked getAction() with
     * ACTION_DOWN.
     */
    public boolean isActionDown() {
        if (motionEvent != null) {
            return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
        } else if (xyDataPacket != null) {
            return xyDataPacket.penStatus == 1;
        }
        return false;
    }

    public boolean isActionHover() {
        return xyDataPacket != null && xyDataPacket.penStatus == 0;
    }

    public boolean isActionLeave() {
        return xyDataPacket != null && xyDataPacket.penStatus == 4;
    }

    /**
     * True only for packet events whose penStatus is neither 3 (up) nor 4 (leave), so hover, down
     * and move all keep the icon shown.
     */
    public boolean isShowHoverIcon() {
        return getMotionEvent() == null && !isActionUp() && !isActionLeave();
    }

    public boolean isActionUp() {
        if (motionEvent != null) {
            return motionEvent.getAction() == MotionEvent.ACTION_UP;
        } else {
            return xyDataPacket != null && xyDataPacket.penStatus == 3;
        }
    }

    public boolean isActionCancel() {
        return motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_CANCEL;
    }

    public boolean isActionMove() {
        if (motionEvent != null) {
            return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        } else if (xyDataPacket != null) {
            return xyDataPacket.penStatus == 2;
        }
        return false;
    }

    public int getActionIndex() {
        return motionEvent != null ? motionEvent.getActionIndex() : 0;
    }

    public int getActionMasked() {
        return motionEvent != null ? motionEvent.getActionMasked() : 0;
    }

    public int getPointerId(int pointerIndex) {
        return motionEvent != null ? motionEvent.getPointerId(pointerIndex) : 0;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
