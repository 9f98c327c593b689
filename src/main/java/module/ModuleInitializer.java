/*
 * A single static entry point, init, called with the Application at start-up.
 */
package module;

import android.app.Application;

/** Start-up of the app's feature modules; they are reached through ARouter, set up in MainApplication. */
public class ModuleInitializer {
    public static void init(Application application) {
    }
}
