/*
 * Names the view modes a document can be shown in.
 */
package com.baijiayun.videoplayer;

/** Which view a playback's PPTView shows its documents in: none yet, static pages, or the animated (H5) courseware. */
public enum PPTViewType {
    NOT_INIT, STATIC, ANIM
}
