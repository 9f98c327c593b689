// Stands in for the vendor network layer's BJNetCall (com.baijiahulian.common.networkv2, not served): one OkHttp call tagged by its owner.
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BJNetCall {
    private final BJNetRequestManager manager;
    private final Call call;
    java.io.File downloadFile;

    BJNetCall(BJNetRequestManager manager, Call call) {
        this.manager = manager;
        this.call = call;
    }

    /** Runs the call on this thread; the tag lets cancelCalls(tag) stop it. */
    public BJResponse executeSync(Object tag) throws IOException {
        manager.track(tag, call);
        try {
            return new BJResponse(call.execute());
        } finally {
            manager.untrack(tag, call);
        }
    }

    /** Runs the call on OkHttp's threads; the callback gets the response or an HttpException. */
    public void executeAsync(Object tag, BJNetCallback callback) {
        manager.track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                manager.untrack(tag, call);
                if (callback != null) callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                manager.untrack(tag, call);
                if (callback != null) callback.onResponse(new BJResponse(response));
            }
        });
    }

    /** Saves the body to the download file on OkHttp's threads, telling the callback its progress. */
    public void executeAsync(Object tag, BJDownloadCallback callback) {
        manager.track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                manager.untrack(tag, call);
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                manager.untrack(tag, call);
                BJResponse bjResponse = new BJResponse(response);
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(new HttpException(bjResponse));
                    return;
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (java.io.InputStream in = response.body().byteStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(downloadFile)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onProgress(done, total);
                    }
                } catch (IOException e) {
                    callback.onFailure(new HttpException(e));
                    return;
                }
                callback.onDownloadFinish(bjResponse, downloadFile);
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
