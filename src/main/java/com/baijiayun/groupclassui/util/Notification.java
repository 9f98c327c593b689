/*
 * A single-value enum, so every click event in a stream can carry the same non-null item.
 */
package com.baijiayun.groupclassui.util;

/** The one event value of click streams: a click carries no data. */
public enum Notification {
    INSTANCE
}
