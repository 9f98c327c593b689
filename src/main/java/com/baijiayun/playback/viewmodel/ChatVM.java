/*
 * Declares the chat view model contract: messages are read by index from a pool whose size callers
 * set, and two RxJava streams publish the message list on UI refresh and on arrival.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

/**
 * 聊天、消息管理的ViewModel
 */

public interface ChatVM {

    /**
     * Takes a list of expression models, while getExpressions exposes expressions as a
     * string-to-string map.
     */
    void setExpressions(List<LPExpressionModel> details);

    HashMap<String, String> getExpressions();

    IMessageModel getMessage(int index);

    /**
     * 获取当前消息池里的消息数量
     */
    int getMessageCount();

    void setMessagePoolSize(int size);

    /**
     * 刷新UI数据发布者，方便传递消息列表
     */
    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    /**
     * 收到消息更新发布者，方便传递消息列表
     */
    Observable<List<IMessageModel>> getObservableOfMessageReceived();

    void release();

    void destroy();

}
