package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.bean.models.LPDataModel;

import com.google.gson.JsonObject;

/**
 * 动效课件交互消息格式:
 * {
 * "name":"具体的事件约定",
 * "data":{具体数据}
 * }
 */
public class LPAnimPPTJSWrapperModel extends LPDataModel {
    /**
     * 消息名：比如 page_change_end 翻页结束。
     */
    public String name;
    /**
     * 透传数据
     */
    public JsonObject data;
}
