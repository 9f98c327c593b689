// Stand-in for a peer connection of the legacy RTC SDK (com.baijiayun.bjyrtcsdk, not served): it
// only keeps its state.
package com.baijiayun.bjyrtcsdk.Peer;

public class Peer {
    public enum PEER_STATE {
        INIT,
        CONNECTING,
        CONNECTED,
        DISPOSED
    }

    private volatile PEER_STATE state = PEER_STATE.INIT;

    public PEER_STATE getPeerState() {
        return state;
    }

    public void setPeerState(PEER_STATE state) {
        this.state = state;
    }
}
