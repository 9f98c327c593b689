/*
 * Checked exception that carries an int code beside its message.
 */
package com.baijiayun.playback.context;

/** An error of the player or playback layer: a code (server code, HTTP status, or a negative local code) and a message. */
public class LPError extends Exception {
    private final int code;
    /**
     * Kept apart from Throwable's message, so getMessage returns the cause's own message rather
     * than the text super(cause) derives from cause.toString(). A null cause gives a null message.
     */
    private final String message;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public LPError(int code, Throwable cause) {
        super(cause);
        this.code = code;
        this.message = cause == null ? null : cause.getMessage();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
