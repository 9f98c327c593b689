// Stands in for the vendor network layer's BJNetRequestManager (com.baijiahulian.common.networkv2, not served): makes OkHttp calls and cancels them by tag.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class BJNetRequestManager {
    private final BJNetworkClient client;
    private final Map<Object, List<Call>> calls = new HashMap<>();

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    public BJNetworkClient getNetworkClient() {
        return client;
    }

    public BJNetCall newGetCall(String url) {
        return newGetCall(url, null);
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return newCall(request(url, headers).get().build());
    }

    /** A GET with params as its query; random is the vendor's cache key (nothing is cached here). */
    public BJNetCall newGetCall(String url, Map<String, String> params, int random) {
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.get(url);
        okhttp3.HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return newCall(new Request.Builder().url(builder.build()).get().build());
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return newCall(request(url, headers).post(body.getRequestBody()).build());
    }

    /** A GET whose body the caller writes to file (the callback, if any, is the caller's). */
    public BJNetCall newDownloadCall(String url, File file, Object callback) {
        return newCall(request(url, null).get().build());
    }

    /** A GET with these headers whose body executeAsync(tag, BJDownloadCallback) saves to file. */
    public BJNetCall newDownloadCall(String url, File file, Map<String, String> headers) {
        BJNetCall call = newCall(request(url, headers).get().build());
        call.downloadFile = file;
        return call;
    }

    /** Cancels every call still running. */
    public void release() {
        List<Call> all = new ArrayList<>();
        synchronized (calls) {
            for (List<Call> list : calls.values()) all.addAll(list);
            calls.clear();
        }
        for (Call c : all) c.cancel();
    }

    public void cancelCalls(Object tag) {
        List<Call> list;
        synchronized (calls) {
            list = calls.remove(tag);
        }
        if (list != null) {
            for (Call c : list) c.cancel();
        }
    }

    private BJNetCall newCall(Request request) {
        return new BJNetCall(this, client.getOkHttpClient().newCall(request));
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder b = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) b.header(e.getKey(), e.getValue());
        }
        return b;
    }

    void track(Object tag, Call call) {
        if (tag == null) return;
        synchronized (calls) {
            List<Call> list = calls.get(tag);
            if (list == null) calls.put(tag, list = new ArrayList<>());
            list.add(call);
        }
    }

    void untrack(Object tag, Call call) {
        if (tag == null) return;
        synchronized (calls) {
            List<Call> list = calls.get(tag);
            if (list != null) list.remove(call);
        }
    }
}
