package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * A request on EventKey.ShowVideoMenu: open the "more" menu of {@code videoWindow} at the screen
 * point currX, currY (the menu container moves the point to keep the menu on screen); the empty
 * model closes the open menu.
 */
public class VideoMenuControlModel {

    private VideoWindow videoWindow;
    public int currX;
    public int currY;
    private boolean show;

    public VideoMenuControlModel() {
    }

    public VideoMenuControlModel(VideoWindow videoWindow, int currX, int currY, boolean show) {
        this.videoWindow = videoWindow;
        this.currX = currX;
        this.currY = currY;
        this.show = show;
    }

    public VideoWindow getVideoWindow() {
        return videoWindow;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    public boolean isShow() {
        return show;
    }
}
