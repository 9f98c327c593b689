/*
 * A no-op hook: attach accepts a React instance manager and does nothing with it.
 */
package flipper;

import com.facebook.react.ReactInstanceManager;

/** Debug inspector hook; release builds attach nothing. */
public class FlipperHelper {
    public static void attach(ReactInstanceManager reactInstanceManager) {
    }
}
