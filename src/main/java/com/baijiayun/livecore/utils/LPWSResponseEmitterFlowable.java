/*
 * Gives the same shared-source behaviour as a Flowable. Each subscription adds its FlowableEmitter
 * to a shared list and registers a server listener for the response key. Incoming models and
 * errors go to every emitter in the list. Cancelling one removes it, and the key is unregistered
 * when the last one is gone.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * Flowable form of LPWSResponseEmitter: emits every message of one type (responseKey) that the server receives, parsed into clazz. One
 * instance serves all its subscribers; the server listener goes away with the last of them.
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String responseKey;
    /**
     * Copy-on-write allows an emitter to be removed while onResponseModel or onError is looping
     * over the list.
     */
    private final CopyOnWriteArrayList<FlowableEmitter<T>> emitters = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }

    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        emitters.add(emitter);
        server.registerResponseListenerAndModel(clazz, new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T responseModel) {
                for (FlowableEmitter<T> e : emitters) {
                    e.onNext(responseModel);
                }
            }

            @Override
            public void onError(Exception error) {
                for (FlowableEmitter<T> e : emitters) {
                    e.onError(error);
                }
            }
        }, responseKey);
        // The server listener is dropped only when no subscriber is left, so one cancellation
        // leaves the others receiving.
        emitter.setCancellable(() -> {
            emitters.remove(emitter);
            if (emitters.isEmpty()) {
                server.unregisterResponseListener(responseKey);
            }
        });
    }
}
