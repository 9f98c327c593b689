/*
 * Commands going the other way from LPAnimPPTRouterCallbackListener: the PPT side drives the
 * animated view through these.
 */
package com.baijiayun.playback.ppt.animppt;

/** What the animated courseware view is told by the PPT side: turn to a page, the view's size changed. */
public interface LPAnimPPTRouterListener {
    void gotoPage(LPAnimChangeModel animChangeModel);

    void sizeChange();
}
