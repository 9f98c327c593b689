package com.baijiayun.groupclassui.util;

/**
 * Media ids between this client and the web/iOS clients: here a main camera's media id is the
 * user id and another stream's is "{userId}_{kind}"; the web and iOS clients always write the
 * kind, so a main camera is "{userId}_0" in the room's synced window lists.
 */
public class FECompatUtil {

    private static final String MAIN_CAMERA_SUFFIX = "_0";

    /** This client's media id of the user's stream of this MediaSourceType code. */
    public static String getMediaId(String userId, int mediaSourceType) {
        return mediaSourceType == 0 ? userId : userId + "_" + mediaSourceType;
    }

    /** The id the other clients use for this media id (main camera gets "_0"). */
    public static String getIOSMediaIdFromMediaId(String mediaId) {
        if (mediaId == null || mediaId.contains("_")) {
            return mediaId;
        }
        return mediaId + MAIN_CAMERA_SUFFIX;
    }

    /** This client's media id for an id from the other clients ("_0" dropped). */
    public static String getMediaIdFromFEUserId(String feUserId) {
        if (feUserId != null && feUserId.endsWith(MAIN_CAMERA_SUFFIX)) {
            return feUserId.substring(0, feUserId.length() - MAIN_CAMERA_SUFFIX.length());
        }
        return feUserId;
    }
    /** Whether the video window plays the stream of this (this client's) media id. */
    public static boolean checkVideoWindowMediaId(com.baijiayun.groupclassui.window.video.VideoWindow videoWindow, String mediaId) {
        return videoWindow != null && mediaId != null && mediaId.equals(videoWindow.getMediaId());
    }

    /** Whether the video window is the one of this media id (a main camera also by its user id). */
    public static boolean isTargetWindow(com.baijiayun.groupclassui.window.video.VideoWindow videoWindow, String mediaId) {
        return checkVideoWindowMediaId(videoWindow, mediaId)
                || (videoWindow != null && mediaId != null && mediaId.equals(videoWindow.getUserId())
                && videoWindow.getMediaSourceType() == com.baijiayun.livecore.context.LPConstants.MediaSourceType.MainCamera);
    }
}
