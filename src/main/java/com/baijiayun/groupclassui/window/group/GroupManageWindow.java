/*
 * Lets the users in the speak queue be split into groups and sends the result to the live room.
 * rvUser lists the users not yet grouped, and rvGrouped shows one card per group; the constructor
 * fills the cards with an initial split into count groups. A long press on an ungrouped user
 * starts a drag, which the item-touch listener follows. Dropping the user on a card moves them
 * into that group. Router subjects carry selection, close and dissolve events out and bring
 * JoiningGroupList events in. onConfirmClick builds the divide request from the cards.
 */
package com.baijiayun.groupclassui.window.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManageWindow extends InteractiveBaseWindow {

    private RecyclerView rvUser, rvGrouped;
    private GroupedUserAdapter groupedUserAdapter;
    private boolean isLongPress;//当遇到长按事件时置为true

    private float originX, originY;
    private View dragingItemView;

    private int columns = 2;//grouped圈子item的列数

    private int currGroupCount = 0;//分组个数
    /**
     * Layout params of the floating drag view, shared across drags. onUserLongClick resets its
     * size and margins each time, and ACTION_MOVE shifts the margins.
     */
    private FrameLayout.LayoutParams params;
    /**
     * Limit on the number of group cards, set to the number of users in the speak queue when the
     * window opens.
     */
    private int maxGroupCount;

    private List<Disposable> disposables;

    @SuppressLint("ClickableViewAccessibility")
    public GroupManageWindow(Context context,int count) {
        super(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setOnTouchListener((view1, motionEvent) -> {
            //防止穿透滑动grouped
            return true;
        });
        Drawable bgSelectedDrawable = ThemeDataUtil.getCommonWindowBg(context);
        Drawable bgNormalDrawable = new DrawableBuilder().solidColor(ContextCompat.getColor(context, R.color.bjysc_transparent)).build();
        $.id(R.id.group_window_root_container).view().setBackground(new StateListDrawableBuilder().normal(bgNormalDrawable).selected(bgSelectedDrawable).build());
        List<GroupedBean> groups = new ArrayList<>();
        List<IUserModel> models = new ArrayList<>();

        rvGrouped = (RecyclerView) $.id(R.id.group_manage_window_rv_grouped).view();
        rvUser = (RecyclerView) $.id(R.id.group_window_rv_user).view();

        $.id(R.id.group_window_iv_close).clicked(this::onCloseClick);
        $.id(R.id.group_manage_window_btn_create_group).clicked(this::onCreateGroupClick);
        $.id(R.id.group_window_tv_all_dissolve).clicked(this::onDissolveAllClick);
        $.id(R.id.group_window_tv_cancel).clicked(this::onCancelClick).view().setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());
        $.id(R.id.group_window_tv_confirm).clicked(this::onConfirmClick).view().setBackground(new DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color)).cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build());

        // averageGroup and randomGroup number the groups from currGroupCount, so it must be set
        // before they run below.
        currGroupCount = count;
        UngroupUserAdapter userAdapter = new UngroupUserAdapter(context);

        rvUser.setLayoutManager(new LinearLayoutManager(context));
        userAdapter.bindToRecyclerView(rvUser);
        rvUser.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //当遇到长按事件时，进入自己要处理的onTouchEvent()，不传递到子视图
                return isLongPress;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                Log.d("分组", "onTouchEvent: " + e.getRawX() + "..." + e.getRawY());
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (dragingItemView != null) {
                            // Margins move by the raw screen distance since the last event, and
                            // the origin is then reset, so each move adds only its own step.
                            params.leftMargin += (int) (e.getRawX() - originX);
                            params.topMargin += (int) (e.getRawY() - originY);
                            dragingItemView.setLayoutParams(params);
                            originX = e.getRawX();
                            originY = e.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clearing the flag first hands later gestures back to the list rows, and
                        // the drag view is detached before the drop target is looked up.
                        isLongPress = false;
                        hideDragView();
                        //父容器使用坐标查找行位置
                        int[] location = new int[2];
                        rvGrouped.getLocationOnScreen(location);
                        // findChildViewUnder expects coordinates inside rvGrouped, so the
                        // screen-pixel drop point is shifted by the list's screen position. A drop
                        // outside every card leaves the user ungrouped.
                        View item = rvGrouped.findChildViewUnder(e.getRawX() - location[0], e.getRawY() - location[1]);
                        if (item != null) {
                            int positionOfGroupedRv = rvGrouped.getChildAdapterPosition(item);
                            // The dragged user comes back from the tag set in onUserLongClick; the
                            // detached view still carries it.
                            IUserModel user = (IUserModel) dragingItemView.getTag();
                            groupedUserAdapter.updateViewPager(positionOfGroupedRv, user);
                            userAdapter.removeData(user);
                        }
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        userAdapter.setOnUserEventListener(new UngroupUserAdapter.OnUserEventListener() {
            @Override
            public void onUserLongClick(View itemView, int position, float x, float y, float rawx, float rawy) {
                //itemView 点击view x,y 相对于布局
                Log.d("分组", "长按item的位置= " + position + "....x=" + itemView.getX() + "....y=" + itemView.getY());
                //开启touch事件接管
                isLongPress = true;
                originX = rawx;
                originY = rawy;
                // The drag view is inflated once and reused. hideDragView only detaches it, and
                // each long press rebinds it to the pressed user.
                if (dragingItemView == null) {
                    dragingItemView = LayoutInflater.from(context).inflate(R.layout.item_group_window_user, null);
                    dragingItemView.setBackground(new StateListDrawableBuilder().normal(bgNormalDrawable).selected(bgSelectedDrawable).build());
                }
                // This rounded half-white background replaces the state-list background set just
                // above.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(context.getResources().getColor(R.color.bjysc_half_white));
                gd.setCornerRadius(DisplayUtils.dip2px(context, 4));
                dragingItemView.setBackgroundDrawable(gd);

                IUserModel model = userAdapter.getData().get(position);
                //使用拖动view的tag保存当前user
                dragingItemView.setTag(model);
                AppCompatImageView headImage  = dragingItemView.findViewById(R.id.item_group_window_iv_head);
                TextView name  = dragingItemView.findViewById(R.id.item_group_window_tv_name);
                Glide.with(context.getApplicationContext()).load(model.getAvatar()).apply(RequestOptions.circleCropTransform()).into(headImage);
                name.setText(CommonUtils.getEncodePhoneNumber(model.getName()));

                // The floating copy takes the pressed row's measured size and starts at x, y. It
                // is then added as the last child of the window root.
                params.width = itemView.getMeasuredWidth();
                params.height = itemView.getMeasuredHeight();
                params.leftMargin = (int) x;
                params.topMargin = (int) y;
                ((ViewGroup) view).addView(dragingItemView, params);
            }

            @Override
            public void onUserSelected(List<IUserModel> models) {
                // Selection changes are republished unchanged on the UngroupSelectedList subject.
                iRouter.getSubjectByKey(EventKey.UngroupSelectedList).onNext(models);
            }
        });

        groupedUserAdapter = new GroupedUserAdapter(context, iRouter);
        rvGrouped.setLayoutManager(new GridLayoutManager(context, columns));
        rvGrouped.setAdapter(groupedUserAdapter);
        groupedUserAdapter.setData(groups);
        //关闭分组
        groupedUserAdapter.setOnEventListener(new GroupedUserAdapter.OnEventListener() {
            @Override
            public void closeGroup(int position, List<IUserModel> data) {
                // The closed group's card is dropped and its members go back to the ungrouped
                // list.
                groupedUserAdapter.removeData(position);
                userAdapter.addData(data);
            }

            @Override
            public void onUserExitGroup(List<IUserModel> data) {
                userAdapter.addData(data);
            }
        });

        // Every user in the speak queue starts in the ungrouped list, and their number also fixes
        // maxGroupCount.
        for (IMediaModel item:iRouter.getLiveRoom().getSpeakQueueVM().getSpeakQueueList()){
            models.add(item.getUser());
        }
        maxGroupCount = models.size();
        userAdapter.setData(models);
        // A count of 0 creates no groups; otherwise the helpers move users out of models into
        // group cards.
        if (count != 0) {
            //平均分配
            if (models.size() % count == 0) {
                averageGroup(count, models, groups);
            } else {
                //随机分配
                randomGroup(count, models, groups);
            }
        }

        disposables = new ArrayList<>();
        // When users are reported as joining a group, they leave the ungrouped list and its
        // selection is reset. ofType drops any event that is not a List.
        Disposable disposable = iRouter.getSubjectByKey(EventKey.JoiningGroupList)
                .ofType(List.class)
                .subscribe(o -> {
                    userAdapter.removeData((List<IUserModel>) o);
                    userAdapter.clearSelectState();
                });
        disposables.add(disposable);
    }

    /**
     * Splits models into count equal groups in list order, notifies the grouped adapter, then
     * empties models. With 6 users and count 3, childrenCount is 2, so group i takes indices 2i
     * and 2i+1. Group numbers start at currGroupCount - count, which continues the numbering when
     * randomGroup calls in with a smaller count.
     */
    private void averageGroup(int count, List<IUserModel> models, List<GroupedBean> groups) {
        int childrenCount = models.size() / count;
        for (int i = 0; i < count; i++) {
            GroupedBean item = new GroupedBean();
            List<IUserModel> userList = new ArrayList<>();
            for (int j = i * childrenCount; j < childrenCount * (i + 1); j++) {
                userList.add(models.get(j));
            }
            item.setGroupPosition(currGroupCount - count + i);
            item.setGroupUsers(userList);
            groups.add(item);
        }
        groupedUserAdapter.notifyDataSetChanged();
        models.clear();
    }

    /**
     * Handles a count that does not divide the user total. It takes the first total / count + 1
     * users as one group, removes them from models, and recurses with one group fewer. The
     * recursion ends in averageGroup by count 1 at the latest, since any total divides by 1. With
     * 7 users and count 3, group 0 gets 3 users, then the other 4 split 2 and 2 as groups 1 and 2.
     * With 2 users and count 3, the groups hold 1, 1 and 0 users.
     */
    private void randomGroup(int count, List<IUserModel> models, List<GroupedBean> groups) {
        int total = models.size();
        if (total % count != 0) {
            int childrenCount = total / count + 1;
            GroupedBean item = new GroupedBean();
            List<IUserModel> userList = new ArrayList<>();
            for (int j = 0; j < childrenCount; j++) {
                userList.add(models.get(j));
            }
            item.setGroupUsers(userList);
            item.setGroupPosition(currGroupCount - count);
            groups.add(item);
            models.removeAll(userList);
            randomGroup(count - 1, models, groups);
        } else {
            averageGroup(count, models, groups);
        }
    }


    @Override
    public View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_group_manage, null);
    }

    /********************************* event ***********************************/
    private void onCloseClick(View view) {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
    }



    private void onCreateGroupClick(View view) {
        // When the card count equals maxGroupCount, a toast reports the limit and no card is
        // added. Otherwise a new card starts empty with group position 0.
        if (groupedUserAdapter.getItemCount() == maxGroupCount) {
            showToastMessage("最多只能创建" + maxGroupCount + "个分组");
            return;
        }
        groupedUserAdapter.addData(new GroupedBean(new ArrayList<>(), 0));
    }

    private void hideDragView() {
        ((ViewGroup) view).removeView(dragingItemView);
    }

    private void onDissolveAllClick(View view) {
        //解散全部分组
        iRouter.getSubjectByKey(EventKey.DisplayWindowAllDissolve).onNext(true);
    }

    private void onCancelClick(View view) {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
    }

    /**
     * The window is closed before the request is built. Each card becomes a GroupInfo keyed by its
     * index as a string: "0", "1" and so on. It carries the adapter's color and name for that
     * index and its members' user IDs; an empty card is sent with an empty member list.
     */
    private void onConfirmClick(View view) {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);

        LPDivideGroupModel lpDivideGroupModel = new LPDivideGroupModel();
        Map<String, LPDivideGroupModel.GroupInfo> map = new HashMap<>();
        List<GroupedBean> datas = groupedUserAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            LPDivideGroupModel.GroupInfo item = new LPDivideGroupModel.GroupInfo();
            GroupedBean groupedBean = datas.get(i);
            item.color = groupedUserAdapter.getBgColor(i);
            item.name = groupedUserAdapter.getGroupName(i);
            List<String> list = new ArrayList<>();

            List<IUserModel> groupUsers = groupedBean.getGroupUsers();
            for (int j = 0; j < groupUsers.size(); j++) {
                list.add(groupUsers.get(j).getUserId());
            }

            item.members = list;
            map.put(String.valueOf(i), item);
        }
        lpDivideGroupModel.groups = map;
        iRouter.getLiveRoom().requestDivideGroup(lpDivideGroupModel);
    }


    @Override
    public void onDestroy() {
        // Disposing first stops the JoiningGroupList handler from touching the ungrouped list.
        // After that the grouped adapter is destroyed and the base window torn down.
        for (Disposable disposable : disposables) {
            RxUtil.dispose(disposable);
        }
        disposables.clear();
        groupedUserAdapter.destroy();
        super.onDestroy();
    }
}
