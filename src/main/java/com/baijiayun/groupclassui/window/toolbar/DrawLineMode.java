/*
 * Names the three pen states that a draw-mode pick carries.
 */
package com.baijiayun.groupclassui.window.toolbar;

/** The board pen in use: none, the pen line or the marker. */
public enum DrawLineMode {
    NONE,
    LINE_MODE,
    MARKER_MODE
}
