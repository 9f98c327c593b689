/*
 * A shared helper checks every permission and answers at once when all are held or when the
 * activity cannot host a result launcher. Otherwise it registers a one-off launcher, starts the
 * system request and reports through the callback. A counter gives each registration its own key,
 * so requests in flight never share one.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/** Asks for runtime permissions and reports whether all of them are granted. */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private final AtomicInteger requests = new AtomicInteger();

    public interface Callback {
        void onResult(boolean granted);
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Answers at once when every permission is held; otherwise asks the user through the activity. */
    public void request(Activity activity, Callback callback, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // &= does not stop early, so every permission is checked; an empty list leaves granted
            // true.
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // An activity without the result registry gets false straight away, since granted is false
        // at this point.
        if (granted || !(activity instanceof ComponentActivity)) {
            callback.onResult(granted);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A launcher registered without a lifecycle must be unregistered by hand, and the result
        // callback does that first; the one-slot array lets the lambda reach a launcher that is
        // assigned after the lambda is created.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission#" + requests.incrementAndGet(), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    // An empty result or any refused permission gives false.
                    callback.onResult(!result.isEmpty() && !result.containsValue(false));
                });
        launcher[0].launch(permissions);
    }
}
