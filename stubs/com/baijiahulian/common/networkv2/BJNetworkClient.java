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
