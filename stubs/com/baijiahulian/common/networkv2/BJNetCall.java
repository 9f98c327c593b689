// Stands in for the vendor network layer's BJNetCall (com.baijiahulian.common.networkv2, not served): one OkHttp call tagged by its owner.
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BJNetCall {
    private final BJNetRequestManager manager;
    private final Call call;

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

    public void cancel() {
        call.cancel();
    }
}
