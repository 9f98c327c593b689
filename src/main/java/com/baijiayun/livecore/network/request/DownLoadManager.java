/*
 * Provides one shared downloader. The first getInstance call fixes the app cache directory and
 * builds an HTTP client with 30-second timeouts. downloadFile starts asynchronous downloads with a
 * custom User-Agent, and release cancels a file's calls and deletes the file.
 */
package com.baijiayun.livecore.network.request;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadManager {
    public static DownLoadManager downLoadManager;

    public static DownLoadManager getInstance(Context context) {
        // Later calls ignore their context, so the cache directory comes from the first caller.
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
            downLoadManager.cacheDir = context.getCacheDir();
            downLoadManager.init();
        }
        return downLoadManager;
    }

    public File cacheDir = null;
    public BJNetworkClient mNetworkClient;
    public BJNetRequestManager mNetRequestManager;

    public void init() {
        mNetworkClient = new BJNetworkClient.Builder()
                .setCacheDir(cacheDir)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setEnableLog(false)
                .setBodyLogMaxSize(8 * 1024).build();
        mNetRequestManager = new BJNetRequestManager(mNetworkClient);
    }

    public synchronized void downloadFile(String url, File cacheFile, BJDownloadCallback callback) {
        // Rebuilds the client after releaseAll has cleared it.
        if (mNetRequestManager == null) {
            init();
        }
        Map<String, String> headerMap = new HashMap<>();
        // Joins the system http.agent property and the SDK version with a pipe; agent A and
        // version V give "A|V".
        headerMap.put("User-Agent", System.getProperty("http.agent") + "|" + LPSdkVersionUtils.getSdkVersion());

        mNetRequestManager.newDownloadCall(url, cacheFile, headerMap).executeAsync(cacheFile, callback);
    }

    public void releaseAll() {
        if (mNetRequestManager != null) {
            mNetRequestManager.release();
            mNetRequestManager = null;
        }
    }

    public synchronized void release(File cacheFile) {
        if (cacheFile == null) {
            return;
        }
        // Calls for this file are cancelled first, then any existing file is deleted; a null file
        // is ignored.
        if (mNetRequestManager != null) {
            mNetRequestManager.cancelCalls(cacheFile);
        }
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
