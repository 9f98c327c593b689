/*
 * Shows the list of users who have raised a hand, with agree and disagree buttons on each row and
 * one button that forbids or allows raising hands. onCreateView builds its own OnlineUserPresenter
 * with this fragment as listener, subscribes it, and asks for the current forbid state. The
 * presenter reports back through notifyForbidHandUp and notifyHandsUpUserDataSetChange, which
 * redraw the hint area and the list. The adapter keeps no data and reads the count and each user
 * from the presenter. The router comes from onAttach, so it has to be set before onCreateView
 * hands it to the presenter.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventCode;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * Of the listener callbacks, only the seat-full, forbid-hand-up and hands-up-set ones do anything
 * here; the others are empty.
 */
public class HandsUpUserListFragment extends Fragment implements IUserInteractionListener {
    private RecyclerView recyclerView;
    private HandsUpUserListRecyclerViewAdapter handsUpAdapter;

    private OnlineUserPresenter userPresenter;
    private IRouter iRouter;
    private LinearLayout showForbidHandsUp;
    private TextView btnForbidHandsUp;
    /**
     * The last forbid state drawn on screen; a tap on the button asks for the opposite of this
     * value.
     */
    private boolean isForbidHandUp = false;

    public static HandsUpUserListFragment newInstance() {
        HandsUpUserListFragment fragment = new HandsUpUserListFragment();
        return fragment;
    }

    /**
     * The router has to be set before subscribe() so the presenter can use it; iRouter is null
     * when the host is not a RouterListener.
     */
    private void setPresenter(OnlineUserPresenter presenter) {
        this.userPresenter = presenter;
        userPresenter.setRouter(iRouter);
        userPresenter.subscribe();
    }

    /**
     * When raising hands is forbidden, the list is hidden and the hint container is shown. When it is
     * allowed, the list is shown. The button text and colour name the action the next tap
     * performs. The icon goes on the left side and needs explicit bounds, because
     * setCompoundDrawables draws nothing without them.
     */
    private void updateForbidHandsUpView(boolean isForbidHandUp, Drawable topDrawable) {
        this.isForbidHandUp = isForbidHandUp;
        if (isForbidHandUp) {
            recyclerView.setVisibility(View.GONE);
            showForbidHandsUp.setVisibility(View.VISIBLE);
            btnForbidHandsUp.setText(getString(R.string.bjysc_un_forbid_hands_up));
            btnForbidHandsUp.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(),R.attr.base_theme_live_product_color));
        } else {
            showForbidHandsUp.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            btnForbidHandsUp.setText(getString(R.string.bjysc_forbid_hands_up));
            btnForbidHandsUp.setTextColor(getResources().getColor(R.color.bjysc_red));
        }
        // A null drawable leaves the button's current icon in place.
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            btnForbidHandsUp.setCompoundDrawables(topDrawable, null, null, null);
        }
    }

    /**
     * Only sends the request; the views change later, when notifyForbidHandUp reaches
     * updateForbidHandsUpView.
     */
    private void toggleForbidHandsUp(View view) {
        userPresenter.requestForbidRaiseHand(!isForbidHandUp);
    }

    /**
     * Agree passes the whole user model to the presenter, while disagree below passes only the
     * user id.
     */
    public void agreeSpeakApply(IUserModel model) {
        userPresenter.agreeSpeakApply(model);
    }

    public void disagreeSpeakApply(String userId) {
        userPresenter.disagreeSpeakApply(userId);
    }

    /**
     * Forwards the event as true on the router's NotifyCurrentSeatFull subject, where
     * OnlineUserWindow listens and opens its seat-full window; with no router the event is
     * dropped.
     */
    @Override
    public void notifyCurrentSeatFull() {
        if (iRouter != null) {
            iRouter.getPublishSubjectByKey(EventCode.NotifyCurrentSeatFull).onNext(true);
        }
    }

    @Override
    public void notifyUserDataChange() {

    }

    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifyForbidStatus() {

    }

    public void notifyDataChange() {
        handsUpAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyForbidHandUp(boolean isForbidHandsUp) {
        // A detached fragment has no context to load drawables or strings from, so the update is
        // skipped.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        // When hands-up is forbidden the icon for lifting the ban is used, and the other icon
        // otherwise. The icon matches the action the next tap performs.
        Drawable topDrawable;
        if (isForbidHandsUp) {
            topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_not_forbid_hand_up);
        } else {
            topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_forbid_hand_up);
        }
        // View changes are posted to the UI thread; runOnUiThread runs them at once if the caller
        // is already on that thread.
        getActivity().runOnUiThread(() -> {
            updateForbidHandsUpView(isForbidHandsUp, topDrawable);
        });
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        // Any change to the hands-up set redraws the whole list, because the adapter has no
        // per-item diff.
        notifyDataChange();
    }

    @Override
    public void notifyOnlineUserCountChange() {

    }

    @Override
    public void notifyOnlineUserDataSetChange() {

    }


    @Override
    public void notifySpeakApplyResult() {

    }

    @Override
    public void notifyStudyRoomSwitch() {

    }

    @Override
    public void showBlockedUserFreeAllUI() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The router is read only from a host that implements RouterListener; otherwise iRouter
        // stays null.
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjysc_fragment_handup, container, false);
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.bjysc_hands_up_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The presenter must exist before the adapter is attached, because getItemCount reads
        // userPresenter.
        setPresenter(new OnlineUserPresenter(this));
        handsUpAdapter = new HandsUpUserListRecyclerViewAdapter();
        recyclerView.setAdapter(handsUpAdapter);
        showForbidHandsUp = view.findViewById(R.id.bjysc_show_forbid_handsUp);
        btnForbidHandsUp = view.findViewById(R.id.bjysc_btn_handUp);
        btnForbidHandsUp.setOnClickListener(this::toggleForbidHandsUp);
        if (userPresenter != null) {
            // Asked after the button and hint views are found, so the reply through
            // notifyForbidHandUp has views to update.
            userPresenter.getForbidRaiseHandUp();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userPresenter != null) {
            // The presenter lives only as long as the view; the next onCreateView builds a new
            // one.
            userPresenter.destroy();
        }
    }

    /**
     * Each call reads the count and the user at a position straight from the presenter, so
     * notifyDataSetChanged is enough to refresh.
     */
    public class HandsUpUserListRecyclerViewAdapter extends RecyclerView.Adapter<HandsUpUserListRecyclerViewAdapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hands_up_user, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return userPresenter.getHandsUpUserCount();
        }

        private void onAgreeClick(IUserModel model, View view) {
            agreeSpeakApply(model);
        }

        private void onDisagreeClick(IUserModel model, View view) {
            disagreeSpeakApply(model.getUserId());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            IUserModel model = userPresenter.getHandsUpUser(position);
            // A missing user leaves the recycled row showing what it held before.
            if (model == null) {
                return;
            }
            holder.userNameTv.setText(CommonUtils.getEncodePhoneNumber(model.getName()));
            // An avatar is loaded only when the URL is non-empty and the fragment still has a
            // context; the size 64 is passed through to getRoundedAvatarUrl.
            if (!TextUtils.isEmpty(model.getAvatar()) && getContext() != null) {
                Glide.with(getContext())
                        .asDrawable()
                        .load(AliCloudImageUtil.getRoundedAvatarUrl(model.getAvatar(), 64))
                        .into(holder.userAvatarIv);
            }

            // Listeners are set again on every bind so that they capture this position's model and
            // not a recycled row's earlier one.
            holder.handsUpIv.setOnClickListener(v -> {
                onAgreeClick(model, v);
            });
            holder.disagreeHandsUpIv.setOnClickListener(v -> {
                onDisagreeClick(model, v);
            });
            // Group 0 hides the group label; any other value looks the group up in the presenter.
            // If the lookup or its model is null, the container is shown with whatever it held
            // before.
            if (model.getGroup() == 0) {
                holder.groupContainer.setVisibility(View.GONE);
            } else {
                holder.groupContainer.setVisibility(View.VISIBLE);
                LPGroupItem groupItem = userPresenter.getGroupItem(model.getGroup());
                if (groupItem != null) {
                    LPResRoomGroupInfoModel.GroupItem groupItemModel = groupItem.groupItemModel;
                    if (groupItemModel != null) {
                        holder.groupNameTv.setText(groupItemModel.name);
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        holder.groupColorView.setColor(Color.parseColor(groupItem.groupItemModel.color));
                    }
                }
            }
        }

        /**
         * Looks up each child view once, when the row is inflated, so binding does not search the
         * view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView userAvatarIv;
            public TextView userNameTv;
            public ImageView handsUpIv;
            public ImageView disagreeHandsUpIv;
            public View groupContainer;
            public TextView groupNameTv;
            public CircleColorView groupColorView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                userAvatarIv = itemView.findViewById(R.id.user_avatar_iv);
                userNameTv = itemView.findViewById(R.id.tv_user_name);
                handsUpIv = itemView.findViewById(R.id.agree_hand_up_iv);
                disagreeHandsUpIv = itemView.findViewById(R.id.disagree_hand_up_iv);
                groupContainer = itemView.findViewById(R.id.ll_group_container);
                groupNameTv = itemView.findViewById(R.id.tv_group_name);
                groupColorView = itemView.findViewById(R.id.view_group_color);
            }
        }
    }


}
