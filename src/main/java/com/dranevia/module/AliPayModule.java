/*
 * Exposes a React Native method that runs an Alipay payment off the calling thread and settles a
 * JavaScript promise with the outcome. pay packs the order string, loading flag, promise and
 * current activity into a PayAsyncTask, and rejects at once when no activity is attached. The
 * task's doInBackground calls PayTask.payV2, copies each result entry into a WritableMap and
 * resolves with it, or rejects with whatever was thrown.
 */
package com.dranevia.module;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import androidx.annotation.NonNull;

import java.util.Map;

public class AliPayModule extends ReactContextBaseJavaModule {
    public AliPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript finds this module under this exact string.
        return "AliPayModule";
    }



    @ReactMethod
    public void pay(String orderInfo, boolean showLoading, Promise promise) {
        PayAsyncTask task = new PayAsyncTask();
        task.payInfo = orderInfo;
        task.showLoading = showLoading;
        task.promise = promise;
        // The activity is read here, before the task starts, because the background step builds
        // PayTask from it.
        task.activity = getCurrentActivity();
        if (task.activity == null) {
            promise.reject("NoActivity", "Cannot get current activity.");
            return;
        }
        task.execute();
    }


    public static class PayAsyncTask extends AsyncTask<Void, Void, Void> {
        public Promise promise;
        public Activity activity;
        public String payInfo;
        public boolean showLoading;

        /**
         * Only the enclosing module can create a task, and it fills every public field before
         * execute.
         */
        private PayAsyncTask() {}

        @Override
        public Void doInBackground(Void... objs) {
            try {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(payInfo, showLoading);
                WritableMap resultMap = Arguments.createMap();
                for (String key : result.keySet()) {
                    resultMap.putString(key, result.get(key));
                }
                promise.resolve(resultMap);
            } catch (Throwable throwable) {
                promise.reject(throwable);
            }
            return null;
        }
    }


}
