package com.baijiayun.livecore;

/**
 * The converter of LPJsonUtils; the same role as JsonAdapter, under the name its implementation
 * uses.
 */
public interface JsonModelConverter extends JsonAdapter {
}
