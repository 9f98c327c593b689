/*
 * Holds process-wide static settings that the live core reads (host parts, the choice between
 * secure and plain schemes, deploy type and audio stream) and offers the entry points that create
 * a LiveRoomImpl and start its launch. The URL entry point reads the query string and may
 * overwrite the static host fields. It then picks the sign path or the join-code path and
 * delegates to the matching overload. Every entry point returns the room at once. Whether the
 * launch succeeded or failed is reported later through the LPLaunchListener.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

/**
 * Entry of the live-class SDK: the host settings the core builds its server addresses from and
 * process-wide switches.
 */
public class LiveSDK {
    /** Hosts are "https://{prefix}.{infix}.{suffix}/" (see LiveRoomContextImpl.initHostUrls). */
    public static String customEnvironmentPrefix;
    /**
     * Only callers set the infix directly; enterRoom(url) reads no infix from the URL, unlike the
     * prefix and suffix.
     */
    public static String customEnvironmentInfix;
    public static String customEnvironmentSuffix;
    /**
     * Defaults to "www"; enterRoom(url) replaces it only when the URL carries a non-empty
     * api_domain_prefix.
     */
    public static String customAPIPrefix = "www";

    /** Off, the hosts and the master server are reached over plain http:// and ws:// (a local server). */
    public static boolean customEnvironmentSecure = true;

    public static boolean checkTeacherUnique = true;
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = false;
    public static boolean ENABLE_AUTO_LOAD_AWARD_DRAWABLE = true;
    public static boolean isAudioBackOpen = true;

    /**
     * Starts as Product; this class offers only the getter for it.
     */
    private static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    /** The stream the room's sound plays on (the legacy player's audio mode). */
    private static LPConstants.LPAudioOutput audioOutput = LPConstants.LPAudioOutput.VoiceCall;

    public static LPConstants.LPAudioOutput getAudioOutput() {
        return audioOutput;
    }

    public static String httpScheme() {
        return customEnvironmentSecure ? "https://" : "http://";
    }

    public static String wsScheme() {
        return customEnvironmentSecure ? "wss://" : "ws://";
    }

    /** Enters a room with the sign the caller's backend made; the launch is told to launchListener. */
    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel enterRoomModel, LPLaunchListener launchListener) {
        // The room is returned straight away; the outcome of launchBySign is reported only to
        // launchListener, not through the return value.
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.launchBySign(enterRoomModel, launchListener);
        return liveRoom;
    }

    /** Enters the room a join code names, in the role the code gives. */
    public static LiveRoom enterRoom(Context context, LPJoinCodeEnterRoomModel enterRoomModel, LPLaunchListener launchListener) {
        // Same shape as the sign overload, but the launch runs through launchByJoinCode.
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.launchByJoinCode(enterRoomModel, launchListener);
        return liveRoom;
    }

    /**
     * Enters by an enter URL (as web/room/getRoomEnterUrl makes one): its query carries the fields
     * of room/enter (room_id, user_number, user_name, user_role, user_avatar, sign, group_id,
     * replace_user_number, replace_user_role, customstr), or a join code (code) with user_name and
     * user_avatar; the private_domain_prefix/suffix and api_domain_prefix it names are taken as the
     * environment. A URL with neither a sign nor a code is told to launchListener as error -6.
     */
    public static LiveRoom enterRoom(Context context, String url, LPLaunchListener launchListener) {
        // A null URL is parsed as the empty string, whose query lookups all return null, so the
        // call ends with error -6 instead of throwing.
        Uri uri = Uri.parse(url == null ? "" : url);
        // The environment overrides are written to static fields only when present and non-empty,
        // so a URL without them keeps whatever earlier calls or the caller set, both for this room
        // and for later ones.
        String prefix = uri.getQueryParameter("private_domain_prefix");
        if (!TextUtils.isEmpty(prefix)) {
            customEnvironmentPrefix = prefix;
        }
        String suffix = uri.getQueryParameter("private_domain_suffix");
        if (!TextUtils.isEmpty(suffix)) {
            customEnvironmentSuffix = suffix;
        }
        String apiPrefix = uri.getQueryParameter("api_domain_prefix");
        if (!TextUtils.isEmpty(apiPrefix)) {
            customAPIPrefix = apiPrefix;
        }
        String code = uri.getQueryParameter("code");
        String sign = uri.getQueryParameter("sign");
        String roomId = uri.getQueryParameter("room_id");
        String role = uri.getQueryParameter("user_role");
        // A missing role maps to type 0; a non-numeric role such as "abc" makes Integer.parseInt
        // throw NumberFormatException before any room is created.
        LPConstants.LPUserType userType = LPConstants.LPUserType.from(TextUtils.isEmpty(role) ? 0 : Integer.parseInt(role));
        // The sign path wins whenever both sign and room_id are present, even if a code is present
        // too; a sign without a room_id falls through to the code check.
        if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(roomId)) {
            LPSignEnterRoomModel model = new LPSignEnterRoomModel();
            // room_id must be numeric, or Long.parseLong throws.
            model.roomId = Long.parseLong(roomId);
            model.sign = sign;
            model.userNumber = uri.getQueryParameter("user_number");
            model.userName = uri.getQueryParameter("user_name");
            model.userAvatar = uri.getQueryParameter("user_avatar");
            model.userType = userType;
            String groupId = uri.getQueryParameter("group_id");
            // group_id is optional; when it is absent the model keeps its own default.
            if (!TextUtils.isEmpty(groupId)) {
                model.groupId = Integer.parseInt(groupId);
            }
            model.replaceUserNumber = uri.getQueryParameter("replace_user_number");
            model.replaceUserRole = uri.getQueryParameter("replace_user_role");
            model.customStr = uri.getQueryParameter("customstr");
            return enterRoom(context, model, launchListener);
        }
        // The join-code path reads only user_name, user_avatar, the role and customstr;
        // user_number, group_id and the replace fields are ignored here.
        if (!TextUtils.isEmpty(code)) {
            LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel();
            model.joinCode = code;
            model.userName = uri.getQueryParameter("user_name");
            model.userAvatar = uri.getQueryParameter("user_avatar");
            model.userType = userType;
            model.customStr = uri.getQueryParameter("customstr");
            return enterRoom(context, model, launchListener);
        }
        // When neither path applies, the listener (if there is one) gets error -6, and the caller
        // still receives a non-null room that was never launched.
        if (launchListener != null) {
            launchListener.onLaunchError(LPError.getNewError(-6, "url has neither a sign with a room_id nor a code"));
        }
        return new LiveRoomImpl(context);
    }
}
