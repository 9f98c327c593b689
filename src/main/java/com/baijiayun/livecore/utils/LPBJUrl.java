/*
 * Parses an address with java.net.URI and keeps only its host. A null input, a syntax error and an
 * address without a host all yield an empty host rather than null.
 */
package com.baijiayun.livecore.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The parts of a picture or document address the core looks at.
 */
public class LPBJUrl {
    private final String host;

    private LPBJUrl(String host) {
        this.host = host;
    }

    /** An address that cannot be read has an empty host. */
    public static LPBJUrl parse(String url) {
        try {
            String host = new URI(url).getHost();
            return new LPBJUrl(host == null ? "" : host);
        } catch (URISyntaxException | NullPointerException e) {
            return new LPBJUrl("");
        }
    }

    public String getHost() {
        return host;
    }
}
