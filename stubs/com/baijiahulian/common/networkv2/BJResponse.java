// Stands in for the vendor network layer's BJResponse (com.baijiahulian.common.networkv2, not served): wraps an OkHttp Response.
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class BJResponse {
    private final Response response;

    public BJResponse(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    /** The body as text (read once). */
    public String getResponseString() throws IOException {
        return response.body() == null ? "" : response.body().string();
    }

    public Map<String, List<String>> headers() {
        return response.headers().toMultimap();
    }

    public Response getResponse() {
        return response;
    }
}
