package com.baijiayun.livecore.ppt.util;

/**
 * Whiteboard shape settings shared by the drawing code: the text tool's bold and italic style.
 */
public class ShapeUtils {
    /** New text shapes are drawn bold. */
    public static boolean isFontWeight = false;
    /** New text shapes are drawn italic. */
    public static boolean isFontItalic = false;
}
