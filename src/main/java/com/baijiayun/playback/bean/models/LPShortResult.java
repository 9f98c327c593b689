package com.baijiayun.playback.bean.models;

import en.c_2;

/**
 * Wraps a result whose payload type T varies by call; errNo and message come with every result.
 */
public class LPShortResult<T> extends LPDataModel {

    @c_2("code")
    public int errNo;
    @c_2("msg")
    public String message;
    @c_2("data")
    public T data;

}
