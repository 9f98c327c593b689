/*
 * Static helpers: screen width in pixels from display metrics, and whether an activity's class
 * tops the first of the app's tasks.
 */
package common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Screen size and whether an activity is the one in front. */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        // With no task list, the activity counts as on top while it has focus or is not finishing.
        if (tasks == null || tasks.isEmpty()) return activity.hasWindowFocus() || !activity.isFinishing();
        android.content.ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        // A task that reports no top activity also counts as on top.
        return top == null || top.getClassName().equals(activity.getClass().getName());
    }
}
