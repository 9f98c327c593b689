/*
 * Defines the callbacks a segment download uses to report resume, progress, a finished segment,
 * failure, and each save or change of its model back to its task.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadModel;

/** How a segment download reports back to its task (DownloadTaskImpl implements it). */
public interface DownloadCallback {
    void onResumed(DownloadModel model);

    void onProgressed(DownloadModel model);

    void onSegmentFinished(DownloadModel model);

    void onFailed(DownloadModel model, HttpException e);

    void onModelSaved(DownloadModel model);

    void onModelChanged(DownloadModel model);
}
