/*
 * Declares the online-user contract for a room: lookups of users by index, number or id, lists of
 * active, unactive, private, blocked and online users, group lists and counts. Request methods add
 * or remove active users, kick users out, free blocked users, load more users and request group
 * info, while Observables report user joins, leaves, updates, counts, group changes, blocked users
 * and the local user's kick-out. It also updates the local user's media state and declares
 * destroy.
 */
package com.baijiayun.livecore.viewmodels;

import android.util.SparseArray;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Most user getters return the IUserModel interface; only getStudentList and
 * getObservableOfUserUpdate expose the concrete LPUserModel.
 */
public interface OnlineUserVM {

    List<IUserModel> getActiveUserList();


    ///////////////////////////////////////////////////////////////////////////
    // 监听在线用户信息更新
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 监听在线用户信息更新
     *
     * @return Observable<LPUserModel>
     */
    Observable<LPUserModel> getObservableOfUserUpdate();

    ///////////////////////////////////////////////////////////////////////////
    // 监听在线用户登入信息
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 监听在线用户登入信息
     *
     * @return Observable
     */
    Observable<IUserInModel> getObservableOfUserIn();

    ///////////////////////////////////////////////////////////////////////////
    // 监听前端用户离开信息
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 监听前端用户离开信息
     *
     * @return Observable
     */
    Observable<IUserModel> getObservableOfUserOut();

    /**
     * 请求添加活跃用户
     */
    void requestAddActiveUser(IUserModel userModel);

    /**
     * 请求移除活跃用户
     */
    void requestRemoveActiveUser(IUserModel userModel);

    ///////////////////////////////////////////////////////////////////////////
    // 在线用户数
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取在线用户的个数
     * @return 在线用户订阅
     */
    Observable<Integer> getObservableOfOnLineUserCount();

    ///////////////////////////////////////////////////////////////////////////
    // 在线用户数据
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 监听在线用户信息变化
     *
     * @return 在线用户model, 非分组列表 List
     */
    Observable<List<IUserModel>> getObservableOfOnlineUser();

    ///////////////////////////////////////////////////////////////////////////
    // 活跃用户移除
    ///////////////////////////////////////////////////////////////////////////

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    ///////////////////////////////////////////////////////////////////////////
    // 老师给前端用户踢下线
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 根据 userNumber 给前端用户踢下线
     *
     * @param info 前端用户的 userNumber
     */
    void requestKickOutUser(String info);

    /**
     * This kick-out overload adds a flag named for removing the user from the active list; the
     * single-argument form takes only the user number.
     */
    void requestKickOutUser(String userNumber, boolean isRemoveActiveList);

    ///////////////////////////////////////////////////////////////////////////
    // 被踢下线
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置被给前端用户踢下线后的订阅流
     *
     * @return 被给前端用户踢下线后的订阅流
     */
    Observable<LPError> getObservableOfKickOut();

    /**
     * 根据序号获取用户
     *
     * @param number 序号
     * @return 对应的用户的 userModel
     */
    IUserModel getUser(int number);

    /**
     * 根据 number 选择出用户
     *
     * @param userNumber String
     * @return user
     */
    IUserModel getUserByNumber(String userNumber);

    /**
     * 根据 userId 找到对应的用户
     *
     * @param userId 用户 id
     * @return LPUserModel
     */
    IUserModel getUserById(String userId);

    /**
     * 在线互动信息列表
     *
     * @return list
     */
    List<IUserModel> getOnlineUserList();

    /**
     * 在线私聊列表
     *
     * @return list
     */
    List<IUserModel> getPrivateUser();

    /**
     * 更新当前登录用户的媒体状态
     */
    void updateMediaState();

    /**
     * 更新当前登录用户的音视频状态
     *
     * @param audio 音频状态
     * @param video 视频状态
     */
    void updateMediaState(LPConstants.MediaState audio, LPConstants.MediaState video);

    /**
     * 更新被替换的 number
     */
    void updateReplacedNumber(String oldNumber);

    ///////////////////////////////////////////////////////////////////////////
    // 页面分组数据列表
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 页面分组列表
     *
     * @return pageModel list
     */
    List<LPGroupItem> getGroupList();

    /**
     * The same groups are available as a List from getGroupList and here as a SparseArray keyed by
     * int.
     */
    SparseArray<LPGroupItem> getGroupMap();

    /**
     * 监听页面分组数据更新
     *
     * @return 分组列表 List
     */
    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();

    ///////////////////////////////////////////////////////////////////////////
    // 禁止上台
    ///////////////////////////////////////////////////////////////////////////
    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    /**
     * 获取被禁止上台的用户列表订阅
     *
     * @return Observable<List < IUserModel>>
     */
    Observable<List<IUserModel>> getObservableOfBlockedUserList();

    /**
     * 解除单个学生的禁止上台
     *
     * @param userId 学生的 userId
     */
    void freeBlockedUser(String userId);

    /**
     * 加载更多用户
     */
    void loadMoreUser();

    void loadMoreUser(int role);

    /**
     * 获取被禁止上台的用户列表
     *
     * @return List < IUserModel > 被禁止上台的用户列表
     */
    List<IUserModel> getBlockedUserList();

    // 解除所有的学生的禁止上台
    void freeAllBlockedUser();

    List<IUserModel> getUnActiveUserList();

    /**
     * 请求分组信息
     */
    void requestGroupInfoReq();

    /**
     * This method and enable1v1TeacherOffStage and enableGroupUserPublic below return plain
     * boolean switches with no matching stream, so a caller reads them at the moment of use.
     */
    boolean enableMyGroupUsersPublish();

    void destroy();

    /**
     * 获取所有用户数
     *
     * @return 在线用户数
     */
    int getAllCount();

    /**
     * getAllCount and getUserCount both return an int, while getObservableOfOnLineUserCount emits
     * count changes as Integer.
     */
    int getUserCount();

    boolean enable1v1TeacherOffStage();

    boolean enableGroupUserPublic();

    /**
     * Requests to add an active user have two result streams, this one and the deny stream below,
     * both typed LPResRoomUserInModel like the removal stream.
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();

    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();

    /**
     * Checks one IUserModel, where getActiveUserList returns the whole list.
     */
    boolean isActiveUser(IUserModel playingItem);

    /**
     * Returned as a Set, so it has no order and no duplicates, unlike the List getters.
     */
    Set<LPUserModel> getStudentList();
}
