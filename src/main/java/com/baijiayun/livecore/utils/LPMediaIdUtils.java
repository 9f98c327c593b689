/*
 * Splits a media id at its last underscore. The part before it is the user id, and the numeric
 * part after it becomes a MediaSourceType. An id without an underscore is treated as a main-camera
 * id.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Media ids are "{userId}" for a user's main camera and "{userId}_{kind}" for the other streams,
 * where kind is the MediaSourceType code (1 extra camera, 2 screen share, ...).
 */
public class LPMediaIdUtils {

    public static LPConstants.MediaSourceType getMediaSourceType(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || !mediaId.contains("_")) {
            return LPConstants.MediaSourceType.MainCamera;
        }
        // lastIndexOf keeps underscores inside the user id: "ab_c_2" gives kind "2" and user
        // "ab_c".
        return transferBackMediaId(mediaId.substring(mediaId.lastIndexOf('_') + 1));
    }

    public static LPConstants.MediaSourceType transferBackMediaId(String kind) {
        try {
            return LPConstants.MediaSourceType.from(Integer.parseInt(kind));
        } catch (NumberFormatException e) {
            return LPConstants.MediaSourceType.MainCamera;
        }
    }

    public static String getRealUserIdFromMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || !mediaId.contains("_")) {
            return mediaId;
        }
        return mediaId.substring(0, mediaId.lastIndexOf('_'));
    }
}
