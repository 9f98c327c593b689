/*
 * Keeps the room's student set, assistant set and group list on one worker thread. Public methods
 * such as addUser, removeUser, updateGroups and setGroupCounts only wrap their data in a Message
 * and offer it to a blocking queue. InnerThread takes each message in order, changes the shared
 * collections, then publishes a fresh user list to userListSubject. For every message except a
 * refresh it also publishes a rebuilt group list to groupListSubject. Callers see results through
 * the two subjects or through the getters, which hand out the live collections. The constructor
 * starts the worker, and destroy interrupts it and empties both user sets.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class LPUserHandler {

    private LPSDKContext sdkContext;

    /**
     * Receives the ordered user list built by publishUserList after each handled message.
     */
    private PublishSubject<List<IUserModel>> userListSubject;
    /**
     * Receives the group snapshots from updateGroupList, sorted by id and without a leading group
     * 0.
     */
    private PublishSubject<List<LPGroupItem>> groupListSubject;

    /**
     * Shared between the producer methods and the worker. offer does not block on this unbounded
     * deque, and take on the worker blocks until a message arrives, so messages are handled one at
     * a time in arrival order.
     */
    private LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     * Holds students and visitors added by add-user messages. It is a synchronized wrapper, and it
     * is also returned to callers while the worker keeps changing it, so iterating it from outside
     * needs a lock on the set.
     */
    private Set<LPUserModel> studentSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds other assistants only, either in the current user's group or in group 0; the add path
     * never puts the current user here.
     */
    private Set<LPUserModel> assistantSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Working group list, filled by getOrCreateGroup. Copy-on-write lets getGroupList callers
     * iterate while groups are added or removed.
     */
    private List<LPGroupItem> groupList = new CopyOnWriteArrayList<>();
    /**
     * Full sorted snapshot of the groups, group 0 included, rebuilt by updateGroupList on the
     * worker thread.
     */
    private List<LPGroupItem> sortedGroupList = new ArrayList<>();

    private InnerThread innerThread;

    /**
     * Optional head counts keyed by group id, set by setGroupCounts. When a group has an entry
     * here, that entry replaces the group's member-list size in updateGroupList.
     */
    private Map<Integer, Integer> groupCounts;

    public LPUserHandler(LPSDKContext sdkContext, PublishSubject<List<IUserModel>> userListSubject, PublishSubject<List<LPGroupItem>> groupListSubject) {
        this.userListSubject = userListSubject;
        this.groupListSubject = groupListSubject;
        this.sdkContext = sdkContext;
        // The worker starts here, so messages offered right after construction are picked up.
        start();
    }

    private void start() {
        // Interrupts an already started worker before replacing it; a thread still in NEW state
        // was never started and needs no interrupt.
        if (innerThread != null && innerThread.getState() != Thread.State.NEW) {
            innerThread.interrupt();
        }

        innerThread = new InnerThread();
        innerThread.start();
    }

    /**
     * Searches a copy of studentSet, so the loop never iterates the shared set. A current user who
     * is neither teacher nor assistant is checked first. Returns null when nothing matches, and
     * number must not be null because equals is called on it.
     */
    public LPUserModel findUserByNumber(String number) {
        List<LPUserModel> userModelList = new ArrayList<>(studentSet);
        if (sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Teacher
                && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
            userModelList.add(0, sdkContext.getCurrentUser());
        }
        for (LPUserModel userModel : userModelList) {
            if (number.equals(userModel.number)) {
                return userModel;
            }
        }
        return null;
    }

    /**
     * A refresh only republishes the user list, because the worker skips updateGroupList for this
     * code.
     */
    public void requestRefresh() {
        Message message = new Message();
        message.what = InnerThread.WHAT_REFRESH;
        messageQueue.offer(message);
    }

    /**
     * Returns the live set, not a copy, so its contents change as the worker handles messages.
     */
    public Set<LPUserModel> getAssistantList() {
        return assistantSet;
    }

    public List<LPGroupItem> getSortedGroupList() {
        return sortedGroupList;
    }

    /**
     * Interrupting either wakes the worker from take, whose handler restores the flag, or stops it
     * at the next loop check.
     */
    public void destroy() {
        if (innerThread != null) {
            innerThread.interrupt();
        }
        studentSet.clear();
        assistantSet.clear();
    }

    public void addUser(LPUserModel userModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_ADD_USER;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    public List<LPGroupItem> getGroupList() {
        return groupList;
    }

    public Set<LPUserModel> getStudentList() {
        return studentSet;
    }

    public void removeUser(LPUserModel userModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_REMOVE_USER;
        message.userModel = userModel;
        messageQueue.offer(message);
    }

    /**
     * Builds a detached copy of each group with the same id and model and a copied member list,
     * then fills in count and isCurr. It sorts the copies by id, stores them all in
     * sortedGroupList, and publishes them with any leading group 0 removed.
     */
    private void updateGroupList() {
        List<LPGroupItem> groupItems = new ArrayList<>();
        // With no groups, sortedGroupList is emptied and an empty list is still published, so
        // subscribers see the groups disappear.
        if (groupList.isEmpty()) {
            sortedGroupList.clear();
            groupListSubject.onNext(groupItems);
            return;
        }
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem groupItem = new LPGroupItem(groupList.get(i).id);
            groupItem.groupItemModel = groupList.get(i).groupItemModel;
            groupItem.userModelList.addAll(groupList.get(i).userModelList);
            groupItems.add(groupItem);
            // Example: counts {1: 30} with group 1 holding 3 members gives count 30 for group 1. A
            // group 2 with no entry, or any group when groupCounts is null, gets its member count
            // instead.
            Integer count = groupCounts == null ? null : groupCounts.get(groupItem.id);
            if (groupCounts != null && count != null) {
                groupItem.count = groupCounts.get(groupItem.id);
            } else {
                groupItem.count = groupItem.userModelList.size();
            }
            // A group is marked current when its id equals the current user's group id.
            groupItem.isCurr = (sdkContext.getCurrentUser().groupId == groupItem.id);
        }
        List<LPGroupItem> sortedCopy = new ArrayList<>(groupItems);
        Collections.sort(sortedCopy, (o1, o2) -> o1.id > o2.id ? 1 : -1);
        groupItems.clear();
        groupItems.addAll(sortedCopy);
        sortedGroupList.clear();
        sortedGroupList.addAll(groupItems);
        // Example: ids 2, 0, 1 sort to 0, 1, 2. sortedGroupList keeps all three, while the
        // published list becomes 1, 2.
        if (groupItems.get(0).id == 0) {
            groupItems.remove(0);
        }

        groupListSubject.onNext(groupItems);
    }

    /**
     * Removes the first member of the group whose number matches, using TextUtils.equals so null
     * numbers compare safely. The group is created if missing, and when nothing matches, remove is
     * called with null.
     */
    private void removeMemberFromGroup(int group, String userNumber) {
        LPGroupItem groupItem = getOrCreateGroup(group);
        LPUserModel tarUser = null;
        for (int i = 0; i < groupItem.userModelList.size(); i++) {
            LPUserModel userModel = groupItem.userModelList.get(i);
            if (TextUtils.equals(userModel.number, userNumber)) {
                tarUser = userModel;
                break;
            }
        }
        groupItem.userModelList.remove(tarUser);
    }

    /**
     * Scans the groups in list order and removes only the first member whose number matches, then
     * stops. Unlike removeMemberFromGroup, it never creates a group.
     */
    private void removeUserFromGroups(LPUserModel userModel) {
        LPGroupItem tarGroupItem = null;
        LPUserModel userModel1 = null;
        for (int i = 0; i < groupList.size(); i++) {
            tarGroupItem = groupList.get(i);
            for (int j = 0; j < tarGroupItem.userModelList.size(); j++) {
                LPUserModel tmpUserModel = tarGroupItem.userModelList.get(j);
                if (TextUtils.equals(tmpUserModel.number, userModel.number)) {
                    userModel1 = tmpUserModel;
                    break;
                }
            }
            if (userModel1 != null) {
                break;
            }
        }
        if (userModel1 != null) {
            tarGroupItem.userModelList.remove(userModel1);
        }
    }

    /**
     * Orders the list as teacher (when known and not the current user), other assistants, the
     * current user, then students and visitors. A teacher viewer goes first instead. For example,
     * a student viewer with teacher T, assistant A and students S1, S2 gets T, A, self, S1, S2.
     */
    private void publishUserList() {
        List<IUserModel> userModels = new ArrayList<>();
        //prepare user list
        if (sdkContext.getTeacherUser() != null && sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            userModels.add(sdkContext.getTeacherUser());
        }
        userModels.addAll(assistantSet);
        if (sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            userModels.add(sdkContext.getCurrentUser());
        } else {
            userModels.add(0, sdkContext.getCurrentUser());
        }
        // The current user was already added above, so dropping them from studentSet prevents a
        // duplicate. Note this changes the shared set itself.
        studentSet.remove(sdkContext.getCurrentUser());
        userModels.addAll(studentSet);

        userListSubject.onNext(userModels);
    }

    /**
     * Finds a group by linear search on id. A missing id is appended as an empty LPGroupItem, so a
     * lookup also registers the group, and it appears in the next published group list.
     */
    public LPGroupItem getOrCreateGroup(int groupId) {
        LPGroupItem groupItem = null;
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem item = groupList.get(i);
            if (item.id == groupId) {
                groupItem = item;
                break;
            }
        }
        if (groupItem == null) {
            groupItem = new LPGroupItem(groupId);
            groupList.add(groupItem);
        }
        return groupItem;
    }

    /**
     * On the worker, each entry's addGroup flag decides whether its group is created or updated,
     * or removed.
     */
    public void updateGroups(ArrayList<LPResRoomGroupInfoModel.GroupItem> groups) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_INFO_UPDATE;
        message.payload = groups;
        messageQueue.offer(message);
    }

    /**
     * Unlike updateGroups, every entry here only creates or updates a group.
     */
    public void addGroups(ArrayList<LPResRoomGroupInfoModel.GroupItem> groups) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_INFO_ADD;
        message.payload = groups;
        messageQueue.offer(message);
    }

    /**
     * The members are moved into place by applyGroupMembers on the worker thread.
     */
    public void updateGroupMembers(LPResRoomGroupMemberModel.GroupItem groupItem) {
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_MEMBER_UPDATE;
        message.payload = groupItem;
        messageQueue.offer(message);
    }

    public class InnerThread extends Thread {
        public static final int WHAT_ADD_USER = 0;
        public static final int WHAT_REMOVE_USER = 1;
        /**
         * No case handles this code, so such a message only republishes both lists.
         */
        public static final int WHAT_UPDATE_USER = 2;
        public static final int WHAT_GROUP_INFO_ADD = 3;
        public static final int WHAT_REFRESH = 4;
        public static final int WHAT_GROUP_INFO_UPDATE = 5;
        public static final int WHAT_GROUP_MEMBER_UPDATE = 6;
        /**
         * Sent by setGroupCounts. No case handles it, so it only republishes both lists using the
         * counts already stored.
         */
        public static final int WHAT_GROUP_COUNTS = 7;

        private InnerThread() {
        }

        @Override
        public void run() {
            // The loop ends once the interrupt flag is set, either by destroy or start, or by the
            // catch block below restoring it.
            while (!isInterrupted()) {
                try {
                    Message message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }
                    // Group codes go through this switch; add and remove user are handled in the
                    // branches below. Codes without a case fall straight through to publishing.
                    if (message.what != WHAT_REMOVE_USER && message.what != WHAT_ADD_USER) {
                        switch (message.what) {

                            case WHAT_GROUP_INFO_ADD:
                                // The payload is the ArrayList given to addGroups. Each entry's
                                // model is attached to its group, creating groups not seen before.
                                ArrayList<LPResRoomGroupInfoModel.GroupItem> addGroups = (ArrayList) message.payload;
                                for (int i = 0; i < addGroups.size(); i++) {
                                    LPResRoomGroupInfoModel.GroupItem groupItem = addGroups.get(i);
                                    getOrCreateGroup(groupItem.id).groupItemModel = groupItem;
                                }
                                break;

                            case WHAT_GROUP_INFO_UPDATE:
                                LPLogger.d("******" + "LPUserHandler", "run : WHAT_GROUP_INFO_UPDATE");
                                ArrayList<LPResRoomGroupInfoModel.GroupItem> updateGroups = (ArrayList) message.payload;
                                for (int i = 0; i < updateGroups.size(); i++) {
                                    LPResRoomGroupInfoModel.GroupItem groupItem = updateGroups.get(i);
                                    if (groupItem.addGroup) {
                                        getOrCreateGroup(groupItem.id).groupItemModel = groupItem;
                                    } else {
                                        // A false addGroup flag drops the whole group together
                                        // with its member list.
                                        removeGroup(groupItem.id);
                                    }
                                }
                                break;

                            case WHAT_GROUP_MEMBER_UPDATE:
                                LPLogger.d("******" + "LPUserHandler", "run : WHAT_GROUP_MEMBER_UPDATE");
                                LPResRoomGroupMemberModel.GroupItem updateGroupItem = (LPResRoomGroupMemberModel.GroupItem) message.payload;
                                applyGroupMembers(updateGroupItem);
                                break;
                        }
                    } else if (message.what == WHAT_REMOVE_USER) {
                        // Group member lists change only when group users are public; the sets are
                        // updated either way.
                        if (sdkContext.enableGroupUsersPublic()) {
                            removeUserFromGroups(message.userModel);
                        }
                        studentSet.remove(message.userModel);
                        assistantSet.remove(message.userModel);
                    } else {
                        // A user whose userId is "-1" is skipped entirely, publishing included,
                        // because continue returns to take.
                        if ("-1".equals(message.userModel.userId)) {
                            continue;
                        }
                        if (sdkContext.enableGroupUsersPublic()) {
                            // Dropping any entry with the same number first keeps a repeated add
                            // from listing the user twice in that group. Other groups are not
                            // checked.
                            removeMemberFromGroup(message.userModel.groupId, message.userModel.number);
                            LPGroupItem groupItem = getOrCreateGroup(message.userModel.groupId);
                            if (message.userModel.getType() == LPConstants.LPUserType.Teacher) {
                                // Teachers go to the front. Assistants go before the first
                                // student, so [T, A1, S1, S2] plus A2 becomes [T, A1, A2, S1, S2];
                                // with no student listed they go at the end. Everyone else is
                                // appended.
                                groupItem.userModelList.add(0, message.userModel);
                            } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant) {
                                List<LPUserModel> userModels = groupItem.userModelList;
                                int index = -1;
                                for (int i = 0; i < userModels.size(); i++) {
                                    LPUserModel tmpUser = userModels.get(i);
                                    if (tmpUser.getType() != LPConstants.LPUserType.Student) {
                                        continue;
                                    }
                                    index = i;
                                    break;
                                }
                                if (index == -1) {
                                    groupItem.userModelList.add(message.userModel);
                                } else {
                                    groupItem.userModelList.add(index, message.userModel);
                                }
                            } else {
                                groupItem.userModelList.add(message.userModel);
                            }
                        }
                        // Teachers stay out of both sets. Students and visitors always join
                        // studentSet. Assistants join assistantSet only when they are not the
                        // current user and share the current user's group or are in group 0.
                        if (message.userModel.getType() == LPConstants.LPUserType.Student
                                || message.userModel.getType() == LPConstants.LPUserType.Visitor) {
                            studentSet.add(message.userModel);
                        } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant
                                && !sdkContext.getCurrentUser().getUserId().equals(message.userModel.getUserId())) {
                            int myGroup = sdkContext.getCurrentUser().groupId;
                            if (myGroup == message.userModel.groupId || message.userModel.groupId == 0) {
                                assistantSet.add(message.userModel);
                            }
                        }
                    }
                    //用户列表变化直接刷新
                    publishUserList();
                    //分组列表变化则需要考虑分组用户而进行刷新
                    if (message.what != WHAT_REFRESH) {
                        updateGroupList();
                    }
                } catch (InterruptedException e) {
                    // Restoring the flag makes isInterrupted true, so the loop exits instead of
                    // taking again.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Drops the first group with this id along with its members; unknown ids are ignored.
     */
    public void removeGroup(int groupId) {
        for (int i = 0; i < groupList.size(); i++) {
            LPGroupItem groupItem = groupList.get(i);
            if (groupItem.id == groupId) {
                groupList.remove(groupItem);
                break;
            }
        }
    }

    /**
     * Queues a message so updateGroupList runs on the worker thread, not the caller's thread.
     */
    public void setGroupCounts(Map<Integer, Integer> counts) {
        // A null map makes every group fall back to its member-list size in updateGroupList. The
        // field is set before the message is queued, so the worker reads the new map when it
        // handles it.
        this.groupCounts = counts;
        Message message = new Message();
        message.what = InnerThread.WHAT_GROUP_COUNTS;
        messageQueue.offer(message);
    }

    /**
     * Uses the same search as removeMemberFromGroup but returns the removed user, or null when the
     * number is not in that group. A missing group is created as a side effect.
     */
    private LPUserModel extractUserFromGroup(int groupId, String number) {
        LPGroupItem tarGroup = getOrCreateGroup(groupId);
        LPUserModel tarUser = null;
        for (int j = 0; j < tarGroup.userModelList.size(); j++) {
            LPUserModel tmpUserModel = tarGroup.userModelList.get(j);
            if (TextUtils.equals(tmpUserModel.number, number)) {
                tarUser = tmpUserModel;
                break;
            }
        }
        tarGroup.userModelList.remove(tarUser);
        return tarUser;
    }

    /**
     * Moves each listed member into the target group. A user found in member.prevGroup is taken
     * out of it and reused. Otherwise a user from findUserByNumber is reused without being removed
     * from any group, or a new model is made. In every case groupId is set to the target and the
     * user is added to its list.
     */
    private void applyGroupMembers(LPResRoomGroupMemberModel.GroupItem groupItem) {
        LPGroupItem groupItem1 = getOrCreateGroup(groupItem.id);
        LPUserModel userModel;
        for (int i = 0, size = groupItem.members.size(); i < size; i++) {
            LPResRoomGroupMemberModel.GroupMember member = groupItem.members.get(i);
            //检测是否之前已经保存了该用户信息，如果找到，直接复用，否则新建一个并保存
            userModel = extractUserFromGroup(member.prevGroup, member.userNum);

            //检测是否在其他分组复用用户信息
            if (userModel != null) {
                userModel.groupId = groupItem.id;
                groupItem1.userModelList.add(userModel);
            } else {
                userModel = findUserByNumber(member.userNum);
                if (userModel != null) {
                    userModel.groupId = groupItem.id;
                } else {
                    // The new model carries only number and groupId; its other fields keep
                    // LPUserModel defaults.
                    userModel = new LPUserModel();
                    userModel.groupId = groupItem.id;
                    userModel.number = member.userNum;
                }
                groupItem1.userModelList.add(userModel);
            }
        }
    }

    /**
     * Queue entry: what selects the handling and userModel is set for add and remove. payload
     * holds group data whose type depends on what: an ArrayList of group info items for codes 3
     * and 5, or one member item for 6. The private constructor limits creation to LPUserHandler.
     */
    public static final class Message {
        public int what;
        public LPUserModel userModel;
        public Object payload;

        private Message() {
        }
    }
}
