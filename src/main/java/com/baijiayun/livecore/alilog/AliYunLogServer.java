/*
 * Sends log text as a UTF-8 JSON POST through one request manager that each instance builds once.
 * requestPost checks the URL first and otherwise hands the call off asynchronously, so results
 * arrive only through the callback.
 */
package com.baijiayun.livecore.alilog;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.HttpException;

import okhttp3.MediaType;

/**
 * Posts a batch of log entries (JSON) to the log store's track URL.
 */
public class AliYunLogServer {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final BJNetRequestManager requestManager = new BJNetRequestManager(new BJNetworkClient.Builder().build());

    public void requestPost(String url, String body, BJNetCallback callback) {
        // Any string starting with "http" passes, https included. Null or any other scheme fails
        // at once on the caller's thread with code -1, and no request is made.
        if (url == null || !url.startsWith("http")) {
            callback.onFailure(new HttpException(-1, "no log url"));
            return;
        }
        requestManager.newPostCall(url, BJRequestBody.createWithString(JSON, body)).executeAsync(this, callback);
    }
}
