/*
 * Static entry points that open GroupClassActivity with one of two room-entry models. A signed
 * model goes under the extra "sign" and a join-code model under "code". A process-wide default
 * resolution is also kept here.
 */
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class InteractiveClassUI {

    /**
     * This is mutable static state shared by every reader in the process, and it stays LOW until
     * setDefaultResolution replaces it.
     */
    public static LPConstants.LPResolutionType defaultResolution = LPConstants.LPResolutionType.LOW;

    public interface OnShareListener {
        ArrayList<? extends ShareGroupClassModel> getShareList();
    }

    public static void enterRoom(@NonNull Context context, @NonNull LPSignEnterRoomModel enterRoomModel) {

        Intent intent = new Intent(context, GroupClassActivity.class);
        // The receiving activity has to read the model under this same key to tell the two entry
        // paths apart.
        intent.putExtra("sign", enterRoomModel);
        // No FLAG_ACTIVITY_NEW_TASK is added, so starting from a non-Activity context can throw
        // AndroidRuntimeException.
        context.startActivity(intent);
    }

    public static void enterRoom(@NonNull Context context, @NonNull LPJoinCodeEnterRoomModel enterRoomModel) {

        Intent intent = new Intent(context, GroupClassActivity.class);
        intent.putExtra("code", enterRoomModel);
        context.startActivity(intent);
    }

    public static void setDefaultResolution(LPConstants.LPResolutionType resolutionType) {
        InteractiveClassUI.defaultResolution = resolutionType;
    }
}
