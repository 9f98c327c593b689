// Stands in for the vendor network layer's HttpException (com.baijiahulian.common.networkv2, not served).
package com.baijiahulian.common.networkv2;

/** A failed request: the HTTP status, or -1 when no response came (I/O error, cancelled). */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A response that is not 2xx. */
    public HttpException(BJResponse response) {
        super(response.message());
        this.code = response.code();
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + code + ", message=" + getMessage() + "}";
    }
}
