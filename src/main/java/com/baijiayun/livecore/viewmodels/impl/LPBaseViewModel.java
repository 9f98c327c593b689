package com.baijiayun.livecore.viewmodels.impl;

import bv.b;

import com.baijiayun.livecore.context.LPSDKContext;

public class LPBaseViewModel {

    public b compositeDisposable = new b();
    private LPSDKContext sdkContext;

    public LPBaseViewModel(LPSDKContext context) {
        this.sdkContext = context;
    }

    /**
     * Overriding subclasses must still call this; LPCloudFileViewModel calls it before disposing
     * its own request.
     */
    public void destroy() {
        compositeDisposable.e();
    }

    public final LPSDKContext getLPSDKContext() {
        return sdkContext;
    }
}
