// Stands in for the vendor network layer's BJDownloadCallback (com.baijiahulian.common.networkv2, not served): told how far a download got and given the saved file.
package com.baijiahulian.common.networkv2;

import java.io.File;

public interface BJDownloadCallback {
    void onFailure(HttpException e);

    void onProgress(long done, long total);

    void onDownloadFinish(BJResponse response, File savedFile);
}
