/*
 * One shared list of activities in creation order. Every method locks the instance, so the
 * lifecycle callbacks and lookups from other threads see a consistent list.
 */
package lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's activities in the order they were created; the last is the top one. */
public class AppStack {
    private static final AppStack INSTANCE = new AppStack();
    private final List<Activity> activities = new ArrayList<>();

    public static AppStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean contains(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            // Matches subclasses too, since isInstance accepts any instance of the given class.
            if (activityClass.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    public synchronized Activity getTopActivity() {
        // Null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
