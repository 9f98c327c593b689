package com.baijiayun.playback.bean;

import en.c_2;

/**
 * Generic form of Data: the same code and message, with a payload of type T.
 */
public class PBBaseData<T> {
    @c_2("code")
    public int code;
    @c_2("msg")
    public String message;
    @c_2("data")
    public T t;

}
