package com.baijiayun.liveshow.ui.toolbox.more.setting;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;
import com.baijiayun.liveshow.ui.toolbox.more.LiveShowCommonDialogFragment;
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment;

import androidx.fragment.app.FragmentTransaction;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\nH\u0016J\b\u0010\u000b\u001a\u00020\nH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\f"}, d2 = {"Lcom/baijiayun/liveshow/ui/toolbox/more/setting/LiveShowSettingDialogFragment;", "Lcom/baijiayun/liveshow/ui/toolbox/more/LiveShowCommonDialogFragment;", "routerViewModel", "Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;", "(Lcom/baijiayun/liveshow/ui/base/LiveShowRouterViewModel;)V", "settingCameraFragment", "Lcom/baijiayun/liveuibase/widgets/setting/fragment/SettingCameraFragment;", "getTitle", "", "initContent", "", "onResume", "liveplayer-sdk-live-show_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class LiveShowSettingDialogFragment extends LiveShowCommonDialogFragment {
    @NotNull
    private final LiveShowRouterViewModel routerViewModel;
    private SettingCameraFragment settingCameraFragment;
    
    public LiveShowSettingDialogFragment() {
        this(null);
    }
    
    public LiveShowSettingDialogFragment(@NotNull()
    LiveShowRouterViewModel routerViewModel) {
        super();
        this.routerViewModel = routerViewModel;
    }
    
    @java.lang.Override()
    @NotNull()
    public java.lang.String getTitle() {
        return getString(R.string.bjy_show_setting_title);
    }
    
    @java.lang.Override()
    public void initContent() {
        if (routerViewModel == null) {
            dismissAllowingStateLoss();
            return;
        }
        settingCameraFragment = new SettingCameraFragment();
        settingCameraFragment.setRouterViewModel(routerViewModel);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, settingCameraFragment).commit();
    }
    
    @java.lang.Override()
    public void onResume() {
        super.onResume();
        if (settingCameraFragment != null) {
            settingCameraFragment.hideCameraSwitch();
        }
    }
}
