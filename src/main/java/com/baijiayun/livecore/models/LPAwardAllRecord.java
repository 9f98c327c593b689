/*
 * Pairs two award maps from JSON: per-key user award info under award, and per-key integer totals
 * under award_all.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class LPAwardAllRecord {
    @SerializedName("award")
    public HashMap<String, LPAwardUserInfo> recordAward;
    @SerializedName("award_all")
    public HashMap<String, Integer> awardAll;

}
