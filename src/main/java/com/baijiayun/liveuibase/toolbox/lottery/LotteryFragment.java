/*
 * Shows the router's lottery result as one line of text and removes itself on a tap. describe
 * builds the line from the winners' names and picks the wording by whether the current user won.
 */
package com.baijiayun.liveuibase.toolbox.lottery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BasePadFragment;

/**
 * The lottery's result (the router's last lottery): its name and the winners, and whether the
 * user is one of them. A tap closes it.
 */
public class LotteryFragment extends BasePadFragment {

    @Override
    public int getLayoutId() {
        return R.layout.bjy_layout_lottery_empty;
    }

    @Override
    protected void observeActions() {
        super.observeActions();
        TextView tv = requireView().findViewById(R.id.tv);
        // Observed with the view's lifecycle, so updates stop with the view; each new result
        // rewrites the text.
        getRouterViewModel().getAction2Lottery().observe(getViewLifecycleOwner(), result -> tv.setText(describe(result)));
        // commitAllowingStateLoss lets the tap remove the fragment even after the activity has
        // saved its state.
        requireView().setOnClickListener(v -> getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
    }

    private String describe(LPLotteryResultModel result) {
        if (result == null) {
            return "";
        }
        StringBuilder winners = new StringBuilder();
        boolean hit = false;
        // Without a room, me is null and no winner can match, so the miss wording is used.
        String me = getRouterViewModel().getLiveRoom() == null ? null : getRouterViewModel().getLiveRoom().getCurrentUser().getUserId();
        if (result.hitList != null) {
            for (LPUserModel user : result.hitList) {
                if (winners.length() > 0) {
                    winners.append(", ");
                }
                winners.append(user.getName());
                hit |= user.getUserId() != null && user.getUserId().equals(me);
            }
        }
        // Winners are joined with a comma and a space, for example "A, B".
        return getString(hit ? R.string.base_lottery_hit : R.string.base_lottery_miss, result.lotteryName, winners);
    }
}
