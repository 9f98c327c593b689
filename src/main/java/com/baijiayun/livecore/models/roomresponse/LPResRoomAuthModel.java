package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 权限控制数据模型.
 */

public class LPResRoomAuthModel extends LPDataModel {

    /**
     * ppt权限集合
     */
    @SerializedName(value = "ppt")
    public List<String> pptAuth;

    /**
     * 屏幕共享权限集合
     */
    @SerializedName(value = "screen_share")
    public List<String> screenShare;

    /**
     * 辅助视频权限集合
     */
    @SerializedName(value = "assist_camera")
    public List<String> assistCamera;
}
