/*
 * A Q&A category with its counters; Gson leaves any counter the reply omits at 0.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A category that questions (Q&A) are filed under.
 */
public class LPQuestionCategoryModel extends LPDataModel {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
    /** Questions filed under it. */
    @SerializedName("total")
    public int total;

    /** Published questions under it. */
    @SerializedName("pub")
    public int pub;

    /** Replied questions under it. */
    @SerializedName("reply")
    public int reply;

    /** Replied questions not yet published. */
    @SerializedName("replynopub")
    public int replynopub;
}
