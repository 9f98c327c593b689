/*
 * Generic reply envelope: key code goes to errNo, key msg to message, and key data to a payload of
 * type T.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPShortResult<T> extends LPDataModel {

    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public T data;

}
