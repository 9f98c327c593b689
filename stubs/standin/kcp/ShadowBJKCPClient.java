// Stand-in for the native half of com.cyviro.kcp.BJKCPClient, the library `_kcp_client_sdk` (not
// served). Under Robolectric (the host here) the class's `native` methods are routed to this shadow
// (robolectric.properties: instrumentedPackages + shadows), which hands each call to
// KcpNativeClient, a KCP session over UDP.
package standin.kcp;

import com.cyviro.kcp.BJKCPClient;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Under Robolectric, each native method goes to the KcpNativeClient found by the handle that
 * createClient returned. With an unknown handle, the setters do nothing and connect or send return
 * ERROR_NO_CLIENT.
 */
@Implements(value = BJKCPClient.class, isInAndroidSdk = false)
public class ShadowBJKCPClient {
    @RealObject
    private BJKCPClient realObject;

    @Implementation
    protected long createClient(String kconfig) {
        return KcpNativeClient.create(realObject, kconfig);
    }

    @Implementation
    protected int connect(String host, int port, long id) {
        KcpNativeClient client = KcpNativeClient.get(id);
        return client == null ? KcpNativeClient.ERROR_NO_CLIENT : client.connect(host, port);
    }

    @Implementation
    protected int send(String msg, long id) {
        KcpNativeClient client = KcpNativeClient.get(id);
        return client == null ? KcpNativeClient.ERROR_NO_CLIENT : client.send(msg);
    }

    @Implementation
    protected void notifyNetworkSwitch(int networkType, long clientId) {
        KcpNativeClient client = KcpNativeClient.get(clientId);
        if (client != null) {
            client.setNetworkType(networkType);
        }
    }

    @Implementation
    protected void setClientInfo(Map<String, String> clientInfo, long clientId) {
        KcpNativeClient client = KcpNativeClient.get(clientId);
        if (client != null) {
            client.setClientInfo(clientInfo);
        }
    }

    @Implementation
    protected void setConnectionTimeout(int time, long clientId) {
        KcpNativeClient client = KcpNativeClient.get(clientId);
        if (client != null) {
            client.setConnectionTimeout(time);
        }
    }

    @Implementation
    protected void release(long clientId) {
        KcpNativeClient.release(clientId);
    }

    @Implementation
    protected static void setKCPLogPath(String path) {
        KcpNativeClient.setLogPath(path);
    }

    @Implementation
    protected static void releaseKCPLogPath() {
        KcpNativeClient.setLogPath(null);
    }
}
