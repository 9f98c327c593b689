/*
 * Builds processed picture URLs by appending one processing parameter. The separator is "&" when
 * the URL already has a query, else "?".
 */
package com.baijiayun.livecore.ppt.util;

import android.text.TextUtils;

/**
 * Picture URLs asked of the cloud image service at the size they are shown: the service's
 * processing ("x-oss-process") is added to the URL's query.
 */
public class AliCloudImageUtil {

    /** The picture scaled by the service into width x height in the given mode (m_lfit, m_mfit ...). */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        return withProcess(url, "image/resize," + mode + ",w_" + width + ",h_" + height);
    }

    /** The avatar cut to a size x size square and rounded to a circle. */
    public static String getRoundedAvatarUrl(String url, int size) {
        // r_ is half the side, rounded down by int division: size 81 gives w_81, h_81 and r_40.
        return withProcess(url, "image/resize,m_fill,w_" + size + ",h_" + size + "/circle,r_" + size / 2);
    }

    private static String withProcess(String url, String process) {
        // A null or empty url is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=" + process;
    }
}
