/*
 * Gives the lottery fragment a router view model taken from the hosting activity.
 * ViewModelProvider keeps one instance per class for each activity, so every screen that asks the
 * same activity for LiveShowRouterViewModel gets the same object.
 */
package com.baijiayun.liveshow.ui.toolbox;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveuibase.base.BaseViewModelFactory;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryFragment;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class LiveShowLotteryFragment extends LotteryFragment {

    @Override
    public void init(@NotNull View view) {
        // Runs the base setup first; the router view model is assigned only after it returns.
        super.init(view);
        FragmentActivity activity = getActivity();
        // When the fragment has no activity there is nothing to scope the view model to, so no
        // router view model is set.
        if (activity != null) {
            // The factory calls this creator only when the activity holds no
            // LiveShowRouterViewModel yet; later lookups return the stored instance.
            Function0<LiveShowRouterViewModel> creator = new Function0<LiveShowRouterViewModel>() {
                @NotNull
                @Override
                public LiveShowRouterViewModel invoke() {
                    return new LiveShowRouterViewModel();
                }
            };
            ViewModel viewModel;
            if (creator == null) {
                viewModel = new ViewModelProvider(activity).get(LiveShowRouterViewModel.class);
            } else {
                // the view model is scoped to the hosting activity
                viewModel = new ViewModelProvider(activity, new BaseViewModelFactory(creator))
                        .get(LiveShowRouterViewModel.class);
            }
            // Passes the activity-scoped instance to the base fragment's router setter.
            setRouterViewModel((RouterViewModel) viewModel);
        }
    }

}
