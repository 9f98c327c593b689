/*
 * Carries the activity, order string and payment callback for one payment request. The nested
 * Builder collects these values, and build() copies them into a new instance. When an ON_DESTROY
 * lifecycle event reaches it, the activity and callback are cleared, so getActivity and
 * getCallback return null afterwards while getOrderInfo keeps its value.
 */
package com.dranevia.alipay;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.app.Activity;
import android.util.Log;

import kb.PayCallback;

public class AliPayConfig implements LifecycleObserver {
    private Activity activity;
    private String orderInfo;
    private PayCallback callback;

    public String getOrderInfo() {
        return orderInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public PayCallback getCallback() {
        return callback;
    }

    /**
     * Drops the activity and callback so this config no longer holds them after destroy; orderInfo
     * is left as it was.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d("main1", "onDestroy");
        this.activity = null;
        this.callback = null;
    }

    public static class Builder {
        private Activity activity;
        private String orderInfo;
        private PayCallback callback;


        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Builder fields that were never set stay null in the result. Each call makes a new
         * instance, so later setter calls do not change configs already built.
         */
        public AliPayConfig build() {
            AliPayConfig aliPayConfig = new AliPayConfig();
            aliPayConfig.activity = this.activity;
            aliPayConfig.orderInfo = this.orderInfo;
            aliPayConfig.callback = this.callback;
            return aliPayConfig;
        }
    }
}
