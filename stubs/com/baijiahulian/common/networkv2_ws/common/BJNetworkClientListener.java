// Stand-in for the vendor network library's client listener (com.baijiahulian.common.networkv2_ws,
// not served): the callbacks that the room, chat and master servers implement.
package com.baijiahulian.common.networkv2_ws.common;

import okio.ByteString;

public interface BJNetworkClientListener {
    void onStateChanged(IBJNetworkClient client, BJNetworkClientState state);

    void onFailure(IBJNetworkClient client, Throwable t);

    void onClose(IBJNetworkClient client);

    void onMessage(IBJNetworkClient client, String message);

    void onMessage(IBJNetworkClient client, ByteString message);

    void onReconnect(IBJNetworkClient client);

    void onSentMessageFailure(IBJNetworkClient client, BJMessageBody body);
}
