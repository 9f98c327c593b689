/*
 * Sends one JSON POST through the shared request manager and hands the reply to the given
 * callback.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;

import okhttp3.MediaType;

/** Posts a JSON batch of log lines to the log store. */
public class LogUploader {
    public void upload(String url, String body, BJNetCallback callback) {
        // The call is tagged with this uploader, so a manager-wide cancel for that tag would also
        // cancel it.
        NetworkManagerProvider.getNetworkManager()
                .newPostCall(url, BJRequestBody.createWithString(MediaType.parse("application/json; charset=utf-8"), body))
                .executeAsync(this, callback);
    }
}
