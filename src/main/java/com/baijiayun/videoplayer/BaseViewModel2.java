/*
 * Base for view models that holds the SDK context and one CompositeDisposable; disposeAll disposes
 * that container and everything added to it, and anything added afterwards is disposed at once.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.context.LPSDKContext;

public class BaseViewModel2 {
  public LPSDKContext sdkContext;
  public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  public BaseViewModel2(LPSDKContext sdkContext) {
    this.sdkContext = sdkContext;
  }

  public final LPSDKContext getSdkContext() {
    return sdkContext;
  }

  public void disposeAll() {
    disposables.dispose();
  }

}
