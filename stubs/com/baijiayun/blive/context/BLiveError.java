// Stand-in for an error of the vendor's RTMP/CDN live SDK (blive, not served). Code -73: the pull
// of a stream failed (the caller retries).
package com.baijiayun.blive.context;

public class BLiveError {
    public static final int ERROR_PULL_FAILED = -73;

    private final int code;
    private final String message;

    public BLiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
