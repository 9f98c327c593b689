// Stand-in for the vendor network library's connection states (com.baijiahulian.common.networkv2_ws,
// not served).
package com.baijiahulian.common.networkv2_ws.common;

public enum BJNetworkClientState {
    Offline,
    Connecting,
    Connected
}
