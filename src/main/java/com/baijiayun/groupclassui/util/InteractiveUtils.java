/*
 * Static helpers for the group-class windows: duration text, a drawing-rights check against the
 * room's speak queue, and round corners and unmeasured view sizes passed on to the liveuibase
 * utilities.
 */
package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.Locale;

/** Small helpers of the group-class windows. */
public class InteractiveUtils {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on (e.g. 65 gives "01:05"). */
    public static String formatDuration(int seconds) {
        // Negative input is clamped to 0, giving "00:00". E.g. 3725 gives 1 hour, 125 % 60 ...
        // that is 2 minutes and 5 seconds, so "1:02:05"; Locale.US keeps the digits ASCII on every
        // device locale.
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Teachers and assistants always draw; a student draws once granted (by user number). */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        if (user == null) {
            return false;
        }
        if (user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant) {
            return true;
        }
        // Students are looked up by user number in the speak queue's set of granted students;
        // liveRoom is used only on this path, so a null room passes for a null user, a teacher or
        // an assistant.
        return liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet().contains(user.getNumber());
    }

    public static void setRoundCorner(View view, float radius) {
        BaseUIUtils.setRoundCorner(view, radius);
    }

    /** The size {width, height} a view not yet laid out measures at. */
    public static int[] unDisplayViewSize(View view) {
        return DisplayUtils.getUnDisplayViewSize(view);
    }

    /** The same with a radius in whole pixels (the study rank dialog's). */
    public static void setRoundCorner(View view, int radius) {
        // The int is widened to float so the call picks the float overload and does not recurse
        // into this one.
        setRoundCorner(view, (float) radius);
    }
}
