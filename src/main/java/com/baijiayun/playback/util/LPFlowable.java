package com.baijiayun.playback.util;

import wu.BackpressureStrategy;
import wu.Flowable;
import wu.FlowableOnSubscribe;

public class LPFlowable {
    /**
     * LATEST keeps only the newest pending item when the subscriber lags, dropping older ones.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> flowableOnSubscribe) {
        return Flowable.create(flowableOnSubscribe, BackpressureStrategy.LATEST);
    }
}
