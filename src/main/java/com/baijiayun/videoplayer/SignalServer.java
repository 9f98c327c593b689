/*
 * Bridges an SAEngine to the LPWSServer dispatch methods: it registers itself as the engine's
 * signal listener and forwards each received signal's JSON, or a whole typed list, with a null
 * first argument.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;
import com.baijiayun.playback.mockserver.LPWSServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;

import java.util.List;

public abstract class SignalServer extends LPWSServer implements SAEngine.OnSignalListener {

    public final SAEngine getEngine() {
        return engine;
    }

    public SAEngine engine;

    public SignalServer(SAEngine engine) {
        this.engine = engine;
        this.engine.setSignalListener(this);
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends ShapeMessageBase> signalList) {
        // Each message is dispatched on its own, using its stored JSON rather than the parsed
        // object.
        for (ShapeMessageBase message : signalList) {
            dispatchMessage(null, message.getData());
        }
    }

    @Override
    public void onSignalRecv(SAEngine engine, List<? extends ShapeMessageBase> signalList, String type) {
        // Empty typed lists are dropped, so no dispatch happens without messages.
        if (!signalList.isEmpty()) {
            dispatchMessageList(null, signalList, type);
        }
    }

    @Override
    public void onFailure(IBJNetworkClient client, Throwable e) {

    }

    @Override
    public void onReconnect(IBJNetworkClient client) {

    }
}
