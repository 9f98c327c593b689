// Stand-in for the Logger library's Logger (com.orhanobut:logger, not served): formats the message
// with its arguments and passes it, with the one-time tag, to every adapter that accepts it.
package com.orhanobut.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static Printer t(String tag) {
        return new TaggedPrinter(tag);
    }

    private static final class TaggedPrinter implements Printer {
        private final String tag;

        TaggedPrinter(String tag) {
            this.tag = tag;
        }

        private void log(int priority, String message, Object... args) {
            // Arguments are appended after spaces; the library formats them into the message with
            // String.format.
            StringBuilder text = new StringBuilder(message == null ? "null" : message);
            for (Object arg : args) {
                text.append(' ').append(arg);
            }
            for (LogAdapter adapter : adapters) {
                if (adapter.isLoggable(priority, tag)) {
                    adapter.log(priority, tag, text.toString());
                }
            }
        }

        @Override
        public void d(String message, Object... args) {
            log(Log.DEBUG, message, args);
        }

        @Override
        public void e(String message, Object... args) {
            log(Log.ERROR, message, args);
        }

        @Override
        public void i(String message, Object... args) {
            log(Log.INFO, message, args);
        }

        @Override
        public void w(String message, Object... args) {
            log(Log.WARN, message, args);
        }

        @Override
        public void v(String message, Object... args) {
            log(Log.VERBOSE, message, args);
        }

        @Override
        public void wtf(String message, Object... args) {
            log(Log.ASSERT, message, args);
        }

        @Override
        public void json(String json) {
            // The JSON is logged as it is; the library pretty-prints it with indentation.
            log(Log.DEBUG, json);
        }
    }
}
