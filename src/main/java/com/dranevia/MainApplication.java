/*
 * Sets up the process at startup. After the React base class runs, it stores the static instance,
 * runs the app-wide initializers in a fixed order and subscribes to PrivacyAgreedEvent. That
 * event, posted from SplashActivity, starts the privacy-gated work: Umeng init on a background
 * thread in the main process, then X5 settings and X5 environment init, retried every 2 seconds
 * while the X5 core is not loaded.
 */
package com.dranevia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.bean.user.UserInfoBean;
import com.lzf.easyfloat.EasyFloat;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.socialize.PlatformConfig;

import bus.AppEventBus;

import network.NetworkManager;

import netconfig.NetDebugConfig;
import netconfig.UploadConfig;

import analytics.Analytics;
import analytics.AnalyticsConfig;

import startup.AppInitializer;

import umeng.UmengHelper;

import log.Logger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import download.TaskBuilder;

import share.ShareSdk;

import lifecycle.ActivityTracker;

import event.PrivacyAgreedEvent;

import io.reactivex.Observable;

import support.ObjectStore;
import support.UserSessionManager;

import module.ModuleInitializer;

import privacy.PrivacyManager;

import netmgr.NetMgr;

public class MainApplication extends ReactInitApplication {

  /**
   * Set in onCreate right after super.onCreate; getApplication returns null before that.
   */
  private static MainApplication instance;

  public static boolean ignoreMobile  = false;
  private static final int MAX_INIT_RETRIES = 5;

  /**
   * Incremented on every onViewInitFinished, success or not, and never reset here. If every
   * attempt fails, counts 1 to 5 schedule a retry and count 6 stops, so initX5Environment runs at
   * most 6 times per process.
   */
  private int initRetryCount = 0;

  public QbSdk.PreInitCallback preInitCallback;

  /**
   * 是否为调试
   */
  public static boolean isDebug() {
    // Hard-wired to false, so router logging, the float window debug flag and the debug network
    // configs are all off.
    return false;
  }

  private void initSdks() {
    AnalyticsConfig.setLogEnabled(true);
    Analytics.init(this);
    AnalyticsConfig.setEnabled(true);
    ShareSdk.init(new ShareSdk.Config.Builder()
            .setSize(100)
            .build());
  }

  private void initUserInfo() {
    ObjectStore.put(UserInfoBean.class, UserSessionManager.getInstance().getUserInfo());
    ObjectStore.query(UserInfoBean.class).observe(getApplication(),
        wrapper -> {
          if (wrapper.getValue() != null) {
            TaskBuilder.setUid(String.valueOf(((UserInfoBean) wrapper.getValue()).getId()));
          }
        }, "id"
    );
  }

  private void initX5Settings() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("use_speedy_classloader", true);
    map.put("use_dexloader_service", true);
    QbSdk.initTbsSettings(map);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must come before initRouter and initFloatWindow, which pass getApplication() and would
    // otherwise get null.
    instance = this;
    AppInitializer.init(this);
    ModuleInitializer.init(this);
    this.registerActivityLifecycleCallbacks(new ActivityTracker());

    initLogConfig();
    initNetManager();
    initRouter();
    initFloatWindow();
    initShareConfig();
    // Subscribing in Application.onCreate puts the handler in place before SplashActivity can post
    // the event.
    subscribeEvents();
    initSdks();
  }

  private void subscribeEvents() {
    AppEventBus.getDefault().subscribe(this, PrivacyAgreedEvent.class,
        privacyAgreedEvent -> onPrivacyAgreed(privacyAgreedEvent));
  }

  private void initShareConfig() {
    UmengHelper.preInit(this);

    /* 设置微信 appId、appSecret */
    PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    PlatformConfig.setWXFileProvider("com.baijiayun.gaotu.fileprovider");
    /* 设置QQ空间的应用Id和秘钥 */
    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    PlatformConfig.setQQFileProvider("com.baijiayun.gaotu.fileprovider");

    // With isAgreed false, initUmeng only initializes in non-main processes; the main process
    // waits for PrivacyAgreedEvent.
    if (!PrivacyManager.getInstance().needsPrivacyDialog()) {
      initUmeng(false);
    }
  }


  private void initRouter() {
    if (isDebug()) {
      ARouter.openLog();
      ARouter.openDebug();
    }
    ARouter.init(getApplication());
  }

  private void initFloatWindow() {
    EasyFloat.init(getApplication(), isDebug());
  }

  /**
   * 获取 Application 实例
   */
  public static Application getApplication() {
    return instance;
  }

  private void initLogConfig() {
    Logger.setDebug(false);
    Logger.setLevel(2);
    Logger.setTag("[zywxApp]");
    Logger.init(this);
  }

  private void initNetManager() {
    try {
      // A failure in any of these is logged and swallowed, so startup goes on with whatever
      // configs were set before it.
      NetworkManager.getInstance().setDefaultConfig(new NetDebugConfig(isDebug()));
      NetworkManager.getInstance().putConfig("upload", new UploadConfig(isDebug()));
      NetMgr.getInstance().init(this);
    } catch (Exception e) {
      Log.d("TaskDispatcher","NetMgr" + "ERROR" + e.getMessage());
    }
  }

  private void onPrivacyAgreed(PrivacyAgreedEvent privacyAgreedEvent) throws Exception {
    initUmeng(true);
    // The settings are applied before initX5 so they are in place when the X5 environment loads.
    initX5Settings();
    initX5();
  }

  /**
   * 初始化X5内核，未加载到X5内核时延迟重试
   */
  private void initX5() {
    // Created once and reused by each retry, so the retry count lives in the application and not
    // in the callback.
    if (preInitCallback == null) {
      preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {

        }

        @SuppressLint("CheckResult")
        @Override
        public void onViewInitFinished(boolean isX5) {
          initRetryCount++;
          if (!isX5 && initRetryCount <= MAX_INIT_RETRIES) {
            // delay with no scheduler emits on RxJava's computation scheduler, so retryInitX5 runs
            // there two seconds later.
            Observable.just(1)
                .delay(2, TimeUnit.SECONDS)
                .subscribe(integer -> MainApplication.this.retryInitX5());
          }
        }
      };
    }
    QbSdk.initX5Environment(getApplication(), preInitCallback);
  }

  /**
   * 非主进程直接初始化友盟；主进程仅在同意隐私政策后于后台线程初始化
   */
  private void initUmeng(boolean isAgreed) {
    if (UMUtils.isMainProgress(this)) {
      if (isAgreed) {
        // Runs on a new thread, so onPrivacyAgreed goes on to the X5 init without waiting for
        // Umeng.
        new Thread(() -> initUmengInBackground()).start();
      }
    } else {
      UmengHelper.init(getApplicationContext());
    }
  }

  private void initUmengInBackground() {
    UmengHelper.init(getApplicationContext());
  }

  private void retryInitX5() {
    initX5();
  }
}
