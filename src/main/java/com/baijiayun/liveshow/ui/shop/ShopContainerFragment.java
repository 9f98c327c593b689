/*
 * Hosts the shop panel: once its view exists it reads the activity-scoped router view model,
 * passes that model's live room to a ShopFragment held in a field, and shows that fragment through
 * the child fragment manager.
 */
package com.baijiayun.liveshow.ui.shop;

import androidx.lifecycle.ViewModelProvider;

import android.os.Bundle;
import android.view.View;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;

import org.jetbrains.annotations.NotNull;

public class ShopContainerFragment extends LiveShowBaseFragment {

    private ShopFragment shopFragment;

    @Override
    public int getLayoutId() {
        return R.layout.live_show_shop_container_layout;
    }


    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routerViewModel = new ViewModelProvider(getActivity()).get(LiveShowRouterViewModel.class);
        // The field keeps one ShopFragment per container, so a recreated view reuses it, and the
        // isAdded check keeps it from being shown twice.
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        shopFragment.setLiveRoom(routerViewModel.getLiveRoom());
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }
}
