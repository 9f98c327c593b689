/*
 * Fills the common panel's content area with a list whose adapter reads the room's speak queue on
 * every count and bind, so it holds no copy of the requests. Agree and refuse call the queue with
 * the requester's user id, then post to the router's update signal. This fragment observes that
 * signal and rebinds the whole list, so each answer refreshes the list along with the speak
 * button.
 */
package com.baijiayun.liveshow.ui.toolbox.speak;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.databinding.BjyShowItemApplyingBinding;
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

/**
 * The anchor's list of viewers asking to speak (teacherSpeakButton): each with agree and refuse,
 * answered through the room's SpeakQueueVM; refreshed on the router's updateTeacherSpeakButton.
 */
public final class SpeakApplyDialogFragment extends LiveShowCommonDialogFragment {
    @NotNull
    private final LiveShowRouterViewModel routerViewModel;
    private final RecyclerView.Adapter<ApplyHolder> adapter = new RecyclerView.Adapter<ApplyHolder>() {
        @NonNull
        @Override
        public ApplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ApplyHolder(BjyShowItemApplyingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ApplyHolder holder, int position) {
            SpeakQueueVM speakQueueVM = routerViewModel.getLiveRoom().getSpeakQueueVM();
            // Looked up by position at bind time, so the handlers below close over the request
            // shown in this row.
            IMediaModel apply = speakQueueVM.getApplyList().get(position);
            holder.item.tvItemApplyUserName.setText(apply.getUser().getName());
            holder.item.ivItemApplyAgree.setOnClickListener(v -> {
                speakQueueVM.agreeSpeakApply(apply.getUser().getUserId());
                // Unit.INSTANCE carries no data; setting it only makes observers run.
                routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
            });
            holder.item.ivItemApplyRefuse.setOnClickListener(v -> {
                speakQueueVM.disagreeSpeakApply(apply.getUser().getUserId());
                routerViewModel.getUpdateTeacherSpeakButton().setValue(Unit.INSTANCE);
            });
        }

        @Override
        public int getItemCount() {
            // Asked on each layout, so the count follows the queue's current list.
            return routerViewModel.getLiveRoom().getSpeakQueueVM().getApplyList().size();
        }
    };

    public SpeakApplyDialogFragment() {
        this(null);
    }

    public SpeakApplyDialogFragment(@NotNull LiveShowRouterViewModel routerViewModel) {
        super();
        this.routerViewModel = routerViewModel;
    }

    @NotNull
    @Override
    public String getTitle() {
        return getString(R.string.bjy_show_speak_apply_title);
    }

    @Override
    public void initContent() {
        // A panel recreated without the router view model closes before adding its list.
        if (routerViewModel == null) {
            dismissAllowingStateLoss();
            return;
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        ((FrameLayout) contentView.findViewById(R.id.fl_container)).addView(list,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Observing with the fragment as owner stops the updates once it is destroyed.
        routerViewModel.getUpdateTeacherSpeakButton().observe(this, u -> adapter.notifyDataSetChanged());
    }

    private static final class ApplyHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so binds reach the row's name and buttons without lookups.
         */
        final BjyShowItemApplyingBinding item;

        ApplyHolder(BjyShowItemApplyingBinding item) {
            super(item.getRoot());
            this.item = item;
        }
    }
}
