// Stand-in for the Logger library's FormatStrategy (com.orhanobut:logger, not served).
package com.orhanobut.logger;

public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
