// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): log lines at a severity, to android.util.Log and to an injected Loggable.
package com.baijiayun;

import android.util.Log;

public class Logging {
    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static volatile Loggable loggable;
    private static volatile Severity loggableSeverity = Severity.LS_INFO;
    private static volatile Severity debugSeverity = Severity.LS_NONE;

    public static void injectLoggable(Loggable injected, Severity severity) {
        loggable = injected;
        loggableSeverity = severity;
    }

    public static void deleteInjectedLoggable() {
        loggable = null;
    }

    public static void enableLogToDebugOutput(Severity severity) {
        debugSeverity = severity;
    }

    public static void log(Severity severity, String tag, String message) {
        Loggable l = loggable;
        // WebRTC hands a line only to the injected Loggable when one is set, while this stub also
        // writes it to android.util.Log once it reaches debugSeverity.
        if (l != null && severity.ordinal() >= loggableSeverity.ordinal()) {
            l.onLogMessage(message, severity, tag);
        }
        if (severity.ordinal() >= debugSeverity.ordinal() && severity != Severity.LS_NONE) {
            int priority = severity == Severity.LS_ERROR ? Log.ERROR
                    : severity == Severity.LS_WARNING ? Log.WARN
                    : severity == Severity.LS_INFO ? Log.INFO : Log.VERBOSE;
            Log.println(priority, tag, message);
        }
    }

    /** Reported lines go to the log like any other. */
    public static void report(Severity severity, String tag, String message) {
        log(severity, tag, message);
    }
}
