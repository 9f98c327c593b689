package com.baijiayun.groupclassui.window.group;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/** One group card of the group manager: its users and its place among the groups. */
public class GroupedBean {

    private List<IUserModel> groupUsers = new ArrayList<>();
    private int groupPosition;

    public GroupedBean() {
    }

    public GroupedBean(List<IUserModel> groupUsers, int groupPosition) {
        this.groupUsers = groupUsers;
        this.groupPosition = groupPosition;
    }

    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<IUserModel> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
