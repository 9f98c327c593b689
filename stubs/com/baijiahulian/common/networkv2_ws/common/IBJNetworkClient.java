// Stand-in for the vendor network library's client interface (com.baijiahulian.common.networkv2_ws,
// not served): the members its clients (the WebSocket client, com.cyviro.kcp.BJKCPClient) implement.
package com.baijiahulian.common.networkv2_ws.common;

import java.util.List;

public interface IBJNetworkClient {
    void connect();

    void disconnect();

    String getAddress();

    void setAddress(String address);

    String getClientName();

    void setClientName(String name);

    BJNetworkClientType getClientType();

    /** The messages still waiting to be sent. */
    List<BJMessageBody> getRequestQueue();

    BJNetworkClientState getState();

    void sendMessage(String message);

    void sendMessage(String message, int retryCount);

    void setListener(BJNetworkClientListener listener);
}
