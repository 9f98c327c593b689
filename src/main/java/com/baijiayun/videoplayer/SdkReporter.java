/*
 * Sends one SDK and device description as a fire-and-forget GET request, packing the fields of a
 * PBSDKReportModel into query parameters of the given URL. A single shared instance, created with
 * double-checked locking, owns the network request manager used for every report.
 */
package com.baijiayun.videoplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.networkv2_rx.BJRxNetRequestManager;
import com.baijiayun.playback.bean.PBSDKReportModel;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk信息上报
 *
 */

public class SdkReporter {

    public static SdkReporter instance;
    /**
     * Built once in the constructor and reused for every report.
     */
    public final BJRxNetRequestManager requestManager;

    public SdkReporter() {
        BJNetworkClient.Builder builder = new BJNetworkClient.Builder().setUnCheckCertificate(false);
        requestManager = new BJRxNetRequestManager(builder.build());
    }


    /**
     * The check outside the lock avoids locking once the instance exists; the second check stops
     * two threads that both saw null from creating two reporters.
     */
    public static SdkReporter getInstance() {
        // 懒加载式单例模式（双重检查）
        if (instance == null) {
            synchronized (SdkReporter.class) {
                if (instance == null) {
                    instance = new SdkReporter();
                }
            }
        }
        return instance;
    }

    public void report(String sdkUrl, PBSDKReportModel model, boolean reportRoom) {
        if (TextUtils.isEmpty(sdkUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sdk_name", model.sdkName);
        map.put("sdk_version", model.sdkVersion);
        map.put("app_id", model.appId);
        map.put("app_name", model.appName);
        map.put("app_version", model.appVersion);
        map.put("app_build_version", model.appBuildVersion);
        map.put("app_platform", String.valueOf(model.appPlatForm));
        map.put("partner_id", model.partnerId);
        // Room id, session id, room type and clip version are sent only when reportRoom is true;
        // numeric fields are converted to strings first.
        if (reportRoom) {
            map.put("room_id", model.roomId);
            map.put("session_id", model.sessionId);
            map.put("room_type", String.valueOf(model.roomType));
            map.put("clip_version", String.valueOf(model.clipVersion));
        }
        map.put("video_id", model.videoId);
        map.put("network_type", model.networkType);
        map.put("carrier_name", model.carrierName);
        map.put("system_name", model.systemName);
        map.put("system_version", model.systemVersion);
        map.put("device_supplier", model.deviceSupplier);
        map.put("device_model", model.deviceModel);
        map.put("device_version", model.deviceVersion);
        map.put("device_id", model.deviceId);
        map.put("screen_resolution", model.screenResolution);
        map.put("screen_size", model.screenSize);
        map.put("ext_info", model.extInfo);
        Uri.Builder builder = Uri.parse(sdkUrl).buildUpon();
        // Null or empty values are skipped so no empty query parameters are sent; the HashMap
        // gives no fixed parameter order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // The call is tagged with this reporter, and both callbacks are empty, so the result is
        // never inspected.
        requestManager.newGetCall(builder.toString()).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }
}
