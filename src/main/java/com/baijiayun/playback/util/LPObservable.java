package com.baijiayun.playback.util;

import wu.Observable;
import wu.ObservableOnSubscribe;

public class LPObservable {
    /**
     * Plain Observable with no backpressure strategy, unlike LPFlowable.
     */
    public static <T> Observable<T> create(ObservableOnSubscribe<T> emitter) {
        return Observable.create(emitter);
    }

}
