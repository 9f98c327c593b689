// Stand-in for the vendor network library's transport kinds (com.baijiahulian.common.networkv2_ws,
// not served): WebSocket or KCP.
package com.baijiahulian.common.networkv2_ws.common;

public enum BJNetworkClientType {
    WS,
    KCP
}
