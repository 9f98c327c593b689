/*
 * Gson fills it through the no-argument constructor; code building a resolution uses the two-int
 * one.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Width and height of a published video stream.
 */
public class LPMediaResolutionModel extends LPDataModel {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    public LPMediaResolutionModel() {
    }

    public LPMediaResolutionModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
