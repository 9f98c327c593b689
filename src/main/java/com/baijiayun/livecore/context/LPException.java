/*
 * Carries an int code next to the message as an unchecked exception, so a failing Rx step can
 * throw it and a subscriber can read getCode.
 */
package com.baijiayun.livecore.context;

/**
 * A server or rule refusal carried through an Rx chain, with the code LPError keeps.
 */
public class LPException extends RuntimeException {
    /**
     * Set once in the constructor; the message goes to RuntimeException.
     */
    private final int code;

    public LPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
