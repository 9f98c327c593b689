/*
 * Adapts the server's callback for one response key into an Observable source. Every subscription
 * adds its emitter to a shared list. Each parsed message or error is sent to every emitter in that
 * list. Cancelling a subscription removes its emitter, and the key is unregistered once the list
 * is empty.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits every message of one type (responseKey) that the server receives, parsed into clazz. One
 * instance serves all its subscribers; the server listener goes away with the last of them.
 */
public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String responseKey;
    /**
     * Copy-on-write lets an emitter be removed, for example by a subscriber cancelling inside
     * onNext, while a callback is still iterating the list.
     */
    private final CopyOnWriteArrayList<ObservableEmitter<T>> emitters = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        emitters.add(emitter);
        // Each subscription registers again for the same key. The listener sends to the whole
        // shared list, so any one registration reaches every subscriber.
        server.registerResponseListenerAndModel(clazz, new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T responseModel) {
                for (ObservableEmitter<T> e : emitters) {
                    e.onNext(responseModel);
                }
            }

            @Override
            public void onError(Exception error) {
                for (ObservableEmitter<T> e : emitters) {
                    // An error goes to every current subscriber at once and ends each of their
                    // streams.
                    e.onError(error);
                }
            }
        }, responseKey);
        emitter.setCancellable(() -> {
            emitters.remove(emitter);
            if (emitters.isEmpty()) {
                server.unregisterResponseListener(responseKey);
            }
        });
    }
}
