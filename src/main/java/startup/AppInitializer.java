/*
 * Must run before any helper that reads AppContext.getContext, which returns null until then.
 */
package startup;

import android.app.Application;

import util.AppContext;

/** First start-up step: makes the application context reachable for the helpers. */
public class AppInitializer {
    public static void init(Application application) {
        AppContext.init(application);
    }
}
