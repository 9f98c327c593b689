/*
 * Toasts are built from the application context. Off the main thread the toast is posted to the
 * main looper, so it appears after the call returns. The one-argument form needs AppContext.init
 * to have run.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, shown on the main thread whichever thread asks. */
public class ToastUtils {
    public static void showToast(String message) {
        showToast(AppContext.getContext(), message);
    }

    public static void showToast(Context context, String message) {
        Runnable show = () -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
