/*
 * Stores the application context when there is one, else the given context, so no activity is
 * held; getContext returns null before init.
 */
package util;

import android.content.Context;

/** Holds the application context from start-up on. */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
