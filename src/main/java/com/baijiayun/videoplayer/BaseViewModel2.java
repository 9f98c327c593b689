package com.baijiayun.videoplayer;

import com.baijiayun.playback.context.LPSDKContext;

public class BaseViewModel2 {
  public LPSDKContext sdkContext;
  public bv.b disposables = new bv.b();

  public BaseViewModel2(LPSDKContext sdkContext) {
    this.sdkContext = sdkContext;
  }

  public final LPSDKContext getSdkContext() {
    return sdkContext;
  }

  /**
   * Tears down whatever subclasses collected in disposables.
   */
  public void disposeAll() {
    disposables.e();
  }

}
