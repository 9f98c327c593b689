// Stands in for the vendor network layer's BJProgressCallback (com.baijiahulian.common.networkv2, not served): a callback that is also told how far a transfer got.
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback extends BJNetCallback {
    void onProgress(long progress, long total);
}
