/*
 * Entry point for entering a room with the camera UI. enterRoom checks that the URL and its
 * replacement user number query parameter are present, installs a default login-conflict dialog,
 * then starts AsCameraActivity with the URL as an extra. The listener setters store their
 * listeners through AsCameraActivity's companion, so they act as global state shared by every
 * later room entry.
 */
package com.baijiayun.liveuibase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;
import com.baijiayun.liveuibase.listeners.LPRoomListener;

import androidx.annotation.NonNull;

public class LiveCameraWithUI {


    /**
     * Public mutable static, so any caller can change the default, which starts at LOW.
     */
    public static LPConstants.LPResolutionType defaultResolution = LPConstants.LPResolutionType.LOW;

    public interface LiveSDKEnterRoomListener {
        void onError(String error);
    }

    /**
     * Maps the conflict type to a device label for the dialog; any type without its own case falls
     * back to the enum constant's name. The dialog cannot be dismissed by touching outside it, and
     * confirming calls exitCallback.exit().
     */
    private static void addDefaultLoginConflictCallback(Context context) {
        setEnterRoomConflictListener((conflictContext, conflictType, exitCallback) -> {
            String device;
            switch (conflictType) {
                case iOS:
                    device = "iOS";
                    break;
                case Android:
                    device = "Android";
                    break;
                case PC_Client:
                    device = "PC客户";
                    break;
                case PC_MAC_Client:
                    device = "MAC客户";
                    break;
                case PC_H5:
                case PC_HTML:
                    device = "PC网页";
                    break;
                default:
                    device = conflictType.name();
                    break;
            }

            // The string resource comes from the context passed to enterRoom, while the dialog is
            // built on the context supplied with the conflict.
            new MaterialDialog.Builder(conflictContext).content(String.format(context.getString(R.string.base_live_login_conflict), device))
                    .positiveText(R.string.base_live_confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> exitCallback.exit())
                    .show();
        });
    }

    public static void setRoomExitListener(LPRoomListener.LPRoomExitListener roomExitListener) {
        AsCameraActivity.Companion.setRoomExitListener(roomExitListener);
    }

    public static void setEnterRoomConflictListener(LPRoomListener.RoomEnterConflictListener conflictListener) {
        AsCameraActivity.Companion.setEnterRoomConflictListener(conflictListener);
    }

    public static void enterRoom(@NonNull Context context, @NonNull String url, LiveSDKEnterRoomListener listener) {

        // The listener may be null; validation errors are then dropped silently and the room is
        // not entered.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError("url is empty");
            }
            return;
        }
        Uri uri = Uri.parse(url);
        String userNumber = uri.getQueryParameter("replace_user_number");
        // The snake_case parameter wins, and camelCase is the fallback, so a URL carrying only
        // "replaceUserNumber=12" still passes.
        userNumber = TextUtils.isEmpty(userNumber) ? uri.getQueryParameter("replaceUserNumber") : userNumber;

        if (TextUtils.isEmpty(userNumber)) {
            if (listener != null) {
                listener.onError("replace_user_number is empty");
            }
            return;
        }

        // Runs on every enterRoom call and so replaces any conflict listener set earlier through
        // setEnterRoomConflictListener.
        addDefaultLoginConflictCallback(context);

        Intent intent = new Intent(context, AsCameraActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static boolean isPad(Context context) {
        // The masked size bucket is 3 for large and 4 for xlarge screens, so both count as a pad.
        int info = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (info >= 3) {
            return true;
        } else {
            return false;
        }
    }

}
