/*
 * Keeps the playback room's online user list. The constructor subscribes to user-list events from
 * the room server and to clear-cache events, then requests the first page of users.
 * handleUserMessages sorts arriving students and visitors into normalUsers and assistants into
 * assistantUsers, and publishes the latest count. notifyOnlineUsers then publishes the full
 * ordered list. getUser and getUserCount read the same lists together with the teacher and current
 * user from the SDK context, so getUser's index layout has to match the order notifyOnlineUsers
 * builds.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class OnlineUserViewModelImpl extends BaseViewModel2 implements OnlineUserVM{
    public  io.reactivex.subjects.PublishSubject<List<IUserModel>> onlineUserSubject=io.reactivex.subjects.PublishSubject.create();
    public  io.reactivex.subjects.PublishSubject<Integer> userCountSubject=io.reactivex.subjects.PublishSubject.create();
    /**
     * User-list events are handled on the thread the room server emits them on, while clearUsers
     * runs on the main thread; both write these synchronized lists.
     */
    public List<LPUserModel> normalUsers= Collections.synchronizedList(new Vector<>());
    public List<LPUserModel> assistantUsers= Collections.synchronizedList(new Vector<>());
    public io.reactivex.disposables.Disposable userListDisposable,messageDisposable;
    public static int userPageSize=30;
    public OnlineUserViewModelImpl(LPSDKContext sdkContext, RoomEventViewModel eventViewModel) {
        super(sdkContext);
        userListDisposable=getSdkContext().getRoomServer().getObservableOfUserList().subscribe(this::handleUserMessages);
        messageDisposable=eventViewModel.getClearCacheObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(lpMockClearCacheModel -> clearUsers(lpMockClearCacheModel));
        // Only the first page, of userPageSize users, is requested here.
        getSdkContext().getRoomServer().requestUserMore(userPageSize);

    }

    private void handleUserMessages(List<LPResRoomUserListModel> messages) throws Exception {
        LPResRoomUserListModel countUserModel=null;
        for (LPResRoomUserListModel m : messages) {
            // A user_in of any other user type is not stored; user_out removes the user from both
            // lists by the model's equality.
            switch (m.messageType) {
                case "user_in":
                    if (m.user.getType() == PBConstants.LPUserType.Student
                            || m.user.getType() == PBConstants.LPUserType.Visitor) {
                        normalUsers.add(m.user);
                    } else if (m.user.getType() == PBConstants.LPUserType.Assistant) {
                        assistantUsers.add(m.user);
                    }
                    break;
                case "user_out":
                    normalUsers.remove(m.user);
                    assistantUsers.remove(m.user);
                    break;
                case "user_count_change":
                    // Only the last count change in a batch is kept, and it is published once,
                    // before the list.
                    countUserModel=m;
                    break;
            }
        }
        //用户数量更改了通知用户数量变化
        if(countUserModel!=null){
            userCountSubject.onNext(countUserModel.userCount);
        }
        notifyOnlineUsers();
    }

    @Override
    public io.reactivex.subjects.PublishSubject<Integer> getPublishSubjectUserCount() {
        return userCountSubject;
    }

    public final void notifyOnlineUsers() {
        ArrayList<IUserModel> newUsers = new ArrayList<>();
        // Published order: the teacher (unless the current user is the teacher), then assistants,
        // then the current user (same condition), then normal users.
        if (getSdkContext().getTeacherUser() != null && getSdkContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            newUsers.add(getSdkContext().getTeacherUser());
        }
        newUsers.addAll(assistantUsers);
        if (getSdkContext().getCurrentUser().type != PBConstants.LPUserType.Teacher)
            newUsers.add(getSdkContext().getCurrentUser());
        // Removing the current user from normalUsers changes the stored list too, which keeps that
        // user from appearing twice.
        normalUsers.remove(getSdkContext().getCurrentUser());
        newUsers.addAll(normalUsers);
        this.onlineUserSubject.onNext(newUsers);
    }

    @Override
    public void destroy() {
        normalUsers.clear();
        assistantUsers.clear();
        onlineUserSubject.onComplete();
        userCountSubject.onComplete();
        LPRxUtils.dispose(messageDisposable);
        LPRxUtils.dispose(userListDisposable);
    }

    @Override
    public io.reactivex.Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUserSubject;
    }

    /**
     * Example, with a teacher present, a non-teacher current user whose status is Online, and two
     * assistants: index 0 is the teacher, 1 and 2 are the assistants, 3 is the current user, and 4
     * maps to normalUsers.get(4 - 2 - 2) = 0. Indexes at or past getUserCount return null.
     */
    @Override
    public IUserModel getUser(int index) {
        if(index>=getUserCount()){
            return null;
        }
        int size = assistantUsers.size();
        boolean hasTeacher = getSdkContext().getTeacherUser() != null;
        // iAmStudent depends only on the current user's status being Online, matching the extra
        // slot that getUserCount adds.
        boolean iAmStudent = getSdkContext().getCurrentUser().status == PBConstants.LPUserState.Online;
        if (hasTeacher && getSdkContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            if (index == 0) return getSdkContext().getTeacherUser();
            else if (index - 1 < size) return assistantUsers.get(index - 1);
            else if (index - size - 1 == 0 && iAmStudent) return getSdkContext().getCurrentUser();
            else return iAmStudent ? normalUsers.get(index - size - 2) : normalUsers.get(index - size - 1);
        } else {
            if (index < size) return assistantUsers.get(index);
            else if (index - size == 0 && iAmStudent) return getSdkContext().getCurrentUser();
            else if (index - size == 0 && !iAmStudent) return normalUsers.get(0);
            else return iAmStudent ? normalUsers.get(index - size - 1) : normalUsers.get(index - size);
        }
    }

    /**
     * Returns null at once when no teacher is set; otherwise it searches the teacher, then
     * assistants, then normal users by id.
     */
    @Override
    public IUserModel getUserById(String userId) {
        if (getSdkContext().getTeacherUser() == null) {
            return null;
        }
        if (getSdkContext().getTeacherUser().getUserId().equals(userId)) {
            return getSdkContext().getTeacherUser();
        }
        for (LPUserModel user : assistantUsers) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        for (LPUserModel user : normalUsers) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The stored users, plus one for a listed teacher and one for a current user whose status is
     * Online.
     */
    @Override
    public int getUserCount() {
        int count = 0;
        if (getSdkContext().getTeacherUser() != null && getSdkContext().getCurrentUser().type != PBConstants.LPUserType.Teacher) {
            count += 1;
        }
        if (getSdkContext().getCurrentUser().status == PBConstants.LPUserState.Online) {
            count += 1;
        }
        return count + normalUsers.size() + assistantUsers.size();
    }

    private void clearUsers(LPMockClearCacheModel model) throws Exception {
        normalUsers.clear();
        assistantUsers.clear();
    }
}
