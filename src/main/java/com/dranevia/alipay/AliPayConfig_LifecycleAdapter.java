/*
 * Routes lifecycle events to AliPayConfig.onDestroy as a GeneratedAdapter. The ON_ANY pass returns
 * at once. On ON_DESTROY the call is made directly, or, when a MethodCallsLogger is passed, only
 * if the logger approves the onDestroy name, so one event does not invoke it twice.
 */
package com.dranevia.alipay;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import android.annotation.SuppressLint;

@SuppressLint("RestrictedApi")
public class AliPayConfig_LifecycleAdapter implements GeneratedAdapter {

    public final AliPayConfig config;

    public AliPayConfig_LifecycleAdapter(AliPayConfig config) {
        this.config = config;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                config.onDestroy();
            }
        }
    }
}
