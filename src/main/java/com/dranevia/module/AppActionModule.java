/*
 * Connects a React Native front end to native app services: device and configuration values, the
 * user session, version checks and update prompts, third-party login, an eye-protection overlay,
 * cache clearing, and course video and file downloads. Methods marked as blocking synchronous hand
 * their return value straight to JavaScript. The others report back through a Promise, a toast, a
 * dialog or the downLoadManagerPropertyChange event. Download state is read through
 * DownloadHelper: the "complete" checks look for status 1 and the "downloading" checks look for
 * status 2. initBjySdk starts TaskBuilder with the user id, domain and storage path, then keeps
 * the task uid in step with the stored user.
 */
package com.dranevia.module;

import upgrade.UpdateHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import lifecycle.AppStack;
import helper.BadgeHelper;

import io.reactivex.disposables.Disposable;

import callback.UpdateCallback;

import com.baijiayun.livecore.LiveSDK;
import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.FileInfoBean;
import com.dranevia.bean.SwitchSchoolBean;
import com.dranevia.bean.file.DownloadExtraInfo;
import com.dranevia.bean.file.IFileInfo;
import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.service.ScreenStatusReceiver;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.message.PushAgent;

import com.google.gson.Gson;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import model.UpdateInfo;

import oauth.OauthHelper;

import io.reactivex.functions.Consumer;

import util.AppContext;
import util.CacheUtils;
import util.StringUtils2;
import util.ToastUtils;

import log.Logger;

import java.io.File;

import app.config.UrlProvider;

import download.TaskBuilder;

import downloadconfig.builder.DownloadConfigBuilder;

import model.DownloadEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;

import app.ui.DownloadHelper;
import support.GsonUtils;
import app.ui.JsEventEmitter;
import app.ui.LoadingDialogHelper;
import support.ObjectStore;
import app.ui.ReadableMapUtils;
import support.RecordedResponseConfig;
import app.ui.StatusBarMasker;
import support.UserSessionManager;
import app.ui.WidgetFactory;

import app.player.FloatingVideoPlayer;

import network.DownloadConfig;

import prefs.EyeProtectConfig;

public class AppActionModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AppActionModule";

    public AppActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "AppActionModule";
    }

    /**
     * This is a blocking synchronous call, so JavaScript receives the push registration ID as a
     * plain return value.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        return PushAgent.getInstance(getReactApplicationContext()).getRegistrationId();
    }

    @ReactMethod
    public void setBadgerNumber(int number){
        BadgeHelper.getInstance().setNumber(number);
    }

    @ReactMethod
    public void setBadgerEnable(boolean enabled){
        BadgeHelper.getInstance().setEnabled(enabled);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlayDomianAppId(){
        return "YOUR_PLAY_DOMAIN";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBuglyAppId(){
        return "YOUR_BUGLY_APP_ID";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getWechatShareId(){
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * Both hosts come from UrlProvider on every call, so any later change there is picked up.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSiteNetworkHost(){
        return UrlProvider.getSystemUrl();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppNetworkHost(){
        return UrlProvider.getBaseUrl();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppName(){
        return "示例学习平台";
    }

    /**
     * The flag comes back as the string "0", not a boolean, so JavaScript has to compare it as a
     * string.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isSaasSchool(){
        return "0";
    }

    /**
     * Parses the user JSON and saves it as a new session when nobody is logged in, or updates the
     * existing user otherwise. Gson yields null for null or empty input, and that null is passed
     * on unchanged.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void saveInfo(String info) {
        UserInfoBean userInfoBean = new Gson().fromJson(info, UserInfoBean.class);
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            UserSessionManager.getInstance().saveUser(userInfoBean);
        } else {
            UserSessionManager.getInstance().updateUser(userInfoBean);
        }
    }



    //获取版本号
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {

            versionCode = UpdateHelper.getVersionCode(getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVersionName() {
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            versionName = UpdateHelper.getVersionName(getReactApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCacheSize(){
        // Any exception from CacheUtils leaves the result as an empty string.
        String chacheSize = "";
        try {
            chacheSize = CacheUtils.getSize(AppContext.getContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return chacheSize;
    }

    /**
     * Hides the splash dialog only when the current activity is MainActivity. It does nothing when
     * no activity is attached or a different one is on top.
     */
    @ReactMethod
    public void nativeLinkToReactNativePage() {
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.hideSplashDialog();
        }
    }

    /**
     * init runs before notifyReady, the same order checkAppUpdate uses (init, then check).
     */
    @ReactMethod
    public void reactNativeLinkToMainSuccess() {
        UpdateHelper.init(UrlProvider.getVersionUrl(), MainApplication.getApplication());
        UpdateHelper.notifyReady();
    }

    /**
     * Re-initialises UpdateHelper with the version URL, then checks for an update. The callback
     * acts on two outcomes only: a dialog showing the current version when no update exists, and a
     * failure toast on error. Its other callbacks are empty here.
     */
    @ReactMethod
    public void checkAppUpdate() {

        String url = UrlProvider.getVersionUrl();
        UpdateHelper.init(url,MainApplication.getApplication());
        UpdateCallback updateCallback = new UpdateCallback() {
            @Override
            public void onChecking() {
            }

            @Override
            public void onUpdateFound(UpdateInfo updateInfo) {

            }

            @Override
            public void onNoUpdate() {
                // The dialog goes on whatever activity AppStack reports as topmost. Any exception
                // while building or showing it is caught, so the callback itself does not throw.
                try{
                    String versionName = "";
                    try {
                        // If the name cannot be read, the message starts with an empty version
                        // string.
                        versionName = UpdateHelper.getVersionName(getReactApplicationContext());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    WidgetFactory.createAlertDialog(AppStack.getInstance().getTopActivity())
                            .setTitle("当前版本")
                            .setMessage(versionName + "当前版本为最新版本")
                            .setPositiveButton(R.string.common_confirm)
                            .show();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showToast(MainApplication.getApplication(), "检查更新失败");
            }

            @Override
            public void onDownloadProgress(UpdateInfo updateInfo) {

            }
        };
        UpdateHelper.checkUpdate(updateCallback);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void saveSwitchSchoolInfo(String info){
        Logger.log(TAG + " saveSwitchSchoolInfo json : "+info);
        if(StringUtils2.isEmpty(info)){
            return;
        }
        SwitchSchoolBean bean = new Gson().fromJson(info, SwitchSchoolBean.class);
        if(bean != null && !StringUtils2.isEmpty(bean.getPc())){
            String pc = bean.getPc();
            if(!pc.startsWith("http://") && !pc.startsWith("https://")){
                if(!pc.endsWith("/")){
                    pc = pc + "/";
                }
                pc = "https://" + pc ;
            }else{
                if(!pc.endsWith("/")){
                    pc = pc + "/";
                }
            }
            EyeProtectConfig.setSiteUrl(pc);
        }

    }



    /**
     * The promise goes to OauthHelper, so settling it is left to that helper. getCurrentActivity
     * can be null when no activity is attached.
     */
    @ReactMethod
    public void deleteOauth( int oauthType,Promise promise) {
        OauthHelper helper = new OauthHelper(getCurrentActivity(), oauthType, promise);
        helper.deleteAuth();

    }

    /**
     * Same hand-off as deleteOauth, but runs the login flow for the given type.
     */
    @ReactMethod
    public void authorLogin(int authType, Promise promise) {
        OauthHelper helper = new OauthHelper(getCurrentActivity(), authType, promise);
        helper.login();
    }

    /**
     * Only the stored session is cleared; nothing here touches download or OAuth state.
     */
    @ReactMethod
    public void logout() {
        UserSessionManager.getInstance().clear();
    }

    /**
     * Builds a map of five SDK version strings under the keys JavaScript reads, logging each value
     * first. All five are the same hard-coded value.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getBjyPlaySDKVersion() {
        WritableMap writableMap = Arguments.createMap();
        String bjySdkLiveCore = "3.16.0";
        String bjySdkLiveUi = "3.16.0";
        String bjySdkDemandCore = "3.16.0";
        String bjySdkDemandUi = "3.16.0";
        String bjySdkReplay = "3.16.0";
        Logger.log(TAG + " getBjyPlaySDKVersion bjySdkLiveCore : " + bjySdkLiveCore);
        Logger.log(TAG + " getBjyPlaySDKVersion bjySdkLiveUi : " + bjySdkLiveUi);
        Logger.log(TAG + " getBjyPlaySDKVersion bjySdkDemandCore : " + bjySdkDemandCore);
        Logger.log(TAG + " getBjyPlaySDKVersion bjySdkDemandUi : " + bjySdkDemandUi);
        Logger.log(TAG + " getBjyPlaySDKVersion bjySdkReplay : " + bjySdkReplay);
        writableMap.putString("live_ui", bjySdkLiveUi);
        writableMap.putString("live_core", bjySdkLiveCore);
        writableMap.putString("on_demand_core", bjySdkDemandCore);
        writableMap.putString("on_demand_ui", bjySdkDemandUi);
        writableMap.putString("replay", bjySdkReplay);
        return writableMap;
    }

    /**
     * Parses the token and video JSON and starts the video download with the current activity. It
     * then emits downLoadManagerPropertyChange carrying just the video's download id and chapter
     * id.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadVideoInfo(String videoInfo, String tokenInfo) {
        BjyTokenData bjyTokenData = GsonUtils.getInstance().fromJson(tokenInfo, BjyTokenData.class);
        BjyVideoInfoBean bjyVideoInfoBean = GsonUtils.getInstance().fromJson(videoInfo, BjyVideoInfoBean.class);
        DownloadHelper.downloadVideo(getCurrentActivity(), bjyTokenData, bjyVideoInfoBean);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("BJYDownloadVideoId", bjyVideoInfoBean.getBJYDownloadVideoId());
        writableMap.putInt("BJYChapterId", bjyVideoInfoBean.getBJYChapterId());
        JsEventEmitter.emitEvent("downLoadManagerPropertyChange", writableMap);
    }

    /**
     * Starts a course file download unless the file has no URL (a toast asks for courseware to be
     * configured) or a completed download with the same URL already exists (a toast says it was
     * already added). A null or empty fileInfo makes fileInfoBean null.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void downloadFileInfo(String fileInfo) {
        FileInfoBean fileInfoBean = GsonUtils.getInstance().fromJson(fileInfo, FileInfoBean.class);
        if (TextUtils.isEmpty(fileInfoBean.getFileUrl())) {
            ToastUtils.showToast("请配置课件");
            return;
        }

        // Only a completed entry (status 1) stops the request here. An entry still downloading
        // (status 2) does not, so the download is requested again.
        if("1".equals(isValidateCompleteItemWithFileUrl(fileInfoBean.getFileUrl()))){
            ToastUtils.showToast("已添加到下载，可到“个人中心-我的下载”查看");
            return;
        }

        // The download starts on the UI thread. getCurrentActivity is read again inside the
        // runnable, so it refers to the activity current when the runnable runs.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadHelper.downloadFile(getCurrentActivity(), new IFileInfo() {
                    @Override
                    public String getParentId() {
                        return fileInfoBean.getCourseId();
                    }

                    @Override
                    public String getFileName() {
                        return fileInfoBean.getClassName();
                    }

                    @Override
                    public String getFileUrl() {
                        return fileInfoBean.getFileUrl();
                    }

                    @Override
                    public String getParentName() {
                        // Course-package files use the secondary name as the parent name; every
                        // other type uses the file name.
                        if ("BJYCoursePackageFile".equals(fileInfoBean.getFileType())) {
                            return fileInfoBean.getSecFileName();
                        }
                        return fileInfoBean.getFileName();
                    }

                    @Override
                    public String getDownloadClassification() {
                        return fileInfoBean.getFileType();
                    }

                    @Override
                    public DownloadExtraInfo getDownloadExtraInfo() {
                        // Each call returns a new default DownloadExtraInfo.
                        return new DownloadExtraInfo();
                    }
                });
                ToastUtils.showToast("已开始下载，可到“个人中心-我的下载”查看");
            }
        });


    }

    /**
     * Maps three JavaScript route names to ARouter paths and copies the needed map fields into
     * extras. Any other path is ignored without error.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void toPage(String path, ReadableMap readableMap) {
        if ("library/detail".equals(path)) {
            int id = ReadableMapUtils.getInt(readableMap, "id");
            ARouter.getInstance()
                    .build("/path/library")
                    .withInt("libraryId", id)
                    .navigation();
        } else if ("download/my_downloaded".equals(path)) {
            ARouter.getInstance()
                    .build("/download/my_download")
                    .navigation();
        } else if ("preview/detail".equals(path)) {
            String fileUrl = ReadableMapUtils.getString(readableMap, "uri");
            String title = ReadableMapUtils.getString(readableMap, "title");
            String courseClassName = ReadableMapUtils.getString(readableMap, "className");
            // Field names shift between the two sides: the int warkType becomes the fileType
            // extra, the id field becomes parentId, and the string fileType becomes
            // downloadClassification.
            int warkType = ReadableMapUtils.getInt(readableMap,"warkType");
            String className = ReadableMapUtils.getString(readableMap,"id");
            String fileType = ReadableMapUtils.getString(readableMap,"fileType");
            ARouter.getInstance()
                    .build("/path/file_preview")
                    .withString("fileUrl", fileUrl)
                    .withString("fileName", title)
                    .withString("parentName", courseClassName)
                    .withInt("fileType",warkType)
                    .withString("parentId",className)
                    .withString("downloadClassification",fileType)
                    .navigation();
        }
    }

    @ReactMethod
    public void updateDownloadUid(String uid) {
        TaskBuilder.setUid(uid);
    }

    @ReactMethod
    public void showLoadingDialog() {
        LoadingDialogHelper.showLoading("加载中");
    }

    @ReactMethod
    public void hideLoadingDialog(){
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * videoId must be a decimal number, because Long.parseLong throws for anything else. Returns 0
     * when no download entry matches.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getValidateDownloadingProgressWithVideoId(String videoId, String viedoPath) {
        long id = Long.parseLong(videoId);
        if (DownloadHelper.findVideoById(id) != null) {
            return DownloadHelper.findVideoById(id).getProgress();
        }
        return 0;
    }

    /**
     * Parses the colour with Color.parseColor, which accepts forms such as "#RRGGBB" or
     * "#AARRGGBB". If parsing fails, a fixed fallback colour is used. The masker is then
     * configured and registered on the current activity's application, which requires an attached
     * activity.
     */
    @ReactMethod
    public void initProtectEye(String color, boolean enabled){
        int maskColor;
        try {
            maskColor = Color.parseColor(color);
        }catch (Exception e) {
            e.printStackTrace();
            maskColor = Color.parseColor("#26C9AC54");
        }
        StatusBarMasker.getInstance()
                .setEnabled(enabled)
                .setMaskColor(maskColor)
                .register(getCurrentActivity().getApplication());
    }

    /**
     * Saves the flag, then adds or removes the mask on the current activity. It returns early when
     * no activity is attached.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @SuppressLint("CheckResult")
    public void switchEyeProtect(boolean isProtect){
        final Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        // subscribeOn the main-thread scheduler makes accept, and so the view changes, run on the
        // Android main thread.
        Observable.just(isProtect).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isProtect) throws Exception {
                EyeProtectConfig.setEyeProtect(isProtect);
                if(isProtect){
                    StatusBarMasker.getInstance().addMask(activity);
                }else{
                    StatusBarMasker.getInstance().removeMask(activity);
                }
            }
        });
    }

    /**
     * Reads the saved flag, re-registers the masker with it, and reapplies it through
     * switchEyeProtect so the current activity matches the stored setting. Returns "true" or
     * "false".
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getEyeProtect(){
        boolean isProtect = EyeProtectConfig.isEyeProtect();
        Activity activity = getCurrentActivity();
        if(activity != null){
            StatusBarMasker.getInstance().setEnabled(isProtect).register(activity.getApplication());
        }
        switchEyeProtect(isProtect);
        return String.valueOf(isProtect);
    }

    @ReactMethod
    public void configDownloadRequestToken(String requestToken) {
        DownloadConfig.getInstance().setRequestToken(requestToken);
    }

    /**
     * Stores the response id only if it parses as an int. Empty input is ignored; non-numeric
     * input is logged and dropped.
     */
    @ReactMethod
    public void configApprecordedResponseEvent(String responseId) {
        if (StringUtils2.isEmpty(responseId)) {
            return;
        }
        try {
            int responseIdInt = Integer.parseInt(responseId);
            RecordedResponseConfig.getInstance().setResponseId(responseIdInt);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns "1" only when an entry with this id exists and has status 2; otherwise "0". A
     * non-numeric id throws from Long.parseLong.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloadingItemWithVideoId(String videoId, String viedoPath) {
        DownloadEntity entity = DownloadHelper.findVideoById(Long.parseLong(videoId));
        if (entity != null && entity.getStatus() == 2) {
            return "1";
        }
        return "0";
    }

    /**
     * Same lookup as above, but tests for status 1.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithVideoId(String videoId, String viedoPath) {
        DownloadEntity entity = DownloadHelper.findVideoById(Long.parseLong(videoId));
        if (entity != null && entity.getStatus() == 1) {
            return "1";
        }
        return "0";
    }


    /**
     * Same status-2 test, keyed by file URL instead of a video id.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateDownloaingItemWithFileUrl(String fileUrl) {
        DownloadEntity entity = DownloadHelper.findFileByUrl(fileUrl);
        if (entity != null && entity.getStatus() == 2) {
            return "1";
        }
        return "0";
    }

    /**
     * Status-1 test by file URL; downloadFileInfo also uses it to refuse files already downloaded.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isValidateCompleteItemWithFileUrl(String fileUrl) {
        DownloadEntity entity = DownloadHelper.findFileByUrl(fileUrl);
        if (entity != null && entity.getStatus() == 1) {
            return "1";
        }
        return "0";
    }

    /**
     * Prefers the app-specific FileDownload folder on external storage. If that gives no path and
     * external storage is mounted, it falls back to a fixed path under Android/data. Returns null
     * when neither applies. Requires a current activity.
     */
    public String getVideoDownLoadPath() {
        File externalFilesDir = getCurrentActivity().getExternalFilesDir("FileDownload");
        String path = null;
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(path) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.courseapp/files/";
        }
        return path;
    }

    /**
     * On the UI thread, picks the domain from the map, or the default when empty, and sets it as
     * the LiveSDK environment prefix. It then starts TaskBuilder with the user id, domain and
     * download path. Finally it stores the current user in ObjectStore and observes its id field
     * so the task uid follows later user changes.
     */
    @ReactMethod
    public void initBjySdk(ReadableMap readableMap) {
        Logger.log(TAG+" initBjySdk ReadableMap : "+readableMap);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                final String domain = ReadableMapUtils.getString(readableMap, "domain");
                Logger.log(TAG + " -------initBjySdk : " + domain);
                String temDomain = domain;
                if (TextUtils.isEmpty(temDomain)) {
                    temDomain = "YOUR_PLAY_DOMAIN";
                }
                Logger.log(TAG + " ++++++++initBjySdk : " + temDomain);
                UserInfoBean infoBean = UserSessionManager.getInstance().getUserInfo();

                // With no stored user this gives "-1", which becomes the download user id.
                String userId = String.valueOf(infoBean != null ? infoBean.getId() : -1);
                Log.d("AppActionModule", "initBjySdk: " + userId);
                LiveSDK.customEnvironmentPrefix = temDomain;
                DownloadConfigBuilder builder = new DownloadConfigBuilder(getCurrentActivity());
                builder.setUserId(userId);
                builder.setDomain(temDomain);
                TaskBuilder.start(builder.setDownloadPath(getVideoDownLoadPath()).build());
                ObjectStore.put(UserInfoBean.class, UserSessionManager.getInstance().getUserInfo());
                ObjectStore.query(UserInfoBean.class).observe(MainApplication.getApplication(), value -> {
                    // A null value is skipped, leaving the previous uid in place.
                    if (value.getValue() != null) {
                        TaskBuilder.setUid(String.valueOf(((UserInfoBean) value.getValue()).getId()));
                    }
                }, "id");
            }
        });
    }

    @ReactMethod
    public void closeFloatVideoPlayerView() {
        // The floating player is released and the screen receiver unregistered together on the UI
        // thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatingVideoPlayer.release();
                ScreenStatusReceiver.getInstance().unregister(getReactApplicationContext());
            }
        });
    }


    @ReactMethod
    public void goToAppScore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + AppContext.getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }catch (Exception e) {
            Toast.makeText(AppContext.getContext(),"您的手机没有安装Android应用市场",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void clearCache(){
        // CacheUtils.clear runs on a new thread, and the toast is observed on the main thread
        // afterwards.
        Observable.create(emitter -> {
            CacheUtils.clear(AppContext.getContext());
            // The emitter is sent only as a signal; onNext ignores the value. If clearing throws,
            // onError does nothing, so no toast appears.
            emitter.onNext(emitter);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                ToastUtils.showToast(AppContext.getContext(),"已清除缓存");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }



}
