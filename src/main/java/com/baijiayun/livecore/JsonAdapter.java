/*
 * Two-way conversion between JSON text and model objects: parse into a given class, or serialize
 * any model.
 */
package com.baijiayun.livecore;

/**
 * Turns an HTTP reply's JSON text into a model and a model into JSON text (used by
 * JsonRequestManager).
 */
public interface JsonAdapter {
    <T> T jsonStringToModel(Class<T> clz, String jsonStr);

    String modelToJsonString(Object model);
}
