/*
 * Describes one document window in a view layout: its id and name, its position and size as
 * strings, and max and full as integers.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel extends LPDataModel {
    @SerializedName("id")
    public String docId;
    public String name;
    @SerializedName("x")
    public String x;
    @SerializedName("y")
    public String y;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("max")
    public int max;
    @SerializedName("full")
    public int full;
}
