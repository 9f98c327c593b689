/*
 * Builds the error values that the core hands to its callers. The message comes from, in order:
 * the one passed in, a throwable's message, the static table keyed by code, or "error " plus the
 * code. The factory methods wrap the constructors and set the optional extra text, while params is
 * filled afterwards through its setter.
 */
package com.baijiayun.livecore.context;

import android.util.SparseArray;

/**
 * An error of the live-class core: a code (negative for the core's own errors, or the server's
 * code) and a message. Codes without a message get the one from the table below.
 */
public class LPError {
    public static final int CODE_ERROR_UNKNOWN = -1;

    /**
     * Filled once in the static block below and only read afterwards. A code absent from it,
     * including any positive server code, gets the generated "error <code>" text.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(-1, "unknown error");
        MESSAGES.put(-2, "network unavailable");
        MESSAGES.put(-4, "request failed");
        MESSAGES.put(-6, "bad parameter");
        MESSAGES.put(-7, "room server login failed");
        MESSAGES.put(-10, "the room is full");
        MESSAGES.put(-11, "room server disconnected");
        MESSAGES.put(-12, "login conflict");
        MESSAGES.put(-13, "feature not enabled");
        MESSAGES.put(-21, "logged out");
        MESSAGES.put(-25, "not allowed for this role");
        MESSAGES.put(-26, "class has not started");
        MESSAGES.put(-27, "class already started");
        MESSAGES.put(-28, "teacher only");
        MESSAGES.put(-29, "operation too frequent");
        MESSAGES.put(-39, "chat server disconnected");
        MESSAGES.put(-40, "the audition has ended");
        MESSAGES.put(-48, "enter room failed");
        MESSAGES.put(-49, "master server disconnected");
        MESSAGES.put(-52, "the class has expired");
        MESSAGES.put(-67, "not supported");
    }

    private final int code;
    private final String message;
    /**
     * Set only by the constructor that takes a throwable. It is null for errors built from a code
     * or message alone.
     */
    private Throwable throwable;
    /**
     * Set only by the three-argument getNewError. It is null otherwise.
     */
    private String extra;
    /** What a kick-out command carried with it (its "params" object), for the app to show. */
    private com.google.gson.JsonObject params;

    public LPError() {
        this(CODE_ERROR_UNKNOWN);
    }

    public LPError(int code) {
        // -10 gives "the room is full". -3 is not in the table and gives "error -3", and a server
        // code such as 403 gives "error 403".
        this(code, MESSAGES.get(code, "error " + code));
    }

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LPError(int code, Throwable throwable) {
        // A non-null throwable supplies the message and the table is skipped. A null throwable
        // falls back to the table text or "error <code>".
        this(code, throwable == null ? MESSAGES.get(code, "error " + code) : throwable.getMessage());
        this.throwable = throwable;
    }

    public static LPError getNewError(int code) {
        return new LPError(code);
    }

    public static LPError getNewError(int code, String message) {
        return new LPError(code, message);
    }

    /** An error with a second text, e.g. the link shown with the audition-ended message. */
    public static LPError getNewError(int code, String message, String extra) {
        LPError error = new LPError(code, message);
        error.extra = extra;
        return error;
    }

    /** An LPException keeps its code; any other throwable becomes -1 with its message. */
    public static LPError getNewError(Throwable throwable) {
        // A null throwable fails the instanceof test and becomes code -1 with the table's "unknown
        // error" message and no throwable kept.
        if (throwable instanceof LPException) {
            return new LPError(((LPException) throwable).getCode(), throwable.getMessage());
        }
        return new LPError(CODE_ERROR_UNKNOWN, throwable);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setParams(com.google.gson.JsonObject params) {
        this.params = params;
    }

    public com.google.gson.JsonObject getParams() {
        return params;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        // Shows only the code and message. The extra text, params and throwable are left out.
        return "LPError{code=" + code + ", message=" + message + "}";
    }
}
