/*
 * Builds a new Retrofit on every call, on the shared client from NetMgr, with Gson bodies and
 * RxJava 2 call types.
 */
package network;

import netmgr.NetMgr;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Makes API interfaces for a base URL over the shared HTTP client. */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is cached, so callers keep the instance they need. Retrofit rejects a base URL that
     * does not end in a slash.
     */
    public Retrofit withBaseUrl(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(NetMgr.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
