/*
 * Lifecycle callbacks that add each activity to AppStack when it is created and remove it when it
 * is destroyed. Every other transition is ignored, so AppStack ends up holding the activities that
 * have been created and not yet destroyed.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps AppStack in step with the activities' lives. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation order becomes list order, so the newest activity is the one AppStack reports as
        // top.
        AppStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppStack.getInstance().remove(activity);
    }
}
