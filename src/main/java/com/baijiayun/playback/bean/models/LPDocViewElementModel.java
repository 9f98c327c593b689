package com.baijiayun.playback.bean.models;

import en.c_2;

public class LPDocViewElementModel extends LPDataModel {
    @c_2("id")
    public String docId;
    public String name;
    /**
     * Geometry arrives as strings and needs parsing before arithmetic; full and max are ints.
     */
    @c_2("width")
    public String width;
    @c_2("height")
    public String height;
    @c_2("x")
    public String x;
    @c_2("y")
    public String y;
    @c_2("full")
    public int full;
    @c_2("max")
    public int max;
}
