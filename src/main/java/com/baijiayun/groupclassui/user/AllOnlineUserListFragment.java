/*
 * Shows the classroom's online users in three collapsible sections: an active list and an inactive
 * list, each an expandable list of groups, plus a blacklist of blocked users. onCreateView builds
 * an OnlineUserPresenter with this fragment as its view, hands it the router taken in onAttach,
 * subscribes it and gives it to all three adapters. The presenter's notify callbacks mostly funnel
 * into notifyDataChange, which re-reads counts and lists from the presenter. expandLayout keeps
 * only one section open, and the adapters' row actions come back through the
 * IUserInteractionListener methods to the presenter. onDestroyView destroys the presenter, and the
 * next onCreateView creates a new one.
 */
package com.baijiayun.groupclassui.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.util.LinearLayoutWrapManager;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.widgets.dialog.CommonDialog;

public class AllOnlineUserListFragment extends Fragment implements IUserContract, IUserInteractionListener {

    /**
     * Section ids given to expandLayout; expandType keeps the open one so that notifyDataChange
     * can decide whether the free-all button shows.
     */
    public static final int EXPAND_ACTIVE = 0;
    public static final int EXPAND_UNACTIVE = 1;
    public static final int EXPAND_KICKOUT = 2;//课堂黑名单
    private int expandType = EXPAND_ACTIVE;

    private OnlineUserPresenter onlineUserPresenter;
    private IRouter iRouter;
    private ActiveGroupExpandAdapter activeGroupExpandAdapter;
    private UnActiveGroupExpandAdapter unActiveGroupExpandAdapter;
    private BlockListRecyclerViewAdapter blockListRecyclerViewAdapter;
    private TextView mTvInteractiveOnlineTitsle;
    private RecyclerView mRlvInteractiveClassBlacklist;
    private RelativeLayout mRlInteractiveClassBlacklist;
    private RelativeLayout mRlClassBlacklist;
    private View mIvInteractiveClassUpIcon;
    private View mIvInteractiveClassDownIcon;
    private View mIvInteractiveClassBlacklistIcon;
    private View mIvFreeBlockAll;

    private TextView activeUserTextView;
    private TextView unActiveUserTextView;
    private LinearLayout activeUserLayout;
    private LinearLayout unActiveUserLayout;
    private ExpandableListView activeListView;
    private ExpandableListView unActiveListView;
    private LinearLayout activeUserContainer;
    private LinearLayout unActiveUserContainer;

    private View viewActiveDiv;
    private View viewUnActiveDiv;
    private View viewKickoutDiv;

    private void onActiveUserLayoutClick(View v) {
        expandLayout(EXPAND_ACTIVE);
    }

    private void onUnActiveUserLayoutClick(View v) {
        expandLayout(EXPAND_UNACTIVE);
    }

    private void onBlacklistLayoutClick(View v) {
        expandLayout(EXPAND_KICKOUT);
    }

    /**
     * Dismisses the dialog even when there is no presenter, so the confirm button never leaves it
     * open.
     */
    private void onFreeAllConfirmed(DialogInterface dialog, int which) {
        if (onlineUserPresenter != null) {
            onlineUserPresenter.setBlockedUserFreeAll();
        }
        dialog.dismiss();
    }

    /**
     * Accordion switch: at most one of the three flags is true, so exactly one section opens for a
     * known id, and any other value collapses all three. The open section hides its arrow icon and
     * gets a wider, bold title. The header containers are toggled only for teachers and
     * assistants, because showStudyRoomItems has already hidden them for everyone else. Example:
     * EXPAND_KICKOUT with 3 blocked users hides both lists and shows the blacklist and free-all
     * button; with 0 blocked users the button stays hidden. This reads onlineUserPresenter without
     * a null check, so it needs setPresenter to have run.
     */
    private void expandLayout(int position) {
        expandType = position;
        boolean activeExpand = position == EXPAND_ACTIVE;
        boolean unActiveExpand = position == EXPAND_UNACTIVE;
        boolean kickShow = position == EXPAND_KICKOUT;

        activeListView.setVisibility(activeExpand ? View.VISIBLE : View.GONE);
        unActiveListView.setVisibility(unActiveExpand ? View.VISIBLE : View.GONE);
        mRlInteractiveClassBlacklist.setVisibility(kickShow ? View.VISIBLE : View.GONE);

        mIvInteractiveClassUpIcon.setVisibility(activeExpand ? View.GONE : View.VISIBLE);
        mIvInteractiveClassDownIcon.setVisibility(unActiveExpand ? View.GONE : View.VISIBLE);
        mIvInteractiveClassBlacklistIcon.setVisibility(kickShow ? View.GONE : View.VISIBLE);

        zoomTextWidth(activeUserTextView, activeExpand);
        zoomTextWidth(unActiveUserTextView, unActiveExpand);

        if (onlineUserPresenter.isTeacherOrAssistant()) {
            activeUserContainer.setVisibility(activeExpand ? View.VISIBLE : View.GONE);
            unActiveUserContainer.setVisibility(unActiveExpand ? View.VISIBLE : View.GONE);
        }
        viewActiveDiv.setVisibility(activeExpand ? View.VISIBLE : View.GONE);
        viewUnActiveDiv.setVisibility(unActiveExpand ? View.VISIBLE : View.GONE);
        viewKickoutDiv.setVisibility(kickShow ? View.VISIBLE : View.GONE);
        mIvFreeBlockAll.setVisibility(kickShow && onlineUserPresenter.getBlockedUserListCount() > 0 ? View.VISIBLE : View.GONE);

        activeUserTextView.setTypeface(activeExpand ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        unActiveUserTextView.setTypeface(unActiveExpand ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTvInteractiveOnlineTitsle.setTypeface(kickShow ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static AllOnlineUserListFragment newInstance() {
        AllOnlineUserListFragment fragment = new AllOnlineUserListFragment();
        return fragment;
    }

    /**
     * Returns early until onCreateView has bound the views, because presenter callbacks may arrive
     * before that.
     */
    private void notifyDataChange() {
        if (activeUserTextView == null) {
            return;
        }
        activeUserTextView.setText(getString(R.string.active_user, onlineUserPresenter.getUpUserCount()));
        unActiveUserTextView.setText(getString(R.string.un_active_user, onlineUserPresenter.getDownUserCount()));
        mTvInteractiveOnlineTitsle.setText(getString(R.string.string_blacklist, onlineUserPresenter.getBlockedUserListCount()));
        activeGroupExpandAdapter.setDatas(onlineUserPresenter.getActiveGroupList());
        unActiveGroupExpandAdapter.setDatas(onlineUserPresenter.getUnActiveGroupList());

        // If the first group has id 0, it is expanded automatically; the expand listeners ignore
        // id-0 groups, so this neither collapses other groups nor asks for group info.
        LPGroupItem activeGroup = (LPGroupItem) activeGroupExpandAdapter.getGroup(0);
        if (activeGroup != null && activeGroup.id == 0) {
            activeListView.expandGroup(0);
        }
        LPGroupItem unActiveGroup = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(0);
        if (unActiveGroup != null && unActiveGroup.id == 0) {
            unActiveListView.expandGroup(0);
        }
        // The block adapter holds no copy of its data and reads straight from the presenter, so a
        // full rebind is enough to show the new list.
        blockListRecyclerViewAdapter.notifyDataSetChanged();

        // Checked again here because the blocked count can change while the blacklist is open, for
        // example to 0 after a free-all.
        mIvFreeBlockAll.setVisibility(expandType == EXPAND_KICKOUT && onlineUserPresenter.getBlockedUserListCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The router is set before subscribe so that the presenter already has it while subscribing;
     * it is null when the host context is not a RouterListener.
     */
    private void setPresenter(OnlineUserPresenter onlineUserPresenter) {
        this.onlineUserPresenter = onlineUserPresenter;
        this.onlineUserPresenter.setRouter(iRouter);
        this.onlineUserPresenter.subscribe();
    }

    /**
     * The dialog is shown only when the context is an Activity that is neither finishing nor
     * destroyed, so it never opens on a window that is going away. Cancel just dismisses it, and
     * the confirm button goes through onFreeAllConfirmed.
     */
    private void showConfirmFreeAll() {
        if (getContext() instanceof Activity) {
            Activity context = (Activity) getContext();
            if (!context.isDestroyed() && !context.isFinishing()) {
                new CommonDialog(getContext(), CommonDialog.ChoiceMode.Double_Blue).setMainDisplayText(getString(R.string.bjysc_blocked_user_free_all))
                        .setNegative(getString(R.string.bjysc_about_cancel), (dialog, which) -> dialog.dismiss())
                        .setPositive(getString(R.string.bjysc_all_lift), (dialog, which) -> onFreeAllConfirmed(dialog, which)
                        ).show();
            }
        }
    }



    /**
     * Passes the full-seat notice to other components through the router's event subject for
     * NotifyCurrentSeatFull.
     */
    @Override
    public void notifyCurrentSeatFull() {
        if (iRouter != null) {
            iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(true);
        }
    }

    @Override
    public void notifyForbidStatus() {
        notifyDataChange();
    }

    @Override
    public void notifyUserDataChange() {
        notifyDataChange();
    }

    /**
     * Returns early before the view is built. In gallery study-room mode the courseware-auth,
     * paint and screen-share columns are hidden in both headers, and they become visible again
     * when the mode changes back. For users who are not teacher or assistant, both headers are
     * hidden, whatever the mode. The method dereferences iRouter, so the host must supply a
     * router.
     */
    private void showStudyRoomItems() {
        if (activeUserContainer == null) {
            return;
        }
        int visibility = View.VISIBLE;
        if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout()) {//宫格布局 隐藏
            visibility = View.GONE;
        }
        activeUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(visibility);
        activeUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(visibility);
        activeUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(visibility);

        unActiveUserContainer.findViewById(R.id.tv_user_ppt_auth).setVisibility(visibility);
        unActiveUserContainer.findViewById(R.id.tv_user_ppt_paint).setVisibility(visibility);
        unActiveUserContainer.findViewById(R.id.tv_user_screen_share).setVisibility(visibility);

        if (!onlineUserPresenter.isTeacherOrAssistant()) {
            activeUserContainer.setVisibility(View.GONE);
            unActiveUserContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the title width to the wide dimension when its section is open and to the normal one
     * otherwise. It changes only LinearLayout params and does nothing once the fragment is
     * detached (no context).
     */
    private void zoomTextWidth(TextView textView, boolean open) {
        if (getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams textParams = textView.getLayoutParams();
        if (textParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textParams;
            if (open) {
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width);
            } else {
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_title_width_normal);
            }
        }
    }

    @Override
    public void notifyStudyRoomSwitch() {
        showStudyRoomItems();
    }

    /**
     * These listener methods are called by the list adapters, which were given this fragment as
     * their listener, and each one passes the user on to the presenter.
     */
    @Override
    public void kickUserOut(IUserModel user) {
        onlineUserPresenter.kickOutUser(user);
    }

    @Override
    public void forbidChat(IUserModel user) {
        onlineUserPresenter.forbidChat(user);
    }


    @Override
    public void unForbidChat(IUserModel user) {
        onlineUserPresenter.unForbidChat(user);
    }

    @Override
    public void upOrDownSeatContainer(IUserModel user, boolean isSeat) {
        onlineUserPresenter.upOrDownFromSeatContainer(user, isSeat);
    }

    /**
     * When a group with a nonzero id expands, every other nonzero-id group is collapsed, groups
     * with id 0 stay open, and the presenter is asked for that group's details. Example: for ids
     * [0, 5, 7], expanding position 2 collapses position 1, leaves position 0 open and calls
     * updateGroupInfo(7).
     */
    private void onActiveGroupExpand(int pos) {
        LPGroupItem group = (LPGroupItem) activeGroupExpandAdapter.getGroup(pos);
        if (group == null) {
            return;
        }
        if (group.id == 0) {
            return;
        }
        for (int i = 0; i < activeGroupExpandAdapter.getGroupCount(); i++) {
            LPGroupItem group1 = (LPGroupItem) activeGroupExpandAdapter.getGroup(i);
            if (i == pos || group1 == null || group1.id == 0) {
                continue;
            }
            activeListView.collapseGroup(i);
        }
        onlineUserPresenter.updateGroupInfo(group.id);
    }

    /**
     * Same rule as onActiveGroupExpand, applied to the inactive list and its adapter.
     */
    private void onUnActiveGroupExpand(int pos) {
        LPGroupItem group = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(pos);
        if (group == null) {
            return;
        }
        if (group.id == 0) {
            return;
        }
        for (int i = 0; i < unActiveGroupExpandAdapter.getGroupCount(); i++) {
            LPGroupItem group1 = (LPGroupItem) unActiveGroupExpandAdapter.getGroup(i);
            if (i == pos || group1 == null || group1.id == 0) {
                continue;
            }
            unActiveListView.collapseGroup(i);
        }
        onlineUserPresenter.updateGroupInfo(group.id);
    }

    private void onFreeAllClick(View v) {
        showConfirmFreeAll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
        }
    }

    /**
     * The presenter must exist before the adapters are built, because each adapter takes it in its
     * constructor.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.bjysc_fragment_online_list, container, false);
        Context context = layout.getContext();
        setPresenter(new OnlineUserPresenter(this));

        blockListRecyclerViewAdapter = new BlockListRecyclerViewAdapter(onlineUserPresenter, this);
        activeGroupExpandAdapter = new ActiveGroupExpandAdapter(onlineUserPresenter, this);
        unActiveGroupExpandAdapter = new UnActiveGroupExpandAdapter(onlineUserPresenter, this);

        mIvInteractiveClassUpIcon = layout.findViewById(R.id.bjysc_ic_expand_online_up);
        mIvInteractiveClassDownIcon = layout.findViewById(R.id.bjysc_ic_expand_online_down);
        mIvInteractiveClassBlacklistIcon = layout.findViewById(R.id.bjysc_ic_expand_online_kickout);

        activeUserTextView = layout.findViewById(R.id.bjysc_online_up_text);
        unActiveUserTextView = layout.findViewById(R.id.bjysc_online_down_text);
        activeListView = layout.findViewById(R.id.active_listview);
        activeUserContainer = layout.findViewById(R.id.bjysc_user_container_online_up);
        unActiveUserContainer = layout.findViewById(R.id.bjysc_user_container_online_down);
        viewActiveDiv = layout.findViewById(R.id.view_space_active);
        viewUnActiveDiv = layout.findViewById(R.id.view_space_unactive);
        viewKickoutDiv = layout.findViewById(R.id.view_space_kick_out);
        mIvFreeBlockAll = layout.findViewById(R.id.bjysc_iv_remove_block_list);
        activeListView.setAdapter(activeGroupExpandAdapter);
        activeUserLayout = layout.findViewById(R.id.bjysc_active_user_button);
        unActiveUserLayout = layout.findViewById(R.id.bjysc_un_active_user_button);
        unActiveListView = layout.findViewById(R.id.unactive_listview);
        unActiveListView.setAdapter(unActiveGroupExpandAdapter);
        // Camera and mic columns are always hidden in the inactive header.
        unActiveUserContainer.findViewById(R.id.tv_user_camera).setVisibility(View.GONE);
        unActiveUserContainer.findViewById(R.id.tv_user_mic).setVisibility(View.GONE);
        // Runs after both header containers are bound, because it returns early while they are
        // null.
        showStudyRoomItems();

        activeListView.setOnGroupExpandListener(this::onActiveGroupExpand);
        unActiveListView.setOnGroupExpandListener(this::onUnActiveGroupExpand);

        // Loads more when scrolling stops with the last row visible and the list has more than 10
        // rows; getCount counts group rows plus the child rows of expanded groups. Example: 15
        // rows and last visible position 14 triggers loadMore, while an 8-row list never does.
        activeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == activeListView.getCount() - 1 && activeListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Same load-more rule for the inactive list; both lists call the same presenter loadMore.
        unActiveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == unActiveListView.getCount() - 1 && unActiveListView.getCount() > 10) {
                    onlineUserPresenter.loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mIvFreeBlockAll.setOnClickListener(this::onFreeAllClick);

        mRlClassBlacklist = layout.findViewById(R.id.ll_interactive_class_blacklist);
        mTvInteractiveOnlineTitsle = layout.findViewById(R.id.tv_interactive_online_title);
        mRlvInteractiveClassBlacklist = layout.findViewById(R.id.rlv_interactive_class_blacklist);
        mRlInteractiveClassBlacklist = layout.findViewById(R.id.rl_interactive_class_blacklist);
        mRlvInteractiveClassBlacklist.setLayoutManager(new LinearLayoutWrapManager(context));
        mRlvInteractiveClassBlacklist.setAdapter(blockListRecyclerViewAdapter);

        // Only teachers and assistants see the blacklist section header.
        if (!onlineUserPresenter.isTeacherOrAssistant()) {
            mRlClassBlacklist.setVisibility(View.GONE);
        }

        activeUserLayout.setOnClickListener(this::onActiveUserLayoutClick);

        unActiveUserLayout.setOnClickListener(this::onUnActiveUserLayoutClick);

        mRlClassBlacklist.setOnClickListener(this::onBlacklistLayoutClick);

        // Done last, because both methods touch views and adapters bound above. It opens the
        // active section first and then fills in counts and lists.
        expandLayout(EXPAND_ACTIVE);
        notifyDataChange();

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is destroyed with the view, and views that remain bound to the fragment
        // still reference it.
        if (null != onlineUserPresenter) {
            onlineUserPresenter.destroy();
        }
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
        notifyDataChange();
    }

    @Override
    public void notifySpeakApplyResult() {

    }

    /**
     * Does nothing until onCreateView has bound the lists, since expandLayout touches them.
     */
    public void showActiveUser() {
        if (activeListView != null && unActiveListView != null) {
            expandLayout(EXPAND_ACTIVE);
        }
    }

    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyHandsUpUserDataSetChange() {

    }

    @Override
    public void notifyOnlineUserCountChange() {

    }

    @Override
    public void notifyForbidHandUp(boolean forbidHandUp) {

    }

    @Override
    public void showBlockedUserFreeAllUI() {
    }

}
