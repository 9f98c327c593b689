// Stand-in for the KCP side of the live-class room server (a host): each KCP session taken by a
// KcpEndpoint is relayed, message for message, to the room server stand-in's WebSocket path (one
// WebSocket per session), so a room joined over KCP is served exactly as one joined over WebSocket.
package standin.kcp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class KcpRoomBridge implements KcpEndpoint.Handler {
    private final String webSocketUrl;
    private final OkHttpClient http = new OkHttpClient();
    private final Map<KcpEndpoint.Session, WebSocket> links = new ConcurrentHashMap<>();
    private KcpEndpoint endpoint;

    private KcpRoomBridge(String webSocketUrl) {
        this.webSocketUrl = webSocketUrl;
    }

    /** Takes KCP on a free UDP port and relays it to the WebSocket at webSocketUrl (ws://127.0.0.1:…/room). */
    public static KcpRoomBridge start(String webSocketUrl) throws IOException {
        KcpRoomBridge bridge = new KcpRoomBridge(webSocketUrl);
        bridge.endpoint = KcpEndpoint.start(bridge);
        return bridge;
    }

    /** kcp://127.0.0.1:port, the room server's kcp_server address. */
    public String getAddress() {
        return endpoint.getAddress();
    }

    public void stop() {
        for (WebSocket ws : links.values()) {
            ws.close(1000, "bridge stopped");
        }
        links.clear();
        endpoint.stop();
        http.dispatcher().executorService().shutdown();
    }

    @Override
    public void onOpen(KcpEndpoint.Session session) {
        WebSocket ws = http.newWebSocket(new Request.Builder().url(webSocketUrl).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                session.send(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (links.remove(session) != null) {
                    session.close();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (links.remove(session) != null) {
                    session.close();
                }
            }
        });
        links.put(session, ws);
    }

    @Override
    public void onMessage(KcpEndpoint.Session session, String message) {
        WebSocket ws = links.get(session);
        if (ws != null) {
            ws.send(message);
        }
    }

    @Override
    public void onClose(KcpEndpoint.Session session) {
        WebSocket ws = links.remove(session);
        if (ws != null) {
            ws.close(1000, "kcp session closed");
        }
    }
}
