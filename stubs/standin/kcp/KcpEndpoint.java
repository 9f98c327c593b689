// Stand-in for the KCP side of the live-class room server (a host): a KCP endpoint over UDP on
// this machine, speaking the frames of KcpFrames, for the room-server stand-in to take KCP clients
// (com.cyviro.kcp.BJKCPClient). A session opens when its hello arrives (the client info it
// carries is kept) and is answered at once; then text messages go both ways.
package standin.kcp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kcp.KcpListener;
import kcp.KcpServer;
import kcp.Ukcp;

public final class KcpEndpoint implements KcpListener {
    public interface Handler {
        void onOpen(Session session);

        void onMessage(Session session, String message);

        void onClose(Session session);
    }

    public static final class Session {
        private final Ukcp ukcp;
        private final Map<String, String> info;

        private Session(Ukcp ukcp, Map<String, String> info) {
            this.ukcp = ukcp;
            this.info = Collections.unmodifiableMap(info);
        }

        /** The client info the client sent with its hello (BJKCPClient.setClientInfo). */
        public Map<String, String> getInfo() {
            return info;
        }

        public boolean send(String message) {
            return write(ukcp, KcpFrames.MESSAGE, message);
        }

        /** Ends the session from the server side; the client reports a disconnect. */
        public void close() {
            write(ukcp, KcpFrames.CLOSE, "");
        }
    }

    private final Handler handler;
    private final Map<Ukcp, Session> sessions = new ConcurrentHashMap<>();
    private final KcpServer server = new KcpServer();
    private final int port;

    private KcpEndpoint(Handler handler, int port) {
        this.handler = handler;
        this.port = port;
    }

    /** Starts an endpoint on a free UDP port. */
    public static KcpEndpoint start(Handler handler) throws IOException {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        KcpEndpoint endpoint = new KcpEndpoint(handler, port);
        endpoint.server.init(endpoint, KcpFrames.channelConfig(), port);
        return endpoint;
    }

    public int getPort() {
        return port;
    }

    /** The address a KCP client connects to: kcp://127.0.0.1:port. */
    public String getAddress() {
        return "kcp://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    private static boolean write(Ukcp ukcp, byte type, String text) {
        if (!ukcp.isActive()) {
            return false;
        }
        ByteBuf buf = KcpFrames.frame(type, text);
        try {
            return ukcp.write(buf);
        } finally {
            buf.release();
        }
    }

    @Override
    public void onConnected(Ukcp ukcp) {
    }

    @Override
    public void handleReceive(ByteBuf buf, Ukcp ukcp) {
        if (buf.readableBytes() < 1) {
            return;
        }
        byte type = KcpFrames.type(buf);
        if (type == KcpFrames.HELLO) {
            Map<String, String> info = new Gson().fromJson(KcpFrames.text(buf),
                    new TypeToken<HashMap<String, String>>() { }.getType());
            Session session = new Session(ukcp, info == null ? new HashMap<>() : info);
            Session old = sessions.put(ukcp, session);
            write(ukcp, KcpFrames.ACK, "");
            if (old != null) {
                handler.onClose(old);
            }
            handler.onOpen(session);
        } else if (type == KcpFrames.MESSAGE) {
            Session session = sessions.get(ukcp);
            if (session != null) {
                handler.onMessage(session, KcpFrames.text(buf));
            }
        } else if (type == KcpFrames.CLOSE) {
            Session session = sessions.remove(ukcp);
            ukcp.close();
            if (session != null) {
                handler.onClose(session);
            }
        }
    }

    @Override
    public void handleException(Throwable ex, Ukcp ukcp) {
    }

    @Override
    public void handleClose(Ukcp ukcp) {
        Session session = sessions.remove(ukcp);
        if (session != null) {
            handler.onClose(session);
        }
    }
}
