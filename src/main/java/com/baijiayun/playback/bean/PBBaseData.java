/*
 * Generic envelope of a code, the "msg" text and a payload of type T read from "data".
 */
package com.baijiayun.playback.bean;

import com.google.gson.annotations.SerializedName;

public class PBBaseData<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public T t;

}
