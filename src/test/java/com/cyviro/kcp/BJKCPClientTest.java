/*
 * Tests BJKCPClient against a local KCP endpoint. It covers connecting with client info, queuing
 * messages sent before connecting, echo replies, a server-side close treated as a failure, a
 * connect that times out, a wrong scheme, and sends after the native session is gone. The echo
 * handler records server events in one queue and the client listener records client events in
 * another. Each test reads them in order with next, which waits up to 10 s. State changes go into
 * a synchronized list so whole sequences such as Connecting, Connected, Offline can be compared.
 */
package com.cyviro.kcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import standin.kcp.KcpEndpoint;

@RunWith(RobolectricTestRunner.class)
public class BJKCPClientTest {
    private KcpEndpoint endpoint;
    private final BlockingQueue<String> serverEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> clientEvents = new LinkedBlockingQueue<>();
    /**
     * Synchronized because listener callbacks may add to it while the test thread compares it.
     */
    private final List<BJNetworkClientState> states = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        if (endpoint != null) {
            endpoint.stop();
        }
    }

    /**
     * When set, the handler closes only the first session it opens, then clears the flag so a
     * later reconnect stays open. It is volatile so the handler callback sees the value the test
     * set.
     */
    private volatile boolean closeOnOpen;

    private void startEchoServer() throws Exception {
        endpoint = KcpEndpoint.start(new KcpEndpoint.Handler() {
            @Override
            public void onOpen(KcpEndpoint.Session session) {
                serverEvents.add("open " + session.getInfo());
                if (closeOnOpen) {
                    closeOnOpen = false;
                    session.close();
                }
            }

            @Override
            public void onMessage(KcpEndpoint.Session session, String message) {
                serverEvents.add("message " + message);
                // Every message is sent back with an "echo " prefix, which tells replies apart
                // from what was sent.
                session.send("echo " + message);
            }

            @Override
            public void onClose(KcpEndpoint.Session session) {
                serverEvents.add("close");
            }
        });
    }

    private BJKCPClient newClient() {
        BJKCPClient client = new BJKCPClient("room");
        client.setListener(new BJNetworkClientListener() {
            @Override
            public void onStateChanged(IBJNetworkClient c, BJNetworkClientState state) {
                states.add(state);
            }

            @Override
            public void onFailure(IBJNetworkClient c, Throwable t) {
                clientEvents.add("failure " + t.getMessage());
            }

            @Override
            public void onClose(IBJNetworkClient c) {
                clientEvents.add("close");
            }

            @Override
            public void onMessage(IBJNetworkClient c, String message) {
                clientEvents.add("message " + message);
            }

            // Binary messages and reconnect notices are not recorded, so they never show up in
            // clientEvents.
            @Override
            public void onMessage(IBJNetworkClient c, ByteString message) {
            }

            @Override
            public void onReconnect(IBJNetworkClient c) {
            }

            @Override
            public void onSentMessageFailure(IBJNetworkClient c, BJMessageBody body) {
                clientEvents.add("sendFailure " + body.getContent());
            }
        });
        return client;
    }

    private static String next(BlockingQueue<String> q) throws InterruptedException {
        // Waits up to 10 s; a null result becomes an AssertionError, so a missing event fails the
        // test instead of hanging.
        String s = q.poll(10, TimeUnit.SECONDS);
        if (s == null) {
            throw new AssertionError("no event");
        }
        return s;
    }

    @Test
    public void connectsSendsAndReceivesOverKcp() throws Exception {
        startEchoServer();
        BJKCPClient client = newClient();
        // The client info map reaches the server as the session info, and the server logs it as
        // {class_id=42}.
        client.setClientInfo(Collections.singletonMap("class_id", "42"));
        client.setAddress(endpoint.getAddress());
        // Sent before the connection is up: it waits in the queue.
        client.sendMessage("{\"message_type\":\"login_req\"}");
        assertEquals(1, client.getRequestQueue().size());

        client.connect();

        // The server sees the open first, then the queued login request, and the client then
        // receives its echo. This shows the queue was flushed once the connection came up.
        assertEquals("open {class_id=42}", next(serverEvents));
        assertEquals("message {\"message_type\":\"login_req\"}", next(serverEvents));
        assertEquals("message echo {\"message_type\":\"login_req\"}", next(clientEvents));
        assertEquals(BJNetworkClientState.Connected, client.getState());

        client.disconnect();
        assertEquals("close", next(clientEvents));
        assertEquals("close", next(serverEvents));
        // A clean disconnect goes Connecting, Connected, Offline and reports close on both sides.
        assertEquals(List.of(BJNetworkClientState.Connecting, BJNetworkClientState.Connected,
                BJNetworkClientState.Offline), states);
    }

    @Test
    public void serverClosingTheSessionIsAFailureAndReconnectKeepsTheQueue() throws Exception {
        closeOnOpen = true;
        startEchoServer();
        BJKCPClient client = newClient();
        client.setAddress(endpoint.getAddress());
        client.connect();

        // The server's close right after open surfaces as a failure with code 1, not a plain
        // close.
        assertEquals("failure kcp client onDisconneted code 1", next(clientEvents));
        assertEquals(List.of(BJNetworkClientState.Connecting, BJNetworkClientState.Connected,
                BJNetworkClientState.Offline), states);

        // Reconnecting keeps what was sent meanwhile.
        client.sendMessage("after the drop");
        // The second connect finds closeOnOpen cleared, so the session stays up and the message
        // queued while offline is delivered.
        client.connect();
        assertEquals("message echo after the drop", next(clientEvents));
        assertEquals(BJNetworkClientState.Connected, client.getState());
    }

    @Test
    public void noServerAnsweringFailsTheConnect() throws Exception {
        startEchoServer();
        // The endpoint is stopped and its port left unbound, so no server answers there.
        int port = endpoint.getPort();
        endpoint.stop();
        endpoint = null;
        BJKCPClient client = newClient();
        // A 300 ms timeout makes the connect fail quickly, reporting code -3 and going from
        // Connecting straight to Offline.
        client.setConnectionTimeout(300);
        client.setAddress("kcp://127.0.0.1:" + port);
        client.connect();

        assertEquals("failure connect fail code -3", next(clientEvents));
        assertEquals(BJNetworkClientState.Offline, client.getState());
        assertEquals(List.of(BJNetworkClientState.Connecting, BJNetworkClientState.Offline), states);
    }

    @Test
    public void aDisconnectedClientStillTakesCallsAndStaysOffline() {
        BJKCPClient client = newClient();
        // A client that never connected can still be disconnected. A later send is queued, and it
        // is still Offline right after connect is called.
        client.disconnect();
        client.sendMessage("late");
        assertEquals(1, client.getRequestQueue().size());
        client.setAddress("kcp://127.0.0.1:1");
        client.connect();
        assertEquals(BJNetworkClientState.Offline, client.getState());
    }

    @Test
    public void anotherSchemeIsAUrlErrorAndLeavesTheClientOffline() throws Exception {
        BJKCPClient client = newClient();
        // A wss address is refused with "url error" and the client is left Offline.
        client.setAddress("wss://127.0.0.1:1");
        client.connect();
        assertEquals("failure url error", next(clientEvents));
        assertEquals(BJNetworkClientState.Offline, client.getState());

        client.connect(); // tried again, since the failed connect left the client Offline
        assertEquals("failure url error", next(clientEvents));
    }

    @Test
    public void aMessageThatCannotBeSentIsRetriedAndReportedFailedOnce() throws Exception {
        startEchoServer();
        BJKCPClient client = newClient();
        client.setAddress(endpoint.getAddress());
        client.connect();
        // Waits up to about 10 s for Connected before removing the session under it.
        for (int i = 0; i < 500 && client.getState() != BJNetworkClientState.Connected; i++) {
            Thread.sleep(20);
        }
        // The native session goes away under the connected client: every send fails.
        java.lang.reflect.Field id = BJKCPClient.class.getDeclaredField("clientId");
        id.setAccessible(true);
        standin.kcp.KcpNativeClient.release((Long) id.get(client));

        // Called with an extra argument of 2. One sendFailure must arrive, then 300 ms with no
        // further event, and the queue must end up empty.
        client.sendMessage("lost", 2);
        assertEquals("sendFailure lost", next(clientEvents));
        Thread.sleep(300);
        assertTrue(clientEvents.isEmpty());
        assertTrue(client.getRequestQueue().isEmpty());
    }
}
