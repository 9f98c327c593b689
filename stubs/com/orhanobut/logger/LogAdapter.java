// Stand-in for the Logger library's LogAdapter (com.orhanobut:logger, not served).
package com.orhanobut.logger;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
