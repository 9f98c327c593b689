/*
 * Groups several sub-playbacks under one id and title, each PBSubInfoModel in subInfo carrying its
 * own play URL and room details.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PBMixedInfoModel {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_info")
    public List<PBSubInfoModel> subInfo;
}
