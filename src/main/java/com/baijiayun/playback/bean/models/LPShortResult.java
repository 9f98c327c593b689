/*
 * Generic response envelope: Gson fills errNo from the "code" key, message from "msg", and a
 * payload of type T from "data".
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPShortResult<T> extends LPDataModel {

    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public T data;

}
