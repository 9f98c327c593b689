/*
 * A process-wide registry of client settings by name. getConfig falls back to the default for an
 * unknown name. The default is a non-debug NetDebugConfig until setDefaultConfig replaces it.
 */
package network;

import java.util.HashMap;
import java.util.Map;

import netconfig.NetDebugConfig;

/** Named network configurations; the default one serves every request that names none. */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    /**
     * A later put under the same name replaces the earlier config, and HashMap also accepts a null
     * name.
     */
    private final Map<String, NetDebugConfig> configs = new HashMap<>();
    private NetDebugConfig defaultConfig = new NetDebugConfig(false);

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void setDefaultConfig(NetDebugConfig config) {
        defaultConfig = config;
    }

    public void putConfig(String name, NetDebugConfig config) {
        configs.put(name, config);
    }

    public NetDebugConfig getConfig(String name) {
        NetDebugConfig config = configs.get(name);
        return config != null ? config : defaultConfig;
    }

    public NetDebugConfig getDefaultConfig() {
        return defaultConfig;
    }
}
