// Stand-in for the vendor network library's WebSocket client (com.baijiahulian.common.networkv2_ws,
// not served): a small client over OkHttp's WebSocket. Messages sent while it is not connected wait
// in its queue and go out, in order, once it is; its state changes and the server's messages are
// handed to the listener.
package com.baijiahulian.common.networkv2_ws;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class BJWebSocketClient implements IBJNetworkClient {

    public enum LogLevel {
        None, Info, Body
    }

    private final BJNetworkClient networkClient;
    private final List<BJMessageBody> requestQueue = new ArrayList<>();
    private String address;
    private String clientName;
    private BJNetworkClientListener listener;
    private volatile BJNetworkClientState state = BJNetworkClientState.Offline;
    private WebSocket webSocket;
    private LogLevel logLevel = LogLevel.None;

    public BJWebSocketClient(String address, BJNetworkClient networkClient) {
        this.address = address;
        this.networkClient = networkClient;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public synchronized void connect() {
        if (state != BJNetworkClientState.Offline) {
            return;
        }
        setState(BJNetworkClientState.Connecting);
        Request request = new Request.Builder().url(address).build();
        webSocket = networkClient.getOkHttpClient().newWebSocket(request, new Listener());
    }

    @Override
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        requestQueue.clear();
        setState(BJNetworkClientState.Offline);
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getClientName() {
        return clientName;
    }

    @Override
    public void setClientName(String name) {
        this.clientName = name;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.WS;
    }

    @Override
    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    @Override
    public BJNetworkClientState getState() {
        return state;
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(message, 3);
    }

    @Override
    public synchronized void sendMessage(String message, int retryCount) {
        BJMessageBody body = new BJMessageBody(message, retryCount);
        if (state == BJNetworkClientState.Connected && requestQueue.isEmpty() && webSocket.send(message)) {
            return;
        }
        requestQueue.add(body);
    }

    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    private void setState(BJNetworkClientState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(this, newState);
        }
    }

    /** Sends what waited; a message the socket refuses loses a retry, and is reported when none is left. */
    private synchronized void flush() {
        while (!requestQueue.isEmpty() && state == BJNetworkClientState.Connected) {
            BJMessageBody body = requestQueue.get(0);
            if (webSocket.send(body.getContent())) {
                requestQueue.remove(0);
            } else if (body.retryCount-- <= 0) {
                requestQueue.remove(0);
                if (listener != null) {
                    listener.onSentMessageFailure(this, body);
                }
                return;
            } else {
                return;
            }
        }
    }

    /** Waits for connect() to have kept the socket it made (a local server may answer first). */
    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            setState(BJNetworkClientState.Connected);
            flush();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(BJWebSocketClient.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (isCurrent(socket) && listener != null) {
                listener.onMessage(BJWebSocketClient.this, bytes);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (!isCurrent(socket)) {
                return;
            }
            synchronized (BJWebSocketClient.this) {
                webSocket = null;
            }
            setState(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onClose(BJWebSocketClient.this);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            synchronized (BJWebSocketClient.this) {
                webSocket = null;
            }
            setState(BJNetworkClientState.Offline);
            if (listener != null) {
                listener.onFailure(BJWebSocketClient.this, t);
            }
        }
    }
}
