/*
 * A plain holder of one group's user list and position, with no checks and no copying.
 */
package com.baijiayun.groupclassui.window.group;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/** One group card of the group manager: its position among the groups and its users. */
public class GroupedBean {
    private List<IUserModel> groupUsers;
    private int groupPosition;

    public GroupedBean() {
        // Starts with an empty list at position 0, so the list is non-null until a setter replaces
        // it.
        this(new ArrayList<>(), 0);
    }

    public GroupedBean(List<IUserModel> groupUsers, int groupPosition) {
        this.groupUsers = groupUsers;
        this.groupPosition = groupPosition;
    }

    /**
     * Returns the held list itself, so adding to it changes this bean.
     */
    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<IUserModel> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
