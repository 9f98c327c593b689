/*
 * Creates an Observable from an emitter callback, the same as Observable.create.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {
    public static <T> Observable<T> create(ObservableOnSubscribe<T> emitter) {
        return Observable.create(emitter);
    }

}
