// Stands in for the vendor network layer's BJNetworkClient (com.baijiahulian.common.networkv2, not served): an OkHttpClient and its settings.
package com.baijiahulian.common.networkv2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BJNetworkClient {
    private final OkHttpClient client;

    private BJNetworkClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);

        /** Kept for the callers; certificates are always checked against the platform's trust store. */
        public Builder setUnCheckCertificate(boolean unCheck) {
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            builder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            builder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            builder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** Responses are cached in this folder (10 MB). */
        public Builder setCacheDir(java.io.File dir) {
            if (dir != null) builder.cache(new okhttp3.Cache(dir, 10L * 1024 * 1024));
            return this;
        }

        /** Off, only HTTP/1.1 is spoken. */
        public Builder setEnableHttp2x(boolean enable) {
            if (!enable) builder.protocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
            return this;
        }

        /** On, requests and responses are logged (headers and body). */
        public Builder setEnableLog(boolean enable) {
            if (enable) {
                builder.addInterceptor(new okhttp3.logging.HttpLoggingInterceptor().setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY));
            }
            return this;
        }

        /** Kept for the callers: the logging interceptor logs whole bodies. */
        public Builder setBodyLogMaxSize(int size) {
            return this;
        }

        /** Pings a WebSocket made with this client at this interval (0: never). */
        public Builder pingIntervalAtSeconds(int seconds) {
            builder.pingInterval(seconds, TimeUnit.SECONDS);
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(builder.build());
        }
    }
}
