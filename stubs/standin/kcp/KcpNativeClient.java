// Stand-in for the native KCP client library `_kcp_client_sdk` behind com.cyviro.kcp.BJKCPClient
// (not served): one client session over the served Java KCP library (com.github.l42111996:kcp-base)
// on UDP. It calls back into BJKCPClient's @CalledByNative methods by name, as the native library
// does. Connected means the server answered the hello frame; no answer within the connection
// timeout is a failed connect.
package standin.kcp;

import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kcp.ChannelConfig;
import kcp.KcpClient;
import kcp.KcpListener;
import kcp.Ukcp;

public class KcpNativeClient implements KcpListener {
    /** Returned by connect/send when the session id is unknown or the session is not open. */
    public static final int ERROR_NO_CLIENT = -1;
    public static final int ERROR_NOT_CONNECTED = -2;
    /** Passed to onConnectFailed when the server did not answer in time. */
    public static final int ERROR_TIMEOUT = -3;
    /** Passed to onDisconnected when the server closed the session. */
    public static final int CLOSED_BY_SERVER = 1;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, KcpNativeClient> CLIENTS = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "kcp-native-timer");
        t.setDaemon(true);
        return t;
    });
    private static volatile String logPath;

    private final Object owner;
    private final String config;
    private final Map<String, String> clientInfo = new HashMap<>();
    private int connectionTimeoutMs = 5000;
    private int networkType = -1;
    private KcpClient kcpClient;
    private volatile Ukcp session;
    private volatile boolean connected;
    private ScheduledFuture<?> connectTimeout;

    private KcpNativeClient(Object owner, String config) {
        this.owner = owner;
        this.config = config;
    }

    public static long create(Object owner, String config) {
        long id = NEXT_ID.getAndIncrement();
        CLIENTS.put(id, new KcpNativeClient(owner, config));
        return id;
    }

    public static KcpNativeClient get(long id) {
        return CLIENTS.get(id);
    }

    public static void release(long id) {
        KcpNativeClient client = CLIENTS.remove(id);
        if (client != null) {
            client.close(true);
        }
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static String getLogPath() {
        return logPath;
    }

    public synchronized void setClientInfo(Map<String, String> info) {
        clientInfo.clear();
        if (info != null) {
            clientInfo.putAll(info);
        }
    }

    public synchronized void setConnectionTimeout(int ms) {
        connectionTimeoutMs = ms;
    }

    public synchronized void setNetworkType(int type) {
        networkType = type;
    }

    public synchronized int getNetworkType() {
        return networkType;
    }

    public String getConfig() {
        return config;
    }

    /** Starts the session; the outcome arrives later as onConnected or onConnectFailed. */
    public synchronized int connect(String host, int port) {
        close(false);
        ChannelConfig channelConfig = KcpFrames.channelConfig();
        kcpClient = new KcpClient();
        kcpClient.init(channelConfig);
        try {
            session = kcpClient.connect(new InetSocketAddress(host, port), channelConfig, this);
        } catch (RuntimeException e) {
            stopClient();
            return ERROR_NOT_CONNECTED;
        }
        write(KcpFrames.HELLO, new Gson().toJson(clientInfo));
        connectTimeout = TIMER.schedule(() -> {
            if (!connected) {
                close(false);
                callBack("onConnectFailed", ERROR_TIMEOUT);
            }
        }, connectionTimeoutMs, TimeUnit.MILLISECONDS);
        return 0;
    }

    public int send(String message) {
        if (!connected || session == null) {
            return ERROR_NOT_CONNECTED;
        }
        return write(KcpFrames.MESSAGE, message) ? 0 : ERROR_NOT_CONNECTED;
    }

    private boolean write(byte type, String text) {
        Ukcp ukcp = session;
        if (ukcp == null || !ukcp.isActive()) {
            return false;
        }
        ByteBuf buf = KcpFrames.frame(type, text);
        try {
            return ukcp.write(buf);
        } finally {
            buf.release();
        }
    }

    private synchronized void close(boolean tellServer) {
        if (connectTimeout != null) {
            connectTimeout.cancel(false);
            connectTimeout = null;
        }
        connected = false;
        Ukcp ukcp = session;
        session = null;
        if (ukcp != null) {
            if (tellServer) {
                ByteBuf buf = KcpFrames.frame(KcpFrames.CLOSE, "");
                ukcp.write(buf);
                buf.release();
                try {
                    // Lets the close frame leave before the socket goes.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ukcp.close();
        }
        stopClient();
    }

    private void stopClient() {
        if (kcpClient != null) {
            KcpClient c = kcpClient;
            kcpClient = null;
            // Stopping waits for the event loop; never do it on that loop's own thread.
            TIMER.execute(c::stop);
        }
    }

    @Override
    public void onConnected(Ukcp ukcp) {
        // The UDP socket is open; the session counts as connected once the server acks the hello.
    }

    @Override
    public void handleReceive(ByteBuf buf, Ukcp ukcp) {
        if (buf.readableBytes() < 1 || ukcp != session) {
            return;
        }
        byte type = KcpFrames.type(buf);
        if (type == KcpFrames.ACK) {
            synchronized (this) {
                if (connected) {
                    return;
                }
                connected = true;
                if (connectTimeout != null) {
                    connectTimeout.cancel(false);
                    connectTimeout = null;
                }
            }
            callBack("onConnected");
        } else if (type == KcpFrames.MESSAGE) {
            callBack("onMessageReceived", KcpFrames.text(buf));
        } else if (type == KcpFrames.CLOSE) {
            boolean wasConnected = connected;
            close(false);
            if (wasConnected) {
                callBack("onDisconnected", CLOSED_BY_SERVER);
            }
        }
    }

    @Override
    public void handleException(Throwable ex, Ukcp ukcp) {
    }

    @Override
    public void handleClose(Ukcp ukcp) {
    }

    private void callBack(String method, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
            }
            Method m = null;
            for (Class<?> c = owner.getClass(); m == null; c = c.getSuperclass()) {
                try {
                    m = c.getDeclaredMethod(method, types);
                } catch (NoSuchMethodException e) {
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
            m.setAccessible(true);
            m.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KCP callback " + method + " failed", e);
        }
    }
}
