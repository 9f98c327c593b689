/*
 * Turns GET and POST calls from the base request manager into RxJava Observables that run the call
 * synchronously when subscribed and emit one result. Every overload funnels into the four-argument
 * getRequest or postRequest, which rewrites the url with CommonUtils.getTransFormUrl, builds the
 * call and hands it to SyncCallOnSubscribe with the optional JsonAdapter. A BJResponse target gets
 * the raw response, String gets the body text, and any other class is converted by the adapter.
 */
package com.baijiayun.livecore;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.CommonUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.plugins.RxJavaPlugins;

public class JsonRequestManager extends BJNetRequestManager {
    /**
     * May be null. Requests for BJResponse or String still work, but any other result class then
     * fails with a NullPointerException that reaches subscribers wrapped in an HttpException.
     */
    private JsonAdapter jsonAdapter;

    public JsonRequestManager(BJNetworkClient bjNetworkClient) {
        this(bjNetworkClient, null);
    }

    public JsonRequestManager(BJNetworkClient bjNetworkClient, JsonAdapter jsonAdapter) {
        super(bjNetworkClient);
        this.jsonAdapter = jsonAdapter;
    }

    public <T> Observable<T> getRequest(String url, Class<T> clazz) {
        // Overloads without random pass 0, and overloads without params pass null, to the full
        // getRequest.
        return getRequest(url, null, 0, clazz);
    }

    public <T> Observable<T> getRequest(String url, int random, Class<T> clazz) {
        return getRequest(url, null, random, clazz);
    }

    public Observable<BJResponse> getRequest(String url, Map<String, String> params, int random) {
        return getRequest(url, params, random, BJResponse.class);
    }

    public <T> Observable<T> getRequest(String url, Map<String, String> params, Class<T> clazz) {
        return getRequest(url, params, 0, clazz);
    }

    public <T> Observable<T> getRequest(String url, Map<String, String> params, int random, Class<T> clazz) {
        BJNetCall call = super.newGetCall(CommonUtils.getTransFormUrl(url), params, random);
        return Observable.create(new SyncCallOnSubscribe<>(call, clazz, jsonAdapter));
    }

    public <T> Observable<T> postRequest(String url, BJRequestBody body, Class<T> clazz) {
        return postRequest(url, body, null, clazz);
    }

    public Observable<BJResponse> postRequest(String url, BJRequestBody body,
                                        Map<String, String> headers) {
        return postRequest(url, body, headers, BJResponse.class);
    }

    public <T> Observable<T> postRequest(String url, BJRequestBody body,
                                   Map<String, String> headers, Class<T> clazz) {
        BJNetCall call = super.newPostCall(CommonUtils.getTransFormUrl(url), body, headers);
        return Observable.create(new SyncCallOnSubscribe<>(call, clazz, jsonAdapter));
    }

    /**
     * The request runs blocking on whatever thread subscribes, because Observable.create calls
     * subscribe there; callers pick the thread with subscribeOn.
     */
    public static final class SyncCallOnSubscribe<T> implements ObservableOnSubscribe<T> {
        private final BJNetCall call;
        private Class<T> responseClass;
        private JsonAdapter jsonAdapter;

        public SyncCallOnSubscribe(BJNetCall originalCall, Class<T> clazz, JsonAdapter jsonAdapter) {
            this.call = originalCall;
            this.responseClass = clazz;
            this.jsonAdapter = jsonAdapter;
        }

        @Override
        public void subscribe(ObservableEmitter<T> subscriber) {
            BJResponse response = null;
            try {
                // Nothing is emitted if the subscriber disposed while the call was running, though
                // the response is still closed in finally.
                response = call.executeSync(null);

                if (!subscriber.isDisposed()) {
                    if (response == null) {
                        // A null response is reported as a 504 "network unreachable" error, and
                        // the method returns before conversion.
                        subscriber.onError(new HttpException(504, "network unreachable"));
                        return;
                    }
                    if (response == null || !response.isSuccessful()) {
                        subscriber.onError(new HttpException(response));
                    }
                    if (jsonAdapter == null && responseClass == null) {
                        throw new NullPointerException("Class<T> is null.");
                    }
                    if (responseClass.equals(BJResponse.class)) {
                        subscriber.onNext((T) response);
                    } else if (responseClass.equals(String.class)) {
                        subscriber.onNext((T) response.getResponseString());
                    } else if (jsonAdapter != null) {
                        subscriber.onNext(jsonAdapter.jsonStringToModel(responseClass, response.getResponseString()));
                    } else {
                        throw new NullPointerException("JsonAdapter is null");
                    }
                }
            } catch (Throwable e) {
                String msg = e.getMessage();

                //添加log统计
                AliYunLogHelper.getInstance().addErrorLog("network error,msg:" + msg);

                // Every failure is logged first. HttpException passes through unchanged, other
                // Exceptions are wrapped in HttpException, and non-Exception throwables (Errors)
                // go to the RxJavaPlugins global handler instead of the subscriber.
                if (e instanceof HttpException) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(e);
                    }
                } else if (e instanceof Exception) {
                    HttpException httpException = new HttpException((Exception) e);
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(httpException);
                    }
                } else {
                    RxJavaPlugins.onError(e);
                }
            } finally {
                // The underlying response is closed on every path once executeSync returned. A
                // subscriber that receives the raw BJResponse must read it inside onNext, because
                // it is closed right after.
                if (response != null) {
                    response.getResponse().close();
                }
            }
            // If onError already ran, the emitter is disposed, so this completion is skipped.
            if (!subscriber.isDisposed()) {
                subscriber.onComplete();
            }
        }
    }
}
