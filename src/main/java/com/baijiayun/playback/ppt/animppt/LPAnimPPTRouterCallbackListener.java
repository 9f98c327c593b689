/*
 * Callbacks the PPT side implements to follow the animated courseware view: when its page starts
 * and finishes loading, how it fails, page and step changes, the step bounds and the content size.
 */
package com.baijiayun.playback.ppt.animppt;

/** What the animated courseware view reports to the PPT view: loading, page changes, sizes, errors. */
public interface LPAnimPPTRouterCallbackListener {
    void onAnimPageLoadStart();

    /** The page is connected and has every document. */
    void onLoadFinish();

    void onAnimPageLoadError(int errorCode, String errorMessage);

    void onAnimPageChangeStart(boolean isStep);

    void onAnimPageChangeFinish(LPAnimChangeModel newPageChangeModel);

    void onAnimMaxPageChanged(int maxPageIndex, boolean isNext, boolean isFirst);

    /** The page's content size, in dp. */
    void onAnimPageSize(int width, int height);
}
