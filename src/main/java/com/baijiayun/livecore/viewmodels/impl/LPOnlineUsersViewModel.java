/*
 * Keeps the room's online users, seated (active) users, blocked users, groups and user count, and
 * hands them out as lists and observables. The room server's and LPGlobalViewModel's events are
 * observed on the main thread and routed into LPUserHandler, which orders users and groups and
 * publishes them through subjectOfOnlineUser and subjectOfGroupItem. Those two subjects are also
 * read back here into the volatile snapshots onlineUsers and groups, which the getters return. The
 * constructor then adds the current user, asks for the first page, the seats, the groups when
 * shown, and the blocked list for teachers and assistants. Pages come in one at a time through
 * loadMoreUser, guarded by hasMore and isLoading.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's online users, in pages from the room server and kept up by user_in / user_out (as
 * the global view model passes them on); LPUserHandler orders the list and the groups. Also the
 * users on the seats of a small class (active users), the blocked users and the user count.
 */
public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM {
    /**
     * How many users each request for more asks the server for.
     */
    private static final int PAGE_SIZE = 30;

    private final LPGlobalViewModel globalViewModel;
    private final LPUserHandler userHandler;
    private final PublishSubject<List<IUserModel>> subjectOfOnlineUser = PublishSubject.create();
    private final PublishSubject<List<LPGroupItem>> subjectOfGroupItem = PublishSubject.create();
    private final PublishSubject<Integer> subjectOfUserCount = PublishSubject.create();
    private final PublishSubject<LPUserModel> subjectOfUserUpdate = PublishSubject.create();
    private final PublishSubject<IUserInModel> subjectOfUserIn = PublishSubject.create();
    private final PublishSubject<IUserModel> subjectOfUserOut = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> subjectOfActiveUserAdd = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> subjectOfActiveUserAddDeny = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> subjectOfActiveUserRemove = PublishSubject.create();
    private final PublishSubject<List<IUserModel>> subjectOfBlockedUserList = PublishSubject.create();
    /** The list as LPUserHandler last published it: teacher, assistants, current user, students. */
    private volatile List<IUserModel> onlineUsers = Collections.emptyList();
    /**
     * Written by the group subject through pageGroups.
     */
    private volatile List<LPGroupItem> groups = Collections.emptyList();
    /**
     * Copy-on-write lists, so callers may iterate what getActiveUserList returns while events
     * change it.
     */
    private final List<IUserModel> activeUsers = new CopyOnWriteArrayList<>();
    private final List<IUserModel> blockedUsers = new CopyOnWriteArrayList<>();
    /**
     * Seeded from the login model's count and replaced by each user count event.
     */
    private volatile int allCount;
    /**
     * Becomes false once a page says the server has no more.
     */
    private boolean hasMore = true;
    /**
     * True from a request until its page arrives; onUserList clears it.
     */
    private boolean isLoading;

    public LPOnlineUsersViewModel(LPSDKContext context, LPGlobalViewModel globalViewModel) {
        super(context);
        this.globalViewModel = globalViewModel;
        // Subscribed before the handler's first publish, so the snapshots are up to date by the
        // time the callers' subscribers hear of a change.
        compositeDisposable.add(subjectOfOnlineUser.subscribe(list -> onlineUsers = list));
        compositeDisposable.add(subjectOfGroupItem.subscribe(list -> groups = pageGroups(list)));
        // The handler is built after the snapshot subscriptions, since it publishes through these
        // same subjects.
        userHandler = new LPUserHandler(context, subjectOfOnlineUser, subjectOfGroupItem);
        if (context.getRoomLoginModel() != null) {
            allCount = context.getRoomLoginModel().userCount;
        }
        // From here on each event handler runs on the main thread.
        compositeDisposable.add(globalViewModel.getPublishSubjectUserIn()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserIn));
        compositeDisposable.add(globalViewModel.getPublishSubjectUserOut()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserOut));
        compositeDisposable.add(globalViewModel.getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBlockedUser));
        compositeDisposable.add(context.getRoomServer().getObservableOfUserCountChange()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserCount));
        compositeDisposable.add(context.getRoomServer().getObservableOfUserList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserList));
        compositeDisposable.add(context.getRoomServer().getObservableOfUserUpdate()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserUpdate));
        compositeDisposable.add(context.getRoomServer().getObservableOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUserAdd));
        compositeDisposable.add(context.getRoomServer().getObservableOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subjectOfActiveUserAddDeny::onNext));
        compositeDisposable.add(context.getRoomServer().getObservableOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUserRemove));
        compositeDisposable.add(context.getRoomServer().getObservableOfActiveUserList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onActiveUserList));
        compositeDisposable.add(context.getRoomServer().getObservableOfGroupInfo()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGroupInfo));
        compositeDisposable.add(context.getRoomServer().getObservableOfGroupMemberUpdate()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGroupMemberUpdate));
        compositeDisposable.add(context.getRoomServer().getObservableOfBlockedUserFree()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBlockedUserFree));
        compositeDisposable.add(context.getRoomServer().getObservableOfBlockedUserList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBlockedUserList));
        // The current user and the teacher are listed before any page arrives.
        userHandler.addUser(currentUser());
        // The first page is asked for only after all the subscriptions, so the reply cannot be
        // missed.
        loadMoreUser();
        // The seat list answer replaces activeUsers through onActiveUserList.
        context.getRoomServer().requestActiveUserList();
        if (context.enableGroupUsersPublic()) {
            requestGroupInfoReq();
        }
        if (context.isTeacherOrAssistant()) {
            context.getRoomServer().requestBlockedUserList();
        }
    }

    private LPUserModel currentUser() {
        return getLPSDKContext().getCurrentUser();
    }

    private boolean isCurrentUser(IUserModel user) {
        return user != null && currentUser() != null && TextUtils.equals(user.getUserId(), currentUser().getUserId());
    }

    /**
     * A teacher other than the current user becomes the room's teacher. Everyone goes to the
     * handler, the current user too: it keeps the current user out of the student list but puts
     * it in its group.
     */
    private void addUser(LPUserModel user) {
        if (user == null) {
            return;
        }
        if (user.getType() == LPConstants.LPUserType.Teacher && !isCurrentUser(user)) {
            // A teacher that is the current user is not set here.
            getLPSDKContext().setTeacherUser(user);
        }
        userHandler.addUser(user);
    }

    private void onUserIn(LPResRoomUserInModel model) {
        // Entries without a user are dropped and no user_in is passed on.
        if (model.getUser() == null) {
            return;
        }
        addUser(model.getUser());
        subjectOfUserIn.onNext(model);
    }

    private void onUserOut(LPResRoomUserOutModel model) {
        // A user not known by id is ignored, so no user_out goes out for someone never listed.
        IUserModel user = getUserById(model.userId);
        if (user == null) {
            return;
        }
        LPUserModel teacher = getLPSDKContext().getTeacherUser();
        // The room's teacher is cleared only when the leaving user is that teacher and is not the
        // current user.
        if (teacher != null && !isCurrentUser(teacher) && TextUtils.equals(teacher.getUserId(), user.getUserId())) {
            getLPSDKContext().setTeacherUser(null);
        }
        userHandler.removeUser(LPUserModel.newLPUserModel(user));
        // Leaving the room also frees the user's seat.
        removeById(activeUsers, user.getUserId());
        subjectOfUserOut.onNext(user);
    }

    private void onUserCount(LPResRoomUserCountModel model) {
        allCount = model.userCount;
        subjectOfUserCount.onNext(allCount);
    }

    private void onUserList(LPResRoomUserListModel model) {
        isLoading = false;
        // Any value other than 1 ends paging, so loadMoreUser asks no more.
        hasMore = model.hasMore == 1;
        if (model.userList != null) {
            for (LPUserModel user : model.userList) {
                addUser(user);
            }
        }
        // The handler is asked to refresh once after the whole page is added, not per user.
        userHandler.requestRefresh();
    }

    /** The listed user takes the told media state; the update goes on as the server sent it. */
    private void onUserUpdate(LPResRoomUserInModel model) {
        LPUserModel user = model.getUser();
        if (user == null) {
            return;
        }
        IUserModel known = getUserById(user.getUserId());
        // Only a different object is updated; when the known user is the same instance, it already
        // has the new state.
        if (known instanceof LPUserModel && known != user) {
            ((LPUserModel) known).audioState = user.audioState;
            ((LPUserModel) known).videoState = user.videoState;
        }
        subjectOfUserUpdate.onNext(user);
    }

    private void onActiveUserAdd(LPResRoomUserInModel model) {
        if (model.getUser() == null) {
            return;
        }
        // A seat already held by that id is not added twice, but the event is still passed on.
        if (indexOfUser(activeUsers, model.getUser().getUserId()) < 0) {
            activeUsers.add(model.getUser());
        }
        subjectOfActiveUserAdd.onNext(model);
    }

    private void onActiveUserRemove(LPResRoomUserInModel model) {
        if (model.getUser() == null) {
            return;
        }
        removeById(activeUsers, model.getUser().getUserId());
        subjectOfActiveUserRemove.onNext(model);
    }

    private void onActiveUserList(LPResRoomUserListModel model) {
        if (model.userList == null) {
            return;
        }
        // A missing list leaves the seats as they were; a present one replaces them all.
        activeUsers.clear();
        activeUsers.addAll(model.userList);
    }

    private void onGroupInfo(LPResRoomGroupInfoModel model) {
        if (model.groups == null) {
            return;
        }
        // The groups are handed over as a new modifiable list, not the model's array.
        userHandler.addGroups(new ArrayList<>(Arrays.asList(model.groups)));
        Map<Integer, Integer> counts = new HashMap<>();
        for (LPResRoomGroupInfoModel.GroupItem group : model.groups) {
            // Only positive counts are passed on, and the handler is not called when none are.
            if (group.count > 0) {
                counts.put(group.id, group.count);
            }
        }
        if (!counts.isEmpty()) {
            userHandler.setGroupCounts(counts);
        }
    }

    private void onGroupMemberUpdate(LPResRoomGroupMemberModel model) {
        if (model.groups == null) {
            return;
        }
        for (LPResRoomGroupMemberModel.GroupItem group : model.groups) {
            // Each group's member change is applied in turn.
            userHandler.updateGroupMembers(group);
        }
    }

    private void onBlockedUser(LPResRoomBlockedUserModel model) {
        // A user already blocked by id is not listed twice and no list is published.
        if (model.blockedUser == null || indexOfUser(blockedUsers, model.blockedUser.getUserId()) >= 0) {
            return;
        }
        blockedUsers.add(model.blockedUser);
        subjectOfBlockedUserList.onNext(getBlockedUserList());
    }

    /** An empty id frees everyone. */
    private void onBlockedUserFree(LPJsonModel model) {
        // A missing or JSON null "blocked_user_id" is read as empty, so it frees everyone, the
        // same as freeAllBlockedUser sending "".
        String userId = model.data != null && model.data.has("blocked_user_id") && !model.data.get("blocked_user_id").isJsonNull()
                ? model.data.get("blocked_user_id").getAsString() : "";
        if (TextUtils.isEmpty(userId)) {
            blockedUsers.clear();
        } else {
            removeById(blockedUsers, userId);
        }
        // Subscribers get a copy of the list, not the list kept here.
        subjectOfBlockedUserList.onNext(getBlockedUserList());
    }

    private void onBlockedUserList(LPResRoomUserListModel model) {
        if (model.userList == null) {
            return;
        }
        // A received list replaces the blocked users wholly; a missing one changes nothing.
        blockedUsers.clear();
        blockedUsers.addAll(model.userList);
        subjectOfBlockedUserList.onNext(getBlockedUserList());
    }

    private static int indexOfUser(List<IUserModel> list, String userId) {
        for (int i = 0; i < list.size(); i++) {
            // TextUtils.equals matches null ids as equal.
            if (TextUtils.equals(list.get(i).getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    private static void removeById(List<IUserModel> list, String userId) {
        int index = indexOfUser(list, userId);
        if (index >= 0) {
            list.remove(index);
        }
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        // The live list is returned, so it changes as seats change.
        return activeUsers;
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        return subjectOfUserUpdate;
    }

    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        return subjectOfUserIn;
    }

    @Override
    public Observable<IUserModel> getObservableOfUserOut() {
        return subjectOfUserOut;
    }

    /** Asks the room for a seat for the user; the seat comes with active_user_add (or a deny). */
    @Override
    public void requestAddActiveUser(IUserModel userModel) {
        // A fresh LPUserModel is built from the given user for the request.
        getLPSDKContext().getRoomServer().requestActiveUserAdd(LPUserModel.newLPUserModel(userModel));
    }

    @Override
    public void requestRemoveActiveUser(IUserModel userModel) {
        getLPSDKContext().getRoomServer().requestActiveUserRemove(LPUserModel.newLPUserModel(userModel));
    }

    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        return subjectOfUserCount;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return subjectOfOnlineUser;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return subjectOfActiveUserRemove;
    }

    @Override
    public void requestKickOutUser(String info) {
        requestKickOutUser(info, false);
    }

    /** The user numbered userNumber leaves the room, and its seat first when asked. */
    @Override
    public void requestKickOutUser(String userNumber, boolean isRemoveActiveList) {
        IUserModel user = getUserByNumber(userNumber);
        // When no known user has that number, the number itself is sent as the id.
        String userId = user == null ? userNumber : user.getUserId();
        // The seat is freed only when asked, the user is known and holds one.
        if (isRemoveActiveList && user != null && isActiveUser(user)) {
            requestRemoveActiveUser(user);
        }
        globalViewModel.requestKickOutUser(userId, false, false);
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        return globalViewModel.getObservableOfKickOut();
    }

    /** The user at that place of the online list, or null past its end. */
    @Override
    public IUserModel getUser(int number) {
        // The volatile snapshot is read once, so the bounds check and the get use the same list.
        List<IUserModel> list = onlineUsers;
        if (number < 0 || number >= list.size()) {
            return null;
        }
        return list.get(number);
    }

    @Override
    public IUserModel getUserByNumber(String userNumber) {
        if (userNumber == null) {
            return null;
        }
        // Users are searched in allKnownUsers order, so the teacher matches first when numbers
        // repeat.
        for (IUserModel user : allKnownUsers()) {
            if (userNumber.equals(user.getNumber())) {
                return user;
            }
        }
        return null;
    }

    @Override
    public IUserModel getUserById(String userId) {
        if (userId == null) {
            return null;
        }
        for (IUserModel user : allKnownUsers()) {
            if (userId.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    /** The teacher, the current user, the listed users and those not yet in a published list. */
    private List<IUserModel> allKnownUsers() {
        // Duplicates are expected here; only the first match is used by the lookups.
        List<IUserModel> users = new ArrayList<>();
        if (getLPSDKContext().getTeacherUser() != null) {
            users.add(getLPSDKContext().getTeacherUser());
        }
        if (currentUser() != null) {
            users.add(currentUser());
        }
        users.addAll(onlineUsers);
        // The handler's assistants and students are added too, which finds users who arrived after
        // the last publish.
        users.addAll(userHandler.getAssistantList());
        users.addAll(userHandler.getStudentList());
        return users;
    }

    @Override
    public List<IUserModel> getOnlineUserList() {
        return onlineUsers;
    }

    /** Those the current user can whisper to: everyone listed but the current user. */
    @Override
    public List<IUserModel> getPrivateUser() {
        List<IUserModel> users = new ArrayList<>();
        for (IUserModel user : onlineUsers) {
            // The current user is left out by id, not by object.
            if (!isCurrentUser(user)) {
                users.add(user);
            }
        }
        return users;
    }

    /** In the background the camera and microphone are told as Backstage, else as Normal. */
    @Override
    public void updateMediaState() {
        // The app's foreground state sets both audio and video alike.
        LPConstants.MediaState state = CommonUtils.isAppForeground(getLPSDKContext().getContext())
                ? LPConstants.MediaState.Normal : LPConstants.MediaState.Backstage;
        updateMediaState(state, state);
    }

    @Override
    public void updateMediaState(LPConstants.MediaState audio, LPConstants.MediaState video) {
        currentUser().audioState = audio;
        currentUser().videoState = video;
        // The current user's states are changed in place before the update is sent.
        getLPSDKContext().getRoomServer().requestUserUpdate(currentUser());
    }

    /** The user who entered in place of oldNumber: the replaced one leaves the list. */
    @Override
    public void updateReplacedNumber(String oldNumber) {
        IUserModel replaced = getUserByNumber(oldNumber);
        // The current user is never removed, even if its own old number is given.
        if (replaced != null && !isCurrentUser(replaced)) {
            userHandler.removeUser(LPUserModel.newLPUserModel(replaced));
            removeById(activeUsers, replaced.getUserId());
        }
    }

    /**
     * The page's group list keeps group 0 (the users in no group), which the published list
     * leaves out: the handler sorted it just before publishing, on the same thread.
     */
    private List<LPGroupItem> pageGroups(List<LPGroupItem> published) {
        // Before any group exists the published list is kept as it is; otherwise the handler's
        // sorted list, which still holds group 0, is copied.
        return userHandler.getGroupList().isEmpty() ? published : new ArrayList<>(userHandler.getSortedGroupList());
    }

    @Override
    public List<LPGroupItem> getGroupList() {
        return new ArrayList<>(userHandler.getSortedGroupList());
    }

    /** Every group by its id, group 0 (the users in no group) included. */
    @Override
    public SparseArray<LPGroupItem> getGroupMap() {
        SparseArray<LPGroupItem> map = new SparseArray<>();
        // The sorted list is copied first, so a change from the handler cannot break this loop.
        for (LPGroupItem item : new ArrayList<>(userHandler.getSortedGroupList())) {
            map.put(item.id, item);
        }
        return map;
    }

    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        return subjectOfGroupItem;
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return globalViewModel.getObservableOfBlockedUser();
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfBlockedUserList() {
        return subjectOfBlockedUserList;
    }

    @Override
    public void freeBlockedUser(String userId) {
        getLPSDKContext().getRoomServer().requestBlockedUserFree(userId);
    }

    /** Asks for the next page while the server has more and no page is on its way. */
    @Override
    public void loadMoreUser() {
        if (!hasMore || isLoading) {
            return;
        }
        isLoading = true;
        getLPSDKContext().getRoomServer().requestUserMore(PAGE_SIZE);
    }

    /** A page of the users of one group. */
    @Override
    public void loadMoreUser(int role) {
        // This request is not tracked by hasMore or isLoading.
        getLPSDKContext().getRoomServer().requestUserMore(PAGE_SIZE, role);
    }

    @Override
    public List<IUserModel> getBlockedUserList() {
        // A copy, so callers cannot change the blocked users kept here.
        return new ArrayList<>(blockedUsers);
    }

    @Override
    public void freeAllBlockedUser() {
        // An empty id asks the server to free everyone; onBlockedUserFree clears the list when
        // that is echoed back.
        getLPSDKContext().getRoomServer().requestBlockedUserFree("");
    }

    /** The listed users not on a seat. */
    @Override
    public List<IUserModel> getUnActiveUserList() {
        // Seats are checked by user id against activeUsers.
        List<IUserModel> users = new ArrayList<>();
        for (IUserModel user : onlineUsers) {
            if (!isActiveUser(user)) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public void requestGroupInfoReq() {
        getLPSDKContext().getRoomServer().requestGroupInfo();
    }

    @Override
    public boolean enableMyGroupUsersPublish() {
        return getLPSDKContext().enableMyGroupUsersPublish();
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the handler, then the lists.
        super.destroy();
        userHandler.destroy();
        activeUsers.clear();
        blockedUsers.clear();
        // Completing the subjects ends every caller's subscription; events after this are not
        // delivered.
        subjectOfOnlineUser.onComplete();
        subjectOfGroupItem.onComplete();
        subjectOfUserCount.onComplete();
        subjectOfUserUpdate.onComplete();
        subjectOfUserIn.onComplete();
        subjectOfUserOut.onComplete();
        subjectOfActiveUserAdd.onComplete();
        subjectOfActiveUserAddDeny.onComplete();
        subjectOfActiveUserRemove.onComplete();
        subjectOfBlockedUserList.onComplete();
    }

    /** The room's count as the server tells it (those not loaded into the list included). */
    @Override
    public int getAllCount() {
        return allCount;
    }

    /** How many users the online list holds. */
    @Override
    public int getUserCount() {
        // This counts only loaded users, so it can be less than getAllCount.
        return onlineUsers.size();
    }

    @Override
    public boolean enable1v1TeacherOffStage() {
        return getLPSDKContext().getPartnerConfig() != null && getLPSDKContext().getPartnerConfig().enable1v1TeacherOffStage;
    }

    @Override
    public boolean enableGroupUserPublic() {
        return getLPSDKContext().enableGroupUsersPublic();
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        return subjectOfActiveUserAdd;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return subjectOfActiveUserAddDeny;
    }

    @Override
    public boolean isActiveUser(IUserModel playingItem) {
        // A null user is never active.
        return playingItem != null && indexOfUser(activeUsers, playingItem.getUserId()) >= 0;
    }

    @Override
    public Set<LPUserModel> getStudentList() {
        // The handler's own set is returned.
        return userHandler.getStudentList();
    }
}
