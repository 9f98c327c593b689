/*
 * Holds the one OkHttpClient for the process. init builds it from the default network
 * configuration with a disk cache. getClient returns it, or builds an uncached one if init has not
 * run yet.
 */
package netmgr;

import android.app.Application;

import java.io.File;

import network.NetworkManager;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** Makes the shared HTTP client, with its response cache in the app's cache folder. */
public class NetMgr {
    private static final NetMgr INSTANCE = new NetMgr();
    private OkHttpClient client;

    public static NetMgr getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // 10L keeps the product a long: 10 × 1024 × 1024 = 10,485,760 bytes.
        Cache cache = new Cache(new File(application.getCacheDir(), "http"), 10L * 1024 * 1024);
        // The configuration is read once here, so a default set after init never reaches this
        // client.
        client = NetworkManager.getInstance().getDefaultConfig().apply(new OkHttpClient.Builder().cache(cache)).build();
    }

    public OkHttpClient getClient() {
        if (client == null) {
            client = NetworkManager.getInstance().getDefaultConfig().apply(new OkHttpClient.Builder()).build();
        }
        return client;
    }
}
