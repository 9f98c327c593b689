/*
 * Holds the SDK settings in public static fields that are not final, so app code can reassign any
 * of them; the values given here hold until it does.
 */
package com.baijiayun;

import com.baijiayun.playback.context.PBConstants;

/**
 * Settings of the video player and playback SDK. The web API host is built from them
 * (PlayerDataLoader.configureHosts): "https://" + customAPIPrefix + "." + customEnvironmentSuffix,
 * or from CUSTOM_DOMAIN and customEnvironmentInfix when a custom domain is set.
 */
public class BJYPlayerSDK {
    public static PBConstants.LPDeployType DEPLOY_TYPE = PBConstants.LPDeployType.Product;
    public static String CUSTOM_DOMAIN = "";
    public static String customAPIPrefix = "www";
    public static String customEnvironmentInfix = "";
    public static String customEnvironmentSuffix = "playercloud.example";
    public static boolean IS_ENCRYPT = false;
    public static boolean DISABLE_ANIM_PPT = false;
    public static int MAX_SUPPORT_SHAPE_APPEND_COUNT = 500;
    public static boolean enablePlaybackUserSignal = true;
}
