/*
 * Shows a bottom dialog of extra live-show tools laid out in a paged horizontal RecyclerView. When
 * the view is created, it fetches the activity-scoped router view model and fills itemList with
 * entries chosen by room config and user role, then attaches an adapter that reads that list
 * directly. Tapping an entry posts Unit to a MutableLiveData on the router view model, where other
 * code can observe it and open the matching panel, and then closes the dialog. Closing is also
 * forwarded to a listener set from outside.
 */
package com.baijiayun.liveshow.ui.toolbox.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager;
import com.baijiayun.liveuibase.base.BaseDialogFragment;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public final class MoreToolDialogFragment extends BaseDialogFragment {

    /**
     * Null when the fragment has no activity at onViewCreated. Because it is scoped to the
     * activity, other fragments of the same activity get this same instance.
     */
    @Nullable
    private LiveShowRouterViewModel liveShowRouterViewModel;
    /**
     * Written only by initItem and read by ToolsMoreAdapter. initItem clears it first, so a
     * recreated view does not collect duplicate entries.
     */
    private final List<ToolsMoreItemModel> itemList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.bjy_show_tools_more_fragment;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        hideTitleBar();
        // Hides the base title bar and gives the content a half-transparent background.
        contentBackgroundColor(ContextCompat.getColor(this.contextReference, R.color.live_half_transparent));
    }

    /**
     * Adds entries in a fixed order: red packet, CDN switch, settings, share. Only settings is
     * added unconditionally, so the list has at least one item.
     */
    private void initItem() {
        itemList.clear();
        if (liveShowRouterViewModel != null) {
            LiveShowRouterViewModel it = liveShowRouterViewModel;

            // The red-packet entry needs all three conditions: the partner flag equals 1, the user
            // is the teacher, and the room is not one-on-one.
            if (it.getLiveRoom().getPartnerConfig().enableRedPacket == 1 && it.getLiveRoom().isTeacher() && it.getLiveRoom().getRoomInfo().roomType != LPConstants.LPRoomType.OneOnOne) {
                itemList.add(new ToolsMoreItemModel("红包雨", R.drawable.bjy_show_ic_red_packet, view -> {
                    // Objects.equals only matches an explicit false. A null class-started value
                    // (for example, not yet reported) gives equals(null, false) == false, so the
                    // red-packet window is still requested.
                    if (Objects.equals(it.isClassStarted().getValue(), false)) {
                        showToast("请先点击开播按钮");
                    } else {
                        it.getShowRedPacketWindow().setValue(Unit.INSTANCE);
                    }
                }));
            }

            // Offered only to non-teachers when mix mode is on and the mixed stream has more than
            // one CDN. A count of 2 shows the entry, and a count of 1 hides it.
            if (it.getLiveRoom().getPlayer().getCDNCountOfMixStream() > 1 && it.getLiveRoom().getSpeakQueueVM().isMixModeOn() && !it.getLiveRoom().isTeacher()) {
                itemList.add(new ToolsMoreItemModel(getString(R.string.bjy_live_switch_cdn), R.drawable.bjy_show_ic_cdn_switch, view -> it.getShowCdnFragment().setValue(Unit.INSTANCE)));
            }
        }

        itemList.add(new ToolsMoreItemModel("设置", R.drawable.bjy_show_ic_setting, view -> {
            // The view model is read at click time rather than captured, so a null view model
            // makes the tap a no-op instead of a crash.
            MutableLiveData<Unit> showSettingFragment = liveShowRouterViewModel == null ? null : liveShowRouterViewModel.getShowSettingFragment();
            if (showSettingFragment != null) {
                showSettingFragment.setValue(Unit.INSTANCE);
            }
        }));

        // Share is only offered when the partner config is available and does not hide it
        LiveRoom liveRoom = liveShowRouterViewModel == null ? null : liveShowRouterViewModel.getLiveRoom();
        LPEnterRoomNative.LPPartnerConfig partnerConfig = liveRoom == null ? null : liveRoom.getPartnerConfig();
        // A null room or null config counts as hidden, so share appears only when the config
        // exists and its hide flag is false.
        boolean hideShareButton = partnerConfig == null || partnerConfig.enableLiveSellShareButtonHide;

        if (!hideShareButton) {
            itemList.add(new ToolsMoreItemModel("分享", R.drawable.bjy_show_ic_share, view -> {
                MutableLiveData<Unit> method = liveShowRouterViewModel == null ? null : liveShowRouterViewModel.getShowShareFragment();
                if (method != null) {
                    method.setValue(Unit.INSTANCE);
                }
            }));
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // clickListener stays null until setOnDismissListener is called. It is notified after the
        // base dismissal handling has run.
        if (clickListener != null) {
            clickListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The factory is used only when the activity has no LiveShowRouterViewModel yet. Otherwise
        // the existing instance is returned.
        liveShowRouterViewModel = activity == null ? null : new ViewModelProvider(activity, new BaseViewModelFactory(() -> new LiveShowRouterViewModel())).get(LiveShowRouterViewModel.class);
        // Must run before setAdapter so the adapter's first getItemCount sees the complete list.
        initItem();
        ((RecyclerView) getView().findViewById(R.id.more_item_container)).setAdapter(new ToolsMoreAdapter());
        // Pads and phones give the layout manager different grid arguments, matching the different
        // window heights set in setWindowParams.
        if (DisplayUtils.isPad(requireContext())) {
            ((RecyclerView) getView().findViewById(R.id.more_item_container)).setLayoutManager(new HorizontalPageLayoutManager(1, 8));
        } else {
            ((RecyclerView) getView().findViewById(R.id.more_item_container)).setLayoutManager(new HorizontalPageLayoutManager(2, 4));
        }
    }

    @Nullable
    private DialogInterface.OnDismissListener clickListener;

    public void setOnDismissListener(@NonNull DialogInterface.OnDismissListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setWindowParams(@NonNull WindowManager.LayoutParams windowParams) {
        int screenHeight = DisplayUtils.getScreenHeightPixels(requireContext());
        // On phones the height is half the screen minus 70dp. For a 2000px screen at density 3
        // that is about 1000 - 210 = 790px. On pads it is a fixed 240dp.
        windowParams.height = !DisplayUtils.isPad(requireContext()) ? screenHeight / 2 - DisplayUtils.dip2px(requireContext(), 70.0f) : DisplayUtils.dip2px(requireContext(), 240.0f);
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Pins the window to the bottom end edge at full width.
        windowParams.gravity = Gravity.BOTTOM | Gravity.END;
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    public final class ToolsMoreAdapter extends RecyclerView.Adapter<ToolsMoreItemViewHolder> {

        @NonNull
        @Override
        public ToolsMoreItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bjy_show_item_tools_more, parent, false);
            return new ToolsMoreItemViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ToolsMoreItemViewHolder holder, int position) {
            holder.getItemIconIv().setImageResource(itemList.get(position).iconResource);
            holder.getItemTitleTv().setText(itemList.get(position).title);
            // Runs the entry's own action first, then dismisses. Allowing state loss keeps the
            // dismissal from throwing if the tap arrives after the fragment's state was saved.
            holder.getView().setOnClickListener(v -> {
                itemList.get(position).clickListener.onClick(v);
                dismissAllowingStateLoss();
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    public final class ToolsMoreItemViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final View view;
        private final AppCompatImageView itemIconIv;
        private final TextView itemTitleTv;

        public ToolsMoreItemViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            // itemView is the same view passed to super, so both lookups search the inflated item
            // layout.
            itemIconIv = itemView.findViewById(R.id.item_tools_more_icon_iv);
            itemTitleTv = itemView.findViewById(R.id.item_tools_more_title_tv);
        }

        @NonNull
        public View getView() {
            return view;
        }

        public AppCompatImageView getItemIconIv() {
            return itemIconIv;
        }

        public TextView getItemTitleTv() {
            return itemTitleTv;
        }
    }
}
