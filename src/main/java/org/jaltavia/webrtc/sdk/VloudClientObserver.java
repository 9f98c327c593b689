package org.jaltavia.webrtc.sdk;

/**
 * Everything a client reports: the connection (ConnectObserver) and the room (ClientObserver).
 */
public interface VloudClientObserver extends VloudClientImp.ConnectObserver, VloudClientImp.ClientObserver {
}
