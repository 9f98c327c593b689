/*
 * Adapts two lists of student states to an expandable list with exactly two groups: position 0
 * reads activeUsers and any other position reads otherUsers. setData swaps both lists and
 * refreshes. Group rows show how many children they hold; child rows show the student's name in a
 * string chosen by the board status, with a colour for handed-in and untouched boards. Rows are
 * plain TextViews, reused when the list hands one back.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.model.SbbStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's list of the small blackboard's students: group 0 the students on seat (active),
 * group 1 the others; each child shows the student and whether the board was handed in or read.
 */
public class SbbExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Both lists start empty and are replaced, not copied, by setData, so later changes to the
     * passed lists show at the next refresh.
     */
    private List<SbbStatusModel> activeUsers = new ArrayList<>();
    private List<SbbStatusModel> otherUsers = new ArrayList<>();

    public void setData(List<SbbStatusModel> activeUsers, List<SbbStatusModel> otherUsers) {
        this.activeUsers = activeUsers;
        this.otherUsers = otherUsers;
        notifyDataSetChanged();
    }

    /** How many students are on seat (the first group). */
    public int getActiveGroupCount() {
        return activeUsers.size();
    }

    private List<SbbStatusModel> group(int groupPosition) {
        // Any position other than 0 maps to otherUsers.
        return groupPosition == 0 ? activeUsers : otherUsers;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only its position, unique within a group, which is why ids are not
        // stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private static TextView row(View convertView, ViewGroup parent, int paddingDp) {
        // A recycled TextView is reused, and each call resets padding and the default text colour,
        // so a colour set for an earlier child does not carry over.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, parent.getResources().getDisplayMetrics());
        // Vertical padding is half the horizontal, with integer division: 8 dp at density 2 gives
        // 16 px at the sides and 8 px top and bottom.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, 8);
        // The group title takes the number of students in that group.
        view.setText(parent.getContext().getString(groupPosition == 0 ? R.string.bjy_group_sbb_on_seat : R.string.bjy_group_sbb_off_seat,
                getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, 20);
        SbbStatusModel model = group(groupPosition).get(childPosition);
        int status;
        // Handed-in boards show blue, read boards keep the default colour, and all other states
        // show grey.
        switch (model.sbbStatus) {
            case COMMIT:
                status = R.string.bjy_group_sbb_status_commit;
                view.setTextColor(Color.parseColor("#1795FF"));
                break;
            case READ:
                status = R.string.bjy_group_sbb_status_read;
                break;
            default:
                status = R.string.bjy_group_sbb_status_normal;
                view.setTextColor(Color.parseColor("#9E9E9E"));
                break;
        }
        // A model without a user shows an empty name.
        view.setText(parent.getContext().getString(status, model.user == null ? "" : model.user.getName()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
