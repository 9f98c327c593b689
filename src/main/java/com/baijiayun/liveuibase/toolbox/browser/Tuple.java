/*
 * Carries one window change to a board listener. The two-argument constructor always makes a close
 * with no numbers; the four-argument one takes any action with two integers.
 */
package com.baijiayun.liveuibase.toolbox.browser;

/**
 * A window change a board window publishes: its doc id, the action ("move": width/height carry
 * the new left/top; "scale": the new width/height; "close") in pixels of its parent.
 */
public class Tuple {
    public String docId;
    public String action;
    public int width;
    public int height;
    /** For a close: the window's own close (not a close the room ordered). */
    public boolean isSelfClose;

    public Tuple(String docId, boolean isSelfClose) {
        this.docId = docId;
        this.action = "close";
        this.isSelfClose = isSelfClose;
    }

    /**
     * BrowserWindow passes x and y here for a move.
     */
    public Tuple(String action, String docId, int width, int height) {
        this.docId = docId;
        this.action = action;
        this.width = width;
        this.height = height;
    }
}
