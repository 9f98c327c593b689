/*
 * Holds two process-wide switches in static fields; each reads false until its setter is called,
 * and the last value set wins.
 */
package analytics;

/** Switches for the app's usage statistics. */
public class AnalyticsConfig {
    private static boolean logEnabled;
    private static boolean enabled;

    public static void setLogEnabled(boolean isLogEnabled) {
        logEnabled = isLogEnabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
