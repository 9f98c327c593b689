/*
 * Uses RxJava's Flowable: a consumer subscribes and receives each batch of messages as a List of
 * LPMessageModel.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPMessageModel;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The chat side of the playback server: the recorded messages reached by play time, one list per
 * emission.
 */
public interface ChatServer {

    Flowable<List<LPMessageModel>> getObservableOfMessageList();
}
