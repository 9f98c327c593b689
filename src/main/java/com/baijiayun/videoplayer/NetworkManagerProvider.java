/*
 * Lazily creates and returns the single request manager that loaders across the player share.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;

/** The one request manager the player's data loaders share. */
public class NetworkManagerProvider {
    private static BJNetRequestManager manager;

    /**
     * Synchronized, so concurrent first calls still create only one manager.
     */
    public static synchronized BJNetRequestManager getNetworkManager() {
        if (manager == null) {
            manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());
        }
        return manager;
    }
}
