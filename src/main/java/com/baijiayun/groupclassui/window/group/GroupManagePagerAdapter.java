/*
 * Splits a user list into ViewPager pages of at most five users, up to three pages, and tracks
 * which users are tapped. instantiateItem takes each page's slice from getUsers and inflates one
 * row per user. Tapping a row toggles it through toggleUserSelection, which updates selectedUsers
 * and reports it to the listener. The add and remove methods change the user list and call
 * notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, every page is then rebuilt
 * and the selection is emptied.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupManagePagerAdapter extends PagerAdapter {

    private OnSelectedListener onSelectedListener;
    private Context context;
    private List<IUserModel> selectedUsers;
    private List<IUserModel> groupUsers;
    private ViewPager mViewPager;


    /**
     * The list is kept by reference, so addData and removeData change the caller's list as well.
     */
    public GroupManagePagerAdapter(Context context, List<IUserModel> users) {
        this.context = context;
        groupUsers = users;
        selectedUsers = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (groupUsers == null) {
            return 0;
        }
        // Page count follows user count: 1 to 5 users give 1 page, 6 to 10 give 2, and 11 or more
        // give 3; an empty list gives 0. For example, 12 users gives 3 pages.
        return groupUsers.size() > 10 ? 3 : (groupUsers.size() > 5 ? 2 : (groupUsers.size() > 0 ? 1 : 0));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After each notifyDataSetChanged the pager asks every page for its position, and
        // POSITION_NONE makes it destroy and rebuild them all with unselected rows. Clearing
        // selectedUsers here keeps it in step with those fresh rows.
        selectedUsers.clear();
        return POSITION_NONE;
    }

    private void toggleUserSelection(View itemView, List<IUserModel> models, int position, View clickedView) {
        // The row's selected flag drives its state-list background and decides whether the user is
        // added to or removed from selectedUsers; removal matches by equals. The listener receives
        // the live list, not a copy.
        itemView.setSelected(!itemView.isSelected());
        if (itemView.isSelected()) {
            selectedUsers.add(models.get(position));
        } else {
            if (selectedUsers.size() > 0) {
                selectedUsers.remove(models.get(position));
            }
        }
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(selectedUsers);
        }
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_group_manage_window_viewpager, container, false);
        LinearLayout layout = root.findViewById(R.id.item_group_manage_window_viewpager_ll);

        List<IUserModel> showUsers = getUsers(position);

        for (int i = 0; i < showUsers.size(); i++) {
            Drawable selectedBg = ThemeDataUtil.getCommonWindowBg(context);
            Drawable normalBg = new DrawableBuilder()
                    .solidColor(ContextCompat.getColor(context, R.color.bjysc_transparent)).build();
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_window_user, null);
            view.setBackground(new StateListDrawableBuilder().normal(normalBg).selected(selectedBg).build());
            TextView name = view.findViewById(R.id.item_group_window_tv_name);
            AppCompatImageView headImage = view.findViewById(R.id.item_group_window_iv_head);
            name.setText(CommonUtils.getEncodePhoneNumber(showUsers.get(i).getName()));
            Glide.with(context.getApplicationContext()).load(showUsers.get(i).getAvatar()).apply(RequestOptions.circleCropTransform()).into(headImage);
            int finalI = i;
            // finalI is the row's index within showUsers, the page slice that toggleUserSelection
            // indexes, not its index in groupUsers.
            view.setOnClickListener(clickedView -> toggleUserSelection(view, showUsers, finalI, clickedView));
            layout.addView(view);
        }
        // Returning the same root that was added to the container lets isViewFromObject match by
        // identity and lets destroyItem remove it.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps a page to a range of groupUsers: page 0 covers indices 0 to 4, page 1 covers 5 to 9,
     * and page 2 runs from 10 to the end. With 7 users, page 0 is subList(0, 5) and page 1 is
     * subList(5, 7). Any other position gives an empty list.
     */
    private List<IUserModel> getUsers(@IntRange(from = 0, to = 2) int position) {
        List<IUserModel> userList = new ArrayList<>();
        switch (position) {
            case 0:
                if (groupUsers.size() <= 5) {
                    userList = groupUsers;
                }
                if (groupUsers.size() > 5) {
                    userList = groupUsers.subList(0, 5);
                }
                break;
            case 1:
                if (groupUsers.size() <= 10) {
                    userList = groupUsers.subList(5, groupUsers.size());
                }
                if (groupUsers.size() > 10) {
                    userList = groupUsers.subList(5, 10);
                }
                break;
            case 2:
                userList = groupUsers.subList(10, groupUsers.size());
                break;
        }
        return userList;
    }

    public interface OnSelectedListener {

        void onSelected(List<IUserModel> models);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    public void bindToViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setAdapter(this);
    }


    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    public List<IUserModel> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Returns -1 until bindToViewPager has stored a pager.
     */
    public int getCurrentItem() {
        if (mViewPager == null) {
            return -1;
        }
        return mViewPager.getCurrentItem();
    }

    /**
     * A null argument or a null user list changes nothing and skips the refresh.
     */
    public void addData(List<IUserModel> datas) {
        if (groupUsers != null && datas != null) {
            groupUsers.addAll(datas);
            GroupManagePagerAdapter.this.notifyDataSetChanged();
        }
    }

    public void addData(IUserModel data) {
        if (groupUsers != null && data != null) {
            groupUsers.add(data);
            GroupManagePagerAdapter.this.notifyDataSetChanged();
        }
    }

    public void removeData(List<IUserModel> datas) {
        if (groupUsers != null && datas != null) {
            groupUsers.removeAll(datas);
            GroupManagePagerAdapter.this.notifyDataSetChanged();
        }
    }

}
