/*
 * Sets one time-out on connect, read and write of a client builder. In debug it also adds a logger
 * of request and response lines. Subclasses change only the time-out, by overriding
 * timeoutSeconds.
 */
package netconfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

/** Client settings for API requests; in debug builds request lines are logged. */
public class NetDebugConfig {
    private final boolean debug;

    public NetDebugConfig(boolean debug) {
        this.debug = debug;
    }

    /**
     * Hook for subclasses: 15 seconds here, used for all three time-outs.
     */
    protected long timeoutSeconds() {
        return 15;
    }

    public OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        builder.connectTimeout(timeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds(), TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds(), TimeUnit.SECONDS);
        if (debug) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        }
        return builder;
    }
}
