/*
 * Declares the online user view model contract: users are looked up by list index or by id, and
 * RxJava streams publish the online user list and the user count.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * 在线用户 管理 的 ViewModel
 */

public interface OnlineUserVM {

    /**
     * 获取在线列表里的用户
     */
    IUserModel getUser(int index);

    /**
     * 通过用户id查询用户
     */
    IUserModel getUserById(String userId);

    /**
     * 获取在线用户数量
     */
    int getUserCount();

    /**
     * 订阅获取在线列表
     */
    Observable<List<IUserModel>> getObservableOfOnlineUser();

    /**
     * 订阅获取在线人数
     */
    Observable<Integer> getPublishSubjectUserCount();

    void destroy();

}
