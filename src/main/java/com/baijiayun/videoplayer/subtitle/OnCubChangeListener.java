/*
 * A single-method callback, so a lambda can implement it; it receives only the cue text.
 */
package com.baijiayun.videoplayer.subtitle;

/** The subtitle cue to show now (empty text: none). */
public interface OnCubChangeListener {
    void onCubChange(String text);
}
