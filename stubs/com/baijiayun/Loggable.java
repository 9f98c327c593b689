// Stand-in for the renamed WebRTC class of the vendor RTC engine (native library vloud_so, not served): receives the engine's log lines.
package com.baijiayun;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
