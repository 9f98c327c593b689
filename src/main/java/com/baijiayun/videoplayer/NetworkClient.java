/*
 * Sends fire-and-forget GET requests on a private request manager, adding a User-Agent header once
 * one has been set.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;

import java.util.HashMap;
import java.util.Map;

/** Plain GETs of the statistics reporter, sent with the player's user agent. */
public class NetworkClient {
    /**
     * Its own manager, separate from NetworkManagerProvider's, so release() touches only this
     * client's calls.
     */
    private final BJNetRequestManager manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());
    private String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void request(String url, BJNetCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // The header is sent only after setUserAgent, and its value passes through
        // PBUtils.encodeHeadInfo.
        if (userAgent != null) headers.put("User-Agent", com.baijiayun.playback.util.PBUtils.encodeHeadInfo(userAgent));
        // The call is tagged with this client, which is what release() cancels by.
        manager.newGetCall(url, headers).executeAsync(this, callback);
    }

    /**
     * Cancels every call still pending under this client's tag.
     */
    public void release() {
        manager.cancelCalls(this);
    }
}
