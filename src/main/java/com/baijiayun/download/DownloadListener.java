/*
 * Callbacks through which a DownloadTask tells its owner about each change of its state, passing
 * the task itself.
 */
package com.baijiayun.download;

import com.baijiahulian.common.networkv2.HttpException;

/** What a DownloadTask reports to its owner. */
public interface DownloadListener {
    void onStarted(DownloadTask task);

    void onPaused(DownloadTask task);

    void onProgress(DownloadTask task);

    void onFinish(DownloadTask task);

    void onError(DownloadTask task, HttpException e);

    void onDeleted(DownloadTask task);
}
