/*
 * Holds a saved video screenshot as a mutable pair: the id of the user whose video was captured
 * and the image file's path. Both stay null until their setters run.
 */
package com.baijiayun.livecore.models;

/**
 * A screenshot the media engine saved of a user's video: whose, and where the file is.
 */
public class LPVideoScreenshot extends LPDataModel {
    private String userId;
    private String path;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
