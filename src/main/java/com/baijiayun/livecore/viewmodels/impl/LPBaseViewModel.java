/*
 * Holds the SDK context given at construction and a public disposable container; destroy disposes
 * that container, so any subscription added to it is cancelled.
 */
package com.baijiayun.livecore.viewmodels.impl;

import io.reactivex.disposables.CompositeDisposable;

import com.baijiayun.livecore.context.LPSDKContext;

public class LPBaseViewModel {

    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private LPSDKContext sdkContext;

    public LPBaseViewModel(LPSDKContext context) {
        this.sdkContext = context;
    }

    public void destroy() {
        compositeDisposable.dispose();
    }

    public final LPSDKContext getLPSDKContext() {
        return sdkContext;
    }
}
