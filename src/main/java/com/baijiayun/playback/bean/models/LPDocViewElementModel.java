/*
 * Layout of one document view: id, name, width, height, x and y kept as strings from JSON, with
 * full and max as ints.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    public String name;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("x")
    public String x;
    @SerializedName("y")
    public String y;
    @SerializedName("full")
    public int full;
    @SerializedName("max")
    public int max;
}
