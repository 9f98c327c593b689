/*
 * Collects a usage report's fields. The system and device fields take their values from Build when
 * the object is created. The constructor reads the app, network, device id and screen data from
 * the context. The SDK, room, session and video fields are left for the caller to fill.
 */
package com.baijiayun.playback.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.videoplayer.util.NetUtils;

/** The fields of an SDK usage report; the constructor fills the app, device and network ones. */
public class PBSDKReportModel {
    public String sdkName;
    public String sdkVersion;
    public String appId;
    public String appName;
    public String appVersion;
    public String appBuildVersion;
    public int appPlatForm = 2;
    public String partnerId;
    public String roomId;
    public String sessionId;
    public int roomType;
    public int clipVersion;
    public String videoId;
    public String networkType;
    public String carrierName = "";
    public String systemName = "Android";
    public String systemVersion = Build.VERSION.RELEASE;
    public String deviceSupplier = Build.MANUFACTURER;
    public String deviceModel = Build.MODEL;
    public String deviceVersion = Build.DEVICE;
    public String deviceId;
    public String screenResolution;
    public String screenSize;
    public String extInfo;

    public PBSDKReportModel(Context context) {
        // A null context leaves every constructor-filled field at its default, mostly null.
        if (context == null) return;
        appId = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appId, 0);
            appVersion = info.versionName;
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            // If the package lookup fails, appVersion becomes empty and appName keeps whatever was
            // set before the failure; it stays null when getPackageInfo threw.
            appVersion = "";
        }
        networkType = NetUtils.getNetworkTypeString(context);
        deviceId = LPDeviceUuidFactory.getInstance().getDeviceUuid(context).toString();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel size written as width*height, for example 1080*2340.
        screenResolution = dm.widthPixels + "*" + dm.heightPixels;
        // Holds the density in dpi, for example "440", not a physical screen size.
        screenSize = String.valueOf(dm.densityDpi);
    }
}
