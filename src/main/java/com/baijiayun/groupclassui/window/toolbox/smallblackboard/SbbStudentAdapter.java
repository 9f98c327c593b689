/*
 * Drives one of two RecyclerView lists of students: the full list, where selection is kept as a
 * list of user numbers, and the selected list, whose rows are themselves the selection. A tap in
 * either list calls toggle, which updates this adapter and reports through OnSelectListener. The
 * methods that take a user change one row, found by user number, for changes made in the other
 * list, as their comments describe.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The students a teacher picks for a small blackboard: in the full list ({@code selectedList}
 * false) a tap selects or unselects a student; in the list of those selected a tap removes one.
 * Students are told apart by number.
 */
public class SbbStudentAdapter extends RecyclerView.Adapter<SbbStudentAdapter.Holder> {

    /**
     * select reports a tap: true when a full-list student becomes selected, false when one is
     * unselected or removed from the selected list.
     */
    public interface OnSelectListener {
        void select(IUserModel userModel, boolean isSelected);

        void unSelect(List<IUserModel> users);
    }

    /**
     * Owned here; getStudentList returns this same list, not a copy.
     */
    private final List<IUserModel> studentList;
    private final boolean selectedList;
    private final List<String> selectedNumbers = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public SbbStudentAdapter(List<? extends IUserModel> students, boolean selectedList) {
        // Copying means later changes to the caller's list show only after setData.
        this.studentList = new ArrayList<>(students);
        this.selectedList = selectedList;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public List<IUserModel> getStudentList() {
        return studentList;
    }

    public void setData(List<? extends IUserModel> students) {
        studentList.clear();
        studentList.addAll(students);
        notifyDataSetChanged();
    }

    /** Marks these students selected (the selected list shows just them). */
    public void setSelectList(List<? extends IUserModel> selected) {
        selectedNumbers.clear();
        for (IUserModel user : selected) {
            selectedNumbers.add(user.getNumber());
        }
        if (selectedList) {
            studentList.clear();
            studentList.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(IUserModel user) {
        // In the selected list every row counts as selected.
        return selectedList || selectedNumbers.contains(user.getNumber());
    }

    private int indexOf(IUserModel user) {
        for (int i = 0; i < studentList.size(); i++) {
            // Matches by number and returns the first match or -1; a row whose number is null
            // never matches.
            if (studentList.get(i).getNumber() != null && studentList.get(i).getNumber().equals(user.getNumber())) {
                return i;
            }
        }
        return -1;
    }

    /** A student selected in the full list joins this (selected) list. */
    public void notifyItemInserted(IUserModel user) {
        // A user already present by number is ignored, so adding the same student twice leaves one
        // row.
        if (indexOf(user) < 0) {
            studentList.add(user);
            // This calls RecyclerView's int overload; the user overload only shares its name.
            notifyItemInserted(studentList.size() - 1);
        }
    }

    /** A student unselected in the full list leaves this (selected) list. */
    public void notifyItemRemoved(IUserModel user) {
        int index = indexOf(user);
        if (index >= 0) {
            studentList.remove(index);
            // The int argument removes by position, not by value.
            notifyItemRemoved(index);
        }
    }

    public void notifyItemRemoved(List<IUserModel> users) {
        for (IUserModel user : users) {
            notifyItemRemoved(user);
        }
    }

    /** A student removed from the selected list is shown unselected here. */
    public void notifyItemChanged(IUserModel user) {
        // Drops one copy of the number and refreshes the row if it is shown.
        selectedNumbers.remove(user.getNumber());
        int index = indexOf(user);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** No student selected any more. */
    public void clear() {
        selectedNumbers.clear();
        // The full list keeps its rows and only its marks are cleared.
        if (selectedList) {
            studentList.clear();
        }
        notifyDataSetChanged();
    }

    void toggle(IUserModel user) {
        // In the selected list a tap removes the row and reports the student as unselected.
        if (selectedList) {
            notifyItemRemoved(user);
            if (onSelectListener != null) {
                onSelectListener.select(user, false);
            }
            return;
        }
        // In the full list a tap flips the number's membership: the first tap adds it and reports
        // true, the second removes it and reports false.
        boolean selected = !selectedNumbers.contains(user.getNumber());
        if (selected) {
            selectedNumbers.add(user.getNumber());
        } else {
            selectedNumbers.remove(user.getNumber());
        }
        int index = indexOf(user);
        if (index >= 0) {
            // Only the tapped row is refreshed.
            notifyItemChanged(index);
        }
        if (onSelectListener != null) {
            onSelectListener.select(user, selected);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IUserModel user = studentList.get(position);
        boolean selected = isSelected(user);
        // A checked box marks a selected full-list row, a cross marks every selected-list row, and
        // an empty box marks the rest; selected full-list rows are blue.
        holder.name.setText((selected && !selectedList ? "\u2611 " : selectedList ? "\u2715 " : "\u2610 ") + user.getName());
        holder.name.setTextColor(selected && !selectedList ? Color.parseColor("#1795FF") : Color.parseColor("#333333"));
        // The listener is set on every bind, so the user it captures always matches the row just
        // bound.
        holder.name.setOnClickListener(v -> toggle(user));
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
