/*
 * Converts dp with the system-wide density; isTablet counts large and xlarge screen layouts as
 * tablets.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/** dp to px with the system's density, and whether the device is a tablet. */
public class DensityUtil {
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds half up: 10 dp at density 2.75 is 27.5, plus 0.5, truncated to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
