/*
 * Turns server responses into an Observable that several subscribers can share. Each subscription
 * adds its emitter to one list and registers a listener for responseKey, plus the "s_"-prefixed
 * key when supportSmallBlackboard is set. Any response or error reaching a listener is sent to
 * every emitter in the list. Cancelling a subscription removes its emitter, and the keys are
 * unregistered only when the list becomes empty.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {

    private LPWSServer server;
    private Class<T> clazz;
    private String responseKey;
    private boolean supportSmallBlackboard;
    private ArrayList<ObservableEmitter<T>> observableEmitterList;

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(ObservableEmitter<T> e) throws Exception {
        observableEmitterList.add(e);
        LPWSServer.OnResponseModelListener<T> l = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T response) {
                for (ObservableEmitter<T> flowableEmitter : observableEmitterList) {
                    flowableEmitter.onNext(response);
                }
            }

            @Override
            public void onError(Exception e) {
                for (ObservableEmitter<T> flowableEmitter : observableEmitterList) {
                    flowableEmitter.onError(e);
                }
            }
        };
        server.registerListener(clazz, l, responseKey);
        // The second key is "s_" followed by responseKey, so "foo" also registers "s_foo".
        if (supportSmallBlackboard)
            server.registerListener(clazz, l, "s_" + responseKey);

        e.setCancellable(() -> disposeEmitter(e));
    }

    private void disposeEmitter(ObservableEmitter<T> emitter) throws Exception {
        emitter.onComplete();
        observableEmitterList.remove(emitter);
        // Example: with two subscribers, the first cancel leaves both keys registered; the second
        // empties the list and unregisters them.
        if (observableEmitterList.isEmpty()) {
            server.unregisterListener(responseKey);
            if (supportSmallBlackboard)
                server.unregisterListener("s_" + responseKey);
        }
    }
}
