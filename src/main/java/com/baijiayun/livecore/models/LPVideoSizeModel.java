/*
 * Pairs a media id with the width and height its played stream reported. The fields are set
 * through the constructor but stay public and reassignable.
 */
package com.baijiayun.livecore.models;

/**
 * The size a played video stream turned out to have.
 */
public class LPVideoSizeModel extends LPDataModel {
    public String mediaId;
    public int width;
    public int height;

    public LPVideoSizeModel(String mediaId, int width, int height) {
        this.mediaId = mediaId;
        this.width = width;
        this.height = height;
    }
}
