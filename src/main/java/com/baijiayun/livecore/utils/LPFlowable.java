/*
 * Creates Flowables that keep only the newest undelivered item when a subscriber falls behind.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class LPFlowable {
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> flowableOnSubscribe) {
        return Flowable.create(flowableOnSubscribe, BackpressureStrategy.LATEST);
    }
}
