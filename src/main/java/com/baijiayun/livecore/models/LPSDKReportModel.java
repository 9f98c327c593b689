/*
 * Collects the report's app and device fields when it is built. Field initializers read the
 * platform's Build constants, the platform and system names are fixed strings, and the constructor
 * reads the rest from the Context. The caller fills the room and user fields before sending; until
 * then they stay null or 0.
 */
package com.baijiayun.livecore.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the SDK report tells the server about the app, the device and the user in the room. The
 * app and device fields are read from the context; the room and user fields are set by the caller.
 */
public class LPSDKReportModel extends LPDataModel {
    public String appId;
    public String appName;
    public String appVersion;
    public String appBuildVersion;
    public String appPlatForm = "android";
    public String systemName = "Android";
    public String systemVersion = Build.VERSION.RELEASE;
    public String deviceSupplier = Build.MANUFACTURER;
    public String deviceModel = Build.MODEL;
    public String deviceId;
    public String carrierName;
    public String networkType;
    public String screenResolution;
    public String screenSize;
    public String extInfo;
    public String sdkName;
    public String sdkVersion;
    public String partnerId;
    public String roomId;
    public int roomType;
    public int webrtcType;
    public String userId;
    public String userNumber;
    public int userRole;
    public int userGroup;

    public LPSDKReportModel(Context context) {
        appId = context.getPackageName();
        // The label the PackageManager gives the app, made into a String.
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            appBuildVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels as width x height, e.g. "1080x1920".
        screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        // Holds densityDpi, for example "480", not a physical size.
        screenSize = String.valueOf(metrics.densityDpi);
    }
}
