/*
 * Does the same as LPWSResponseEmitter for Flowable subscribers. The emitters share one list, and
 * each subscription registers a listener for responseKey and, when supportSmallBlackboard is set,
 * for "s_" plus responseKey. Every response or error goes to all listed emitters. Backpressure
 * follows whatever strategy the caller passes to Flowable.create.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import java.util.ArrayList;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {

    private LPWSServer server;
    /**
     * Raw type, so registerListener receives it without any check against T.
     */
    private Class clazz;
    private String responseKey;
    private boolean supportSmallBlackboard;
    private ArrayList<FlowableEmitter<T>> flowableEmitterList;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(FlowableEmitter<T> e) {
        flowableEmitterList.add(e);
        LPWSServer.OnResponseModelListener<T> l = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T response) {
                for (FlowableEmitter<T> flowableEmitter : flowableEmitterList) {
                    flowableEmitter.onNext(response);
                }
            }

            @Override
            public void onError(Exception e) {
                for (FlowableEmitter<T> flowableEmitter : flowableEmitterList) {
                    flowableEmitter.onError(e);
                }
            }
        };
        server.registerListener(clazz, l, responseKey);
        if (supportSmallBlackboard)
            server.registerListener(clazz, l, "s_" + responseKey);

        // Cancellation runs disposeEmitter, which drops this emitter from the shared list.
        e.setCancellable(() -> disposeEmitter(e));
    }

    private void disposeEmitter(FlowableEmitter emitter) throws Exception {
        emitter.onComplete();
        flowableEmitterList.remove(emitter);
        // Keys stay registered while any emitter remains; for example, three subscribers need
        // three cancellations before both keys are unregistered.
        if (flowableEmitterList.isEmpty()) {
            server.unregisterListener(responseKey);
            if (supportSmallBlackboard)
                server.unregisterListener("s_" + responseKey);
        }
    }
}
